/*
 * Shows a reward dialog announcing a coin amount and passes that amount back to the caller through
 * a Handler. newInstance stores the layout and coin count in the fragment arguments. The host
 * activity and handler go into static fields shared by every instance, so the last call decides
 * where messages go. onCreateDialog builds the dialog from those arguments, starts the banner
 * check and coin animation, and wires the OK button, which sends the count only when a network
 * connection exists.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.AnimUtils;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;

public class DialogWinCoins extends DialogFragment {

    public final String TAG=DialogWinCoins.class.getCanonicalName();
    /**
     * Shared across all instances; newInstance overwrites it and onDestroy clears it only when it
     * still refers to this fragment's host.
     */
    public static Activity activity;
    public Dialog dialog;
    /**
     * Receives the Message carrying the coin count from the OK button; set by newInstance and must
     * be non-null before OK is tapped.
     */
    public static Handler handler;

    public static DialogWinCoins newInstance(int layout, int coinsQuantity, Activity a, Handler h) {
        DialogWinCoins frag = new DialogWinCoins();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        activity = a;
        handler=h;
        frag.setArguments(args);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments no dialog is built, and whatever the dialog field already holds is
        // returned, which is null on a fresh instance.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout",0);
            int coins = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The layout resource must contain bannerView, dialog_win_coins_img, coinsQuantity and
            // ok_btn, since each lookup below is used without a null check.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            MaxAdView bannerView = dialog.findViewById(R.id.bannerView);
            AdsManager.getInstance(getActivity()).checkBanner(bannerView);

            ImageView coins_img = dialog.findViewById(R.id.dialog_win_coins_img);
            TextView coinsQuantity = dialog.findViewById(R.id.coinsQuantity);
            AnimUtils.getInstance().scaleAnim(coins_img,1.2f);
            // Shows the amount with a plus sign, e.g. a coinsQuantity of 50 becomes "+50".
            coinsQuantity.setText("+" + coins);

            Button ok = dialog.findViewById(R.id.ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Coins are only handed over while a connection is available
                        if (NetworkState.connectionAvailable(getActivity())){
                            dialog.dismiss();
                            Message message=new Message();
                            // arg1 carries the coin count so the handler's owner can read it; the
                            // message is sent only after the dialog is dismissed.
                            message.arg1=coins;
                            handler.sendMessage(message);

                        }else {
                            // Offline, the dialog stays open and nothing is sent, so the user can
                            // tap OK again after reconnecting.
                            NetworkState.showNetworkDialog(getActivity());
                        }

                    } catch (Exception e){
                        // Any exception from the click path is only logged at debug level, leaving
                        // the dialog in whatever state it had reached.
                        android.util.Log.d(TAG,e.toString());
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
        // Clearing only a matching reference keeps a newer instance's activity, set by a later
        // newInstance call, from being wiped.
        if (activity == getActivity()) {
            activity = null;
        }
    }


}
