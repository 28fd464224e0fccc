/*
 * Shows the daily check-in dialog, a row of seven day cells whose enabled count follows the
 * daysQuantity given to newInstance. newInstance puts the layout id and day count in the fragment
 * arguments and stores the activity and a Handler in static fields. onCreateDialog replaces the
 * static activity with the attached one, builds the Dialog, hands its banner to AdsManager, sets
 * the cells and wires two buttons. "No thanks" shows an interstitial and dismisses the dialog in
 * the ad's callback. Check-in dismisses at once and, on an ActivityWheel host, passes the day
 * count to dayChecked.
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
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.gamecenter.luckywheel.ActivityWheel;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.CustomConstraitLayout;

public class DialogCheckDay extends DialogFragment {

    /**
     * Static fields are shared by every instance; newInstance sets both, and onCreateDialog then
     * overwrites activity with getActivity().
     */
    public static Activity activity;
    public Dialog dialog;
    public static Handler handler;
    /**
     * Serves as the log tag and as both tag arguments to showInterstitial.
     */
    public final String TAG = DialogCheckDay.class.getCanonicalName();
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};


    public static DialogCheckDay newInstance(int layout, int daysQuantity, Activity activity, Handler handler) {
        DialogCheckDay fragment =
                new DialogCheckDay();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("daysQuantity", daysQuantity);
        DialogCheckDay.activity = activity;
        DialogCheckDay.handler = handler;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments()
                    .getInt("layout", 0);
            final int days = getArguments()
                    .getInt("daysQuantity", 0);
            // From here on, the banner setup and the click handlers use the attached activity, not
            // the one passed to newInstance.
            activity = getActivity();
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            ((ActivityBase) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // Just above, the host's bannerView field is pointed at this dialog's banner view, so
            // the host must be an ActivityBase; AdsManager then checks that view.
            AdsManager.getInstance(activity).checkBanner(((ActivityBase) activity).bannerView);


            // The layout must hold all seven cells, constr_day1 to constr_day7, since each one is
            // enabled or disabled below.
            CustomConstraitLayout constr_day1 = dialog.findViewById(R.id.constr_day1);
            CustomConstraitLayout constr_day2 = dialog.findViewById(R.id.constr_day2);
            CustomConstraitLayout constr_day3 = dialog.findViewById(R.id.constr_day3);
            CustomConstraitLayout constr_day4 = dialog.findViewById(R.id.constr_day4);
            CustomConstraitLayout constr_day5 = dialog.findViewById(R.id.constr_day5);
            CustomConstraitLayout constr_day6 = dialog.findViewById(R.id.constr_day6);
            CustomConstraitLayout constr_day7 = dialog.findViewById(R.id.constr_day7);


            // For days 0 to 6, the first days+1 cells are enabled and the rest disabled; for
            // example, days 3 enables constr_day1 to constr_day4. Days 7 disables all seven, and
            // any other value leaves every cell in its layout state.
            switch (days) {
                case 0:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(false);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 1:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 2:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);

                    break;
                case 3:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 4:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 5:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(true);
                    constr_day7.setEnabled(false);
                    break;
                case 6:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(true);
                    constr_day7.setEnabled(true);
                    break;
                case 7:
                    constr_day1.setEnabled(false);
                    constr_day2.setEnabled(false);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
            }


            // The dialog stays open until the interstitial's callback runs; dismissal is attempted
            // there, and any exception is only logged.
            dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.getInstance(activity)
                            .showInterstitial(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                        Log.d(TAG, ex.toString());
                                    }
                                }
                            }, TAG, TAG);

                }
            });

            // Check-in dismisses without an ad, then reports days (the value read from the
            // arguments) to the wheel activity; any other host just sees the dialog close.
            // Exceptions are logged.
            final Button checkin_btn = dialog.findViewById(R.id.checkin_btn);
            checkin_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if (activity instanceof ActivityWheel) {
                            ((ActivityWheel) activity).dayChecked(days);
                        }
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            });

            dialog.show();
        }
        // Without arguments no dialog is built, and the field's current value is returned.
        return dialog;
    }

}
