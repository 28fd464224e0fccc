/*
 * Shows a full-width, untitled dialog whose layout, status title and message come from the
 * arguments, with an optional restore section. The close icon and the OK button only dismiss it.
 * The restore button asks the hosting ActivityBase to request a permission and leaves the dialog
 * open. Use newInstance to build it, because onCreateDialog builds nothing when there are no
 * arguments.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;

public class DialogSetPassword extends DialogFragment {

    public final String TAG = DialogSetPassword.class.getCanonicalName();
    public Dialog dialog;

    public static DialogSetPassword newInstance(int layout, String title, String text, boolean showPinBtns) {
        DialogSetPassword fragmentFirst = new DialogSetPassword();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("title", title);
        args.putString("message", text);
        // The caller's showPinBtns flag is stored under "showRestore", the key that onCreateDialog
        // reads back.
        args.putBoolean("showRestore", showPinBtns);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);
            // Bundle.getString with a default returns "" both when the key is missing and when
            // null was stored, so a null title or message shows as empty text.
            final String title = getArguments().getString("title", "");
            final String message = getArguments().getString("message", "");
            // A missing flag defaults to false, which hides the restore section.
            final boolean showRestore = getArguments().getBoolean("showRestore", false);
            dialog = new Dialog(getActivity());
            // Must run before setContentView, or the window rejects the feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            TextView btn_ok = dialog.findViewById(R.id.ok_btn);
            TextView text_status = dialog.findViewById(R.id.text_status);
            TextView text_message = dialog.findViewById(R.id.text_password_result);
            text_status.setText(title);
            text_message.setText(message);

            TextView btn_restore = dialog.findViewById(R.id.restore_btn);
            TextView text_dialog_restore = dialog.findViewById(R.id.text_dialog_restore);
            // Both the restore label and its button are hidden together; when the flag is true
            // they keep the layout's own visibility.
            if (!showRestore) {
                text_dialog_restore.setVisibility(View.GONE);
                btn_restore.setVisibility(View.GONE);
            }
            // Only the OK button gets the App background treatment; the restore button keeps its
            // layout styling.
            App.getInstance().changeBackground(btn_ok, true);

            dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The host must be an ActivityBase, or the cast throws on click; the dialog is not
            // dismissed, so it stays visible while the permission flow runs.
            btn_restore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ActivityBase) requireActivity()).requestPermission(requireActivity(), false);
                }
            });
            // Calls show only if the dialog is not already visible, so it is not shown twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        // Null on a fresh instance that was created without arguments.
        return dialog;
    }
}
