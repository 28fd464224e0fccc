package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;

/**
 * The daily "play and win up to 500 coins" intro of the 2048, block puzzle and drop numbers
 * games. Callers make it non-cancelable, so the OK button (R.id.ok_btn, required in the layout)
 * is the way out.
 */
public class DialogPlayBlockGames extends DialogFragment {

    public Dialog dialog;

    /**
     * activity is the host the caller shows the dialog on; once shown, the dialog works with the
     * activity it is attached to.
     */
    public static DialogPlayBlockGames newInstance(int layout, Activity activity) {
        DialogPlayBlockGames dialogPlayBlockGames = new DialogPlayBlockGames();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        dialogPlayBlockGames.setArguments(args);
        return dialogPlayBlockGames;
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
