/*
 * Shows the reward dialog after a check-in, displays the coin count given to newInstance and
 * delivers it to a Handler when OK is pressed. newInstance stores the layout id and coins in the
 * fragment arguments, and the activity and Handler in static fields that the click path reads. On
 * OK, a connected device sees an interstitial whose callback dismisses the dialog and sends the
 * coins. With no connection the network dialog is shown and this one stays open.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;

public class DialogCheckedDay extends DialogFragment {

    /**
     * Static, so each newInstance call replaces them for all instances; the OK handler reads both.
     */
    public static Activity activity;
    public Dialog dialog;
    public static Handler handler;
    public final String TAG = DialogCheckedDay.class.getCanonicalName();


    public static DialogCheckedDay newInstance(int layout, int coinsQuantity, Activity activity, Handler handler) {
        DialogCheckedDay fragment =
                new DialogCheckedDay();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        DialogCheckedDay.activity = activity;
        DialogCheckedDay.handler = handler;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments()
                    .getInt("layout", 0);
            final int coinsQuantity = getArguments()
                    .getInt("coinsQuantity", 0);
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(layout);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
                }

                // coinsQuantity from the arguments (0 if missing) is shown with a plus sign, so 50
                // becomes "+50".
                TextView coins_tv = dialog.findViewById(R.id.coins_tv);
                coins_tv.setText("+" + coinsQuantity);

                Button ok_btn = dialog.findViewById(R.id.ok_btn);

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            // Connectivity is checked, with the static activity as context, before
                            // any ad is requested.
                            if (NetworkState.connectionAvailable(activity)) {
                                AdsManager.getInstance(activity)
                                        .showInterstitial(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Normally dismissal and the message happen inside the
                                                // interstitial callback. The message carries the
                                                // coins in arg1, and what stays 0.
                                                dialog.dismiss();
                                                Message message = new Message();
                                                message.arg1 = coinsQuantity;
                                                handler.sendMessage(message);
                                            }
                                        }, TAG, TAG);
                            }
                            else
                                NetworkState.showNetworkDialog(activity);
                        }
                        catch (Exception ex)
                        {
                            // Any exception from the click path is logged, then the dialog
                            // is closed and the coins message is still sent.
                            Log.d(TAG, ex.toString());
                            dialog.dismiss();
                            // Only this path checks the handler for null before sending.
                            if (handler != null) {
                                Message message = new Message();
                                message.arg1 = coinsQuantity;
                                handler.sendMessage(message);
                            }
                        }

                    }
                });

                dialog.show();
            }
        // With no arguments nothing is built, and the dialog field is returned as it is.
        return dialog;
    }

}
