/*
 * Shows a one-button dialog whose OK closes it, plays an interstitial and then navigates back on
 * the stored activity. newInstance puts the layout id in the fragment arguments and keeps the
 * activity and a Handler in static fields. onCreateDialog builds the Dialog with a sliding
 * animation, restyles the button through App and wires the click. The dialog is dismissed before
 * the ad is requested, so the back press and the transition run from the ad's callback after the
 * dialog is gone.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;

public class DialogClock12 extends DialogFragment {

    /**
     * Static, so the last newInstance call sets these for every instance; the click path uses
     * activity both for AdsManager and inside the ad callback.
     */
    public static Activity activity;
    public Dialog dialog;
    public static Handler mhandler;
    public String TAG = DialogClock12.class.getCanonicalName();


    public static DialogClock12 newInstance(int layout, Handler mhandler, Activity activity) {
        DialogClock12 fragment =
                new DialogClock12();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        DialogClock12.activity = activity;
        DialogClock12.mhandler = mhandler;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments()
                    .getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The layout must contain ok_button, a different id from the ok_btn that the
            // congratulation dialogs look up.
            Button ok_button = dialog.findViewById(R.id.ok_button);
            App.getInstance().changeBackground(ok_button, true);

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so the dialog is already gone when the interstitial
                    // appears.
                    dialog.dismiss();
                    AdsManager.getInstance(activity)
                            .showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // This acts on the static activity, not on getActivity().
                                        // Any exception from the back press or the transition is
                                        // logged.
                                        activity.onBackPressed();
                                        BaseUtilities.getInstance().swipeBetweenActivities(activity);
                                    } catch (Exception ex) {
                                        Log.e(TAG, "Back navigation after interstitial failed", ex);
                                    }
                                }
                            }, TAG, TAG);

                }
            });

            dialog.show();
        }
        // With no arguments the dialog field is returned without being built.
        return dialog;
    }

}
