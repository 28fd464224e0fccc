package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;

/**
 * Tells the user that a feature needs premium. "Go premium" closes it and opens the paywall of the
 * host, which must be an ActivityBase; the close icon only closes it (callers make it
 * non-cancelable). The layout must contain R.id.ok_btn and R.id.img_close.
 */
public class DialogGoPremium extends DialogFragment {

    public Dialog dialog;

    /**
     * activity is the host the caller shows the dialog on; once shown, the dialog works with the
     * activity it is attached to.
     */
    public static DialogGoPremium newInstance(int layout, Activity activity) {
        DialogGoPremium dialogGoPremium = new DialogGoPremium();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        dialogGoPremium.setArguments(args);
        return dialogGoPremium;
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
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();
                ((ActivityBase) requireActivity()).goPremium();
            });

            ImageView img_close = dialog.findViewById(R.id.img_close);
            img_close.setOnClickListener(v -> dialog.dismiss());
        }
        return dialog;
    }
}
