/*
 * Shows a result dialog with a title and a message and, when asked, moves on to the home screen.
 * All inputs travel in fragment arguments, so nothing is held in static fields. When goVault is
 * true, pressing OK sets up a reminder notification, starts ActivityHome and finishes the hosting
 * activity. Otherwise OK only closes the dialog.
 */
package com.callanix.vault.photo.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.app.App;
import com.callanix.vault.photo.utils.Notify;
import com.callanix.vault.photo.vault.home.ActivityHome;
import com.safedk.android.utils.Logger;

public class DialogSuccessSmile extends DialogFragment {
    public Dialog dialog;

    public static DialogSuccessSmile newInstance(int layout, String title, String message, boolean goVault) {

        DialogSuccessSmile fragment = new DialogSuccessSmile();
        Bundle arguments = new Bundle();
        arguments.putInt("layout", layout);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putBoolean("goVault", goVault);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            Integer layout = getArguments().getInt("layout", 0);
            // A missing message or title falls back to the string "0". ok_btn is read as a
            // TextView, so the layout may use a Button or any other TextView subclass for it.
            String message = getArguments().getString("message", "0");
            String title = getArguments().getString("title", "0");
            boolean goVault = getArguments().getBoolean("goVault", false);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok = dialog.findViewById(R.id.ok_btn);
            TextView text_password_result = dialog.findViewById(R.id.text_password_result);
            TextView text_status = dialog.findViewById(R.id.text_status);
            text_password_result.setText(message);
            text_status.setText(title);

            App.getInstance().changeBackground(ok, true);

            ok.setOnClickListener(v -> {
                dialog.dismiss();
                // The notification is set up before navigating, while the fragment still has its
                // context and string resources.
                if (goVault){
                    String notificationText = getString(R.string.notifications_reminders);
                    Notify.setUpNotifyByString(getContext(), notificationText);

                    // ActivityHome is started in a new task and receives the Clock and first_time
                    // extras, both set to true.
                    Intent intent = new Intent(getActivity(), ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Clock", true);
                    intent.putExtra("first_time", true);
                    safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(this, intent);
                    // The host is finished after home is started, so it is no longer on the back
                    // stack. requireActivity throws if the fragment is detached by then.
                    requireActivity().finish();
                }

            });
            dialog.show();

        }
        return dialog;
    }

    // Logs the call and starts the activity unless the intent is null
    private static void safedk_Fragment_startActivity_d519b2d71bdac81b1d20f350086c68e6(Fragment p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
