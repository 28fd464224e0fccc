/*
 * Shows a one-button message dialog built from a given layout and text, and notifies the caller
 * through a Handler when OK is pressed. newInstance puts the layout and text into fragment
 * arguments. The handler and activity go into static fields instead, so every instance shares them
 * and a later newInstance replaces them.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;

public class DialogSucced extends DialogFragment {
    public Dialog dialog;
    public static Handler mHandler;
    public static Activity activity;

    public static DialogSucced newInstance(int layout, String text, Handler handler, Activity act) {

        DialogSucced fragment = new DialogSucced();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        arguments.putString("text", text);
        activity = act;
        mHandler = handler;
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            // Defaults of 0 and an empty string apply when a key is absent. The layout must
            // contain ok_btn and dialog_text, because both are used without null checks.
            Integer layout = getArguments().getInt("layout", 0);
            String text = getArguments().getString("text", "");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button ok = dialog.findViewById(R.id.ok_btn);
            TextView textView = dialog.findViewById(R.id.dialog_text);
            textView.setText(text);

            App.getInstance().changeBackground(ok, true);

            // Dismisses first, then sends a Message with what = 1 to the static handler if one was
            // given. Without a handler, the tap only closes the dialog.
            ok.setOnClickListener(v -> {
                dialog.dismiss();
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            });
            dialog.show();

        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the activity reference is cleared here; mHandler stays set until the next
        // newInstance.
        activity = null;
    }

}
