/*
 * Shows a rate-us dialog whose three stages are tracked in the static step field. In stage 1, OK
 * moves to the stage-2 text and cancel moves to the stage-3 text. In stage 2, OK opens the store
 * listing and sets save_rate, then closes. In stage 3, OK opens the feedback dialog. Every button
 * press first stores the current day of the month as last_rate_date. An optional exit button
 * closes the whole app.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogRateUs extends DialogFragment {

    public Dialog dialog;
    public static Activity activity;
    /**
     * Static, so it is shared by every instance and outlives the dialog; onCreateDialog resets it
     * to 1.
     */
    public static int step = 1;

    /**
     * isExit travels in the bundle and decides whether the exit button is shown.
     */
    public static DialogRateUs newInstance(int layoutRes, boolean isExit, Activity activity1) {
        DialogRateUs dialogFragment = new DialogRateUs();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layoutRes);
        bundle.putBoolean("exit", isExit);
        activity = activity1;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reset here so a reopened dialog starts at the first question, not at the stage the
            // static field was left in.
            step = 1;
            int layoutRes = getArguments().getInt("layout", 0);
            boolean isExit = getArguments().getBoolean("exit", false);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layoutRes);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            TextView title_text = dialog.findViewById(R.id.title_text);
            TextView btn_exit = dialog.findViewById(R.id.btn_exit);

            if (isExit) {
                btn_exit.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, so the other buttons do not
                // shift when exit is hidden.
                btn_exit.setVisibility(View.INVISIBLE);
            }

            btn_exit.setOnClickListener(v -> {
                // Stores only the day of the month (1 to 31), so the 15th of any month writes 15.
                SelfSharedPref.putInt("last_rate_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                try {
                    // Finishes every activity in the task and then ends the process; any exception
                    // is swallowed.
                    requireActivity().finishAffinity();
                    System.exit(0);
                } catch (Exception ignored) {

                }
            });


            ok_btn.setOnClickListener(v -> {
                SelfSharedPref.putInt("last_rate_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                // Stage 3 is reached here only after cancel in stage 1, so OK then opens feedback
                // instead of the store.
                if (step == 1) {
                    step = 2;
                    ok_btn.setText(getString(R.string.rate_button_ok_2));
                    btn_cancel.setText(getString(R.string.rate_button_cancel_2));
                    title_text.setText(getString(R.string.rate_message_2));
                } else if (step == 2) {
                    step = 3;
                    gotoPlayMarket();
                    SelfSharedPref.putBoolean("save_rate", true);
                    dialog.dismiss();
                } else {
                    BaseUtilities.getInstance().showFeedbackDialog(requireActivity());
                    dialog.dismiss();
                }
            });

            // Cancel in stage 1 switches to the stage-3 text, so the next OK leads to feedback; in
            // any later stage it just closes.
            btn_cancel.setOnClickListener(v -> {
                SelfSharedPref.putInt("last_rate_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                if (step == 1) {
                    step = 3;
                    ok_btn.setText(getString(R.string.rate_button_ok_3));
                    btn_cancel.setText(getString(R.string.rate_button_cancel_3));
                    title_text.setText(getString(R.string.rate_message_3));
                } else if (step == 2) {
                    step = 3;
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static activity reference so it does not outlive this fragment.
        activity = null;
    }

    /**
     * Tries the store's market scheme first. If starting it throws, for example when no app
     * handles that scheme, it falls back to the web listing, and if that also fails it shows a
     * toast.
     */
    public void gotoPlayMarket() {
        try {
            requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.callanix.vault.photo")));
        } catch (Exception e) {
            try {
                requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.callanix.vault.photo")));
            } catch (Exception e1) {
                Toast.makeText(requireActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
            }
        }

    }

}
