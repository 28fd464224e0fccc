/*
 * Shows a dialog asking the user to restart, with a banner ad placed in the dialog's own banner
 * view. Its OK button dismisses the dialog, finishes every activity in the task and exits the
 * process. Because the dialog is cancelable, dismissing it with back leaves the app running.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;

public class DialogReloadApp extends DialogFragment {

    public Dialog dialog;
    public static Activity activity;

    public static DialogReloadApp newInstance(int layoutRes, Activity activity1) {
        DialogReloadApp dialogFragment = new DialogReloadApp();
        Bundle bundle = new Bundle();
        bundle.putInt("layout", layoutRes);
        activity = activity1;
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layoutRes = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            // Replaces the static activity set in newInstance with the activity actually hosting
            // the fragment.
            activity = getActivity();
            dialog.requestWindowFeature(STYLE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layoutRes);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }



            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            App.getInstance().changeBackground(ok_btn, true);
            ((ActivityBase) activity).bannerView = dialog.findViewById(R.id.bannerView);
            AdsManager.getInstance(activity).checkBanner(((ActivityBase) activity).bannerView);

            // Dismisses first, then finishes the task's activities and ends the process.
            ok_btn.setOnClickListener(v -> {
                dialog.dismiss();
                activity.finishAffinity();
                System.exit(0);
            });
            dialog.show();
        }
        return dialog;
    }

}
