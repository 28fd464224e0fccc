/*
 * Shows a one-button dialog from a layout id given to newInstance and, on OK, sends the user to
 * ActivityHome. The layout id travels in the fragment arguments, while the caller's activity goes
 * into a static field that all instances share and onDestroy clears. onCreateDialog builds and
 * styles the Dialog with a sliding animation and restyles the OK button through App. The button's
 * click dismisses the dialog, starts ActivityHome and applies BaseUtilities' transition on the
 * host activity.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.vault.home.ActivityHome;

public class CongratulationsPremiumDialog extends DialogFragment {

    public static Activity activity;
    public Dialog dialog;


    public static CongratulationsPremiumDialog newInstance(int layout, Activity activity) {
        CongratulationsPremiumDialog fragment =
                new CongratulationsPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        CongratulationsPremiumDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            final int layout = getArguments()
                    .getInt("layout", 0);
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(layout);


                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // This uses SlidingDialogAnimation where CongratulationsDialog uses
                    // WinDialogAnimation; the rest of the window setup is the same.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
                }

                final Button ok_btn = dialog.findViewById(R.id.ok_btn);
                // App's changeBackground sets the button's background with the flag true before
                // the listener is attached, and the layout must contain ok_btn or this call
                // receives null.
                App.getInstance().changeBackground(ok_btn, true);

                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // startActivity is the fragment's own method, so this fragment must still
                        // be attached. The host activity serves as the Intent's context.
                        startActivity(new Intent(getActivity(), ActivityHome.class));
                        // Runs after startActivity and takes the host from getActivity(), not from
                        // the static activity field.
                        BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                    }
                });

                dialog.show();
            }
        // With no arguments the dialog field is returned without being built.
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

}
