package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;

/**
 * Android 11+ explainer for all-files access. OK opens the system screen for this app (or the
 * generic one when that is missing) and starts the host's poll for the grant; the close icon only
 * closes it (the caller makes it non-cancelable). The host must be an ActivityBase. The layout
 * must contain R.id.ok_btn and R.id.img_close.
 */
public class DialogNewPermissions extends DialogFragment {

    public Dialog dialog;

    /**
     * activity is the host the caller shows the dialog on; once shown, the dialog works with the
     * activity it is attached to.
     */
    public static DialogNewPermissions newInstance(int layout, Activity activity) {
        DialogNewPermissions dialogNewPermissions = new DialogNewPermissions();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        dialogNewPermissions.setArguments(args);
        return dialogNewPermissions;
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
                openAllFilesAccessSettings();
                dialog.dismiss();
            });

            ImageView img_close = dialog.findViewById(R.id.img_close);
            img_close.setOnClickListener(v -> dialog.dismiss());
        }
        return dialog;
    }

    public void openAllFilesAccessSettings() {
        Activity activity = requireActivity();
        // Coming back from the settings screen must not show an ad on resume.
        App.getInstance().setNotShowAdOnResume(true);
        AdsManager.setShowInterstitialOnResume(false);
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
        }
        // The host polls every 200 ms from then on and continues once access is granted.
        ActivityBase activityBase = (ActivityBase) activity;
        activityBase.handlerStoragePermission.postDelayed(activityBase.checkStoragePermission, 1000);
    }
}
