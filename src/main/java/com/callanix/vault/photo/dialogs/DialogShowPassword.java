/*
 * Shows one or two passwords in a full-width, untitled dialog, and hides the second field when its
 * text is empty. Both the close icon and the OK button dismiss the dialog and send message 1 to
 * the Handler that was given to newInstance. The Handler is kept in a static field, not in the
 * arguments, so the most recent newInstance call decides who receives the message for every
 * instance.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;

public class DialogShowPassword extends DialogFragment {

    /**
     * Not saved in the arguments, so a fragment recreated by the system still posts to whatever
     * Handler was stored last.
     */
    public static Handler show_pw_handler;
    public Dialog dialog;

    public static DialogShowPassword newInstance(int layout, String password_1, String password_2, Handler handler) {
        DialogShowPassword fragmentFirst = new DialogShowPassword();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("password_1", password_1);
        args.putString("password_2", password_2);
        // Overwrites the Handler of any earlier instance.
        show_pw_handler = handler;
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);
            final String password_1 = getArguments().getString("password_1", "");
            // A missing or null second password becomes "", which hides its field below.
            final String password_2 = getArguments().getString("password_2", "");
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or an outside touch closes the dialog without a handler message; only the two
            // buttons send one.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            TextView confirmButton = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(confirmButton, true);
            ImageView cancel = dialog.findViewById(R.id.img_close);
            TextView text_password_2 = dialog.findViewById(R.id.et_file_name2);
            TextView text_password_1 = dialog.findViewById(R.id.et_file_name);

            text_password_1.setText(password_1);
            // For example, passwords "1234" and "" show only the first field, while "1234" and
            // "5678" show both.
            if (password_2.equals("")) {
                text_password_2.setVisibility(View.GONE);
            } else {
                text_password_2.setText(password_2);
            }


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Close and OK send the same message, 1, so the receiver cannot tell them
                    // apart.
                    show_pw_handler.sendEmptyMessage(1);
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    show_pw_handler.sendEmptyMessage(1);
                }
            });
            dialog.show();
        }

        return dialog;
    }
}
