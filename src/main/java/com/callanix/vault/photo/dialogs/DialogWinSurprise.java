/*
 * Shows a surprise-prize dialog whose open button plays a rewarded ad and then asks the hosting
 * wheel activity to show the opened-prize dialog. newInstance keeps the layout in the arguments
 * and the host activity in a static field. onCreateDialog falls back to the fragment's own
 * activity if that field is empty. The host must be both an ActivityBase, whose bannerView field
 * receives the dialog's banner, and an ActivityWheel, whose showWinSurprizeOpenDialog is called
 * from the ad callback; otherwise the casts throw.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.gamecenter.luckywheel.ActivityWheel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;

public class DialogWinSurprise extends DialogFragment {


    public static Activity activity;
    public Dialog dialog;

    public static DialogWinSurprise newInstance(int layout,int coins, Activity a) {
        DialogWinSurprise frag = new DialogWinSurprise();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity",coins);
        activity = a;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            int layout = getArguments().getInt("layout",0);
            // If the static field was not set through newInstance, the fragment's own host is
            // taken instead so the casts below still have an activity.
            if (activity == null) {
                activity = getActivity();
            }
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The layout must include bannerView, the rays and superprize images, open_btn and
            // no_thanks, as their lookups are used unchecked.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            ((ActivityBase)activity).bannerView = dialog.findViewById(R.id.bannerView);
            // The banner view is written onto the host's bannerView field before checkBanner runs,
            // so the host keeps a reference to the banner inside this dialog.
            AdsManager.getInstance(activity).checkBanner(((ActivityBase)activity).bannerView);

            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superprize = dialog.findViewById(R.id.dialog_win_superprize_img);

            AnimUtils.getInstance().scaleAnim(superprize,0.8f);
            AnimUtils.getInstance().rotationAnim(rays,0.8f,10000l);
            Button open_superPrize = dialog.findViewById(R.id.open_btn);
            open_superPrize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The surprise opens only after a rewarded ad
                    AdsManager.getInstance(activity).showRewarded(new Runnable() {
                        @Override
                        public void run() {
                            ((ActivityWheel)activity).showWinSurprizeOpenDialog(false, false);
                            // The dismissal happens inside the rewarded-ad callback, after the
                            // host has been told to show the opened-prize dialog; if the callback
                            // never runs, this dialog stays open.
                            dialog.dismiss();
                        }
                    });
                }
            });

            View no_thanks = dialog.findViewById(R.id.no_thanks);
            no_thanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining just closes the dialog, with no ad and no reward.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        return dialog;
    }


}
