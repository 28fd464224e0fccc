/*
 * Shows the opened surprise prize with its coin amount and animated rays, and closes when OK is
 * tapped. newInstance puts the layout and coin count in the arguments and keeps the activity and
 * handler in static fields shared by all instances. onCreateDialog builds the dialog from the
 * arguments, and onDestroy resets the static activity.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.AnimUtils;
import com.google.android.exoplayer2.util.Log;

public class DialogWinSurpriseOpened extends DialogFragment {


    public static Activity activity;
    public Dialog dialog;
    public String TAG=DialogWinSurpriseOpened.class.getCanonicalName();
    public static Handler handler;

    public static DialogWinSurpriseOpened newInstance(int layout,int coins, Activity a, Handler h) {
        DialogWinSurpriseOpened frag = new DialogWinSurpriseOpened();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity",coins);
        activity = a;
        frag.setArguments(args);
        handler=h;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // With no arguments the dialog field is returned as is, which is null on a fresh instance.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout",0);
            int coins = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The layout must contain coinsQuantity, the rays and superprize images and ok_btn,
            // since each is used without a null check.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            TextView coinsQuantity = dialog.findViewById(R.id.coinsQuantity);
            // For example, a count of 200 is shown as "+200".
            coinsQuantity.setText("+" + coins);
            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superprize = dialog.findViewById(R.id.dialog_win_superprize_img);

            AnimUtils.getInstance().scaleAnim(superprize,0.8f);
            AnimUtils.getInstance().rotationAnim(rays,0.8f,10000l);

            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // OK only closes the dialog and sends no message; a failure while
                        // dismissing is logged rather than thrown.
                        dialog.dismiss();

                    } catch (Exception e){
                        Log.d(TAG,e.toString());
                    }

                }
            });
            dialog.show();

        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the coin dialog, the static reference is cleared unconditionally, even if a later
        // newInstance call has replaced it.
        activity = null;
    }

}
