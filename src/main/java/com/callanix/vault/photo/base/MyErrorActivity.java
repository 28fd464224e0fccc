package com.callanix.vault.photo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callanix.vault.photo.R;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * Crash screen that CustomActivityOnCrash opens (App sets it as the error activity). Restart
 * relaunches the app; "error details" shows the stack trace and lets the user copy it.
 */
public class MyErrorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_error);

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());

        Button restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        Button moreInfoButton = findViewById(R.id.customactivityoncrash_error_activity_more_info_button);

        // Without a config (activity opened by hand) there is nothing to restart: the button closes.
        if (config == null) {
            restartButton.setText(cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_close_app);
            restartButton.setOnClickListener(v -> finish());
        } else {
            restartButton.setOnClickListener(v -> CustomActivityOnCrash.restartApplication(MyErrorActivity.this, config));
        }

        moreInfoButton.setOnClickListener(v -> showErrorDetails());
    }

    public void showErrorDetails() {
        final String errorDetails = CustomActivityOnCrash.getAllErrorDetailsFromIntent(MyErrorActivity.this, getIntent());
        AlertDialog dialog = new AlertDialog.Builder(MyErrorActivity.this)
                .setTitle(cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_error_details_title)
                .setMessage(errorDetails)
                .setPositiveButton(cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_error_details_close, null)
                .setNeutralButton(cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_error_details_copy,
                        (d, which) -> copyErrorToClipboard(errorDetails))
                .show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void copyErrorToClipboard(String errorDetails) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorDetails);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(MyErrorActivity.this, cat.ereza.customactivityoncrash.R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
