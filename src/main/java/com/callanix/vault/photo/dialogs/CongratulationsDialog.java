/*
 * Shows a one-button dialog built from a layout resource id passed to newInstance. newInstance
 * stores the id in the fragment arguments and the caller's activity in a static field shared by
 * every instance. onCreateDialog reads the id back, builds and styles the Dialog, and wires the
 * ok_btn view to dismiss it. onDestroy clears the static activity.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;

public class CongratulationsDialog extends DialogFragment {

    /**
     * Static, so the last newInstance call overwrites it for all instances; newInstance sets it,
     * onDestroy clears it, and nothing else here reads it.
     */
    public static Activity activity;
    public Dialog dialog;

    public static CongratulationsDialog newInstance(int layout, Activity activity) {
        CongratulationsDialog fragment = new CongratulationsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        CongratulationsDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing "layout" entry yields 0, which is then handed to setContentView.
            int layout = getArguments().getInt("layout", 0);
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(layout);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
                }

                // The layout must contain a view with id ok_btn, or findViewById returns null and
                // setOnClickListener throws.
                Button ok_btn = dialog.findViewById(R.id.ok_btn);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
        }
        // Without arguments nothing is built, and whatever the dialog field already holds is
        // returned.
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }

}
