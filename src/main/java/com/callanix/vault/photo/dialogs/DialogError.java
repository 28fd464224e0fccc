package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;

/**
 * Shows an error message with an OK button. The layout must contain R.id.dialog_text and
 * R.id.ok_btn.
 */
public class DialogError extends DialogFragment {

    public Dialog dialog;

    /**
     * activity is the host the caller shows the dialog on; once shown, the dialog works with the
     * activity it is attached to.
     */
    public static DialogError newInstance(int layout, String message, Activity activity) {
        DialogError dialogError = new DialogError();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("message", message);
        dialogError.setArguments(args);
        return dialogError;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView dialog_text = dialog.findViewById(R.id.dialog_text);
            dialog_text.setText(getArguments().getString("message", ""));

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(v -> dialog.dismiss());
        }
        return dialog;
    }
}
