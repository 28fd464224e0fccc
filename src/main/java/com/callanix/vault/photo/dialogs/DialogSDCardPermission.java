/*
 * Shows a full-width, untitled dialog built from a caller-supplied layout that asks the user to
 * pick a storage folder, with an error line shown only when the error argument is 1. The confirm
 * button dismisses the dialog and starts the system document-tree picker on the host activity with
 * request code 42, through a helper that logs the call first. The cancel button only dismisses.
 * Build instances with newInstance, because onCreateDialog builds nothing when the fragment has no
 * arguments.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.safedk.android.utils.Logger;

public class DialogSDCardPermission extends DialogFragment {

    /**
     * Used only to tag the exception logged when the picker cannot be started.
     */
    public final String TAG = DialogSDCardPermission.class.getCanonicalName();
    /**
     * Built in onCreateDialog and read by both click listeners to dismiss the dialog.
     */
    public Dialog dialog;
    public static Activity activity;

    /**
     * The activity goes into a static field, not the arguments, so the latest call sets it for
     * every instance. The picker result goes to the hosting activity's onActivityResult with request code
     * 42.
     */
    public static DialogSDCardPermission newInstance(int layout, int error, Activity act) {
        DialogSDCardPermission fragmentFirst = new DialogSDCardPermission();
        Bundle args = new Bundle();
        // Layout and error flag go in the arguments bundle, so they are still there when the
        // fragment is recreated.
        args.putInt("layout", layout);
        args.putInt("error", error);
        activity = act;
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            final int layout = getArguments().getInt("layout", 0);
            // A missing key gives 0, which hides the error text below.
            final int error = getArguments().getInt("error", 0);
            dialog = new Dialog(getActivity());
            // Window features must be requested before content is set, so this call has to come
            // before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width fills the screen and height wraps the content; the transparent background
                // lets the layout's own shape show.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            TextView text_error_sdcard = dialog.findViewById(R.id.text_error_sdcard);
            // Only the exact value 1 shows the error line; for example, 0 or 2 both hide it.
            if (error==1){
                text_error_sdcard.setVisibility(View.VISIBLE);
            }else{
                text_error_sdcard.setVisibility(View.GONE);
            }
            TextView confirmButton = dialog.findViewById(R.id.ok_btn);
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
            App.getInstance().changeBackground(confirmButton, true);
            App.getInstance().changeBackground(cancelButton, true);


            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The host is read before dismissing, so the picker is launched on the
                        // activity the dialog was attached to.
                        Activity host = getActivity();
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // Asks for write access to the chosen tree, not just read access.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Picker extra that asks for advanced storage locations to be listed.
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(host, intent, 42);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // Without arguments, nothing is built and the field is returned as it stands, which is
        // null on a new instance.
        return dialog;
    }

    // Logs the call through SafeDK, then starts the activity for a result
    private static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity,
            Intent intent, int requestCode) {
        Logger.d(
                "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent returns silently after logging, so nothing is launched.
        if (intent == null) {
            return;
        }

        // The request code passes through unchanged; the confirm button uses 42, which the
        // activity's onActivityResult must match.
        activity.startActivityForResult(intent, requestCode);
    }
}
