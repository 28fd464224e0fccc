package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.callanix.vault.photo.R;

/**
 * Tells the user that today's wheel spins are used up. The layout must contain R.id.ok_btn.
 */
public class DialogNoSpins extends DialogFragment {

    public Dialog dialog;

    /**
     * activity is the host the caller shows the dialog on; once shown, the dialog works with the
     * activity it is attached to.
     */
    public static DialogNoSpins newInstance(int layout, Activity activity) {
        DialogNoSpins dialogNoSpins = new DialogNoSpins();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        dialogNoSpins.setArguments(args);
        return dialogNoSpins;
    }

    /**
     * ActivityWheel calls this from its power-button worker thread, so the transaction is moved to
     * the main thread.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show(manager, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> super.show(manager, tag));
        }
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

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(v -> dialog.dismiss());
        }
        return dialog;
    }
}
