/*
 * Lets the user set an app-lock pattern by drawing it twice, then stores it under the preference
 * key "save_patern" and removes "save_password". Drawing only works after usage access is granted.
 * checkPatternStatus runs from onCreate and, while no listener is attached, again from onResume,
 * so returning from the settings screen enables the grid. The confirmed pattern either ends the
 * screen with RESULT_OK, when the caller passed the set_pattern extra, or opens ActivityListApps.
 */
package com.callanix.vault.photo.vault.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.CustomConstraitLayout;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.List;

public class ActivitySetAppsLockPatern extends ActivityBase {

    /**
     * Stays null until checkPatternStatus attaches it, and onResume treats null as "not attached
     * yet", so the listener is added to the grid at most once.
     */
    public PatternLockViewListener mPatternLockViewListener;
    public PatternLockView mPatternLockView;
    // First drawing, kept until it is confirmed by a second one
    public String temp_pattern = "";
    public ImageView backBtn;
    public TextView draw_title;
    public Context ctx;
    public String app_package = "";
    public ConstraintLayout status_constr;
    public CustomConstraitLayout first_status_constr;
    public CustomConstraitLayout second_status_constr;

    /**
     * Taken from the launching intent's "set_pattern" extra, false by default; when true the
     * screen acts as a sub-screen that reports a result instead of opening the app list.
     */
    public boolean set_pattern = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_patern_lock);
        ctx = this;
        // Views must be bound before checkPatternStatus, because the listener it builds writes to
        // draw_title and mPatternLockView.
        findViews();
        checkPatternStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach the drawing listener once usage access has been granted in settings.
        if (mPatternLockViewListener == null && isAccessGranted()) {
            checkPatternStatus();
        }
    }


    public void findViews() {
        backBtn = findViewById(R.id.backBtn);
        status_constr = findViewById(R.id.status_constr);
        first_status_constr = findViewById(R.id.first_status_constr);
        second_status_constr = findViewById(R.id.second_status_constr);
        draw_title = findViewById(R.id.draw_title);
        mPatternLockView = findViewById(R.id.patter_lock_view);

        // On first creation temp_pattern is still empty, so the second-step indicator starts
        // disabled; onComplete enables it after the first valid drawing.
        if (temp_pattern.equals(""))
            second_status_constr.setEnabled(false);
        else
            second_status_constr.setEnabled(true);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When called for a result, back reports RESULT_CANCELED so the caller knows no
                // pattern was saved; otherwise it is a plain back press.
                if (set_pattern) {
                    final Intent data = new Intent();
                    setResult(RESULT_CANCELED, data);
                    finish();
                } else {
                    onBackPressed();
                }

            }
        });
    }

    // Usage access is required before a pattern can be set
    public void checkPatternStatus() {
        // Without access only the settings screen opens and no listener is attached, so drawing
        // has no effect until onResume calls this again.
        if (!isAccessGranted()) {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else {
            // Extras are read only once access is granted; a missing "set_pattern" extra leaves
            // the flag false.
            if (getIntent().getExtras() != null) {
                app_package = getIntent().getStringExtra("app_package");
                set_pattern = getIntent().getBooleanExtra("set_pattern", false);
            }
            mPatternLockViewListener = new PatternLockViewListener() {
                @Override
                public void onStarted() {
                    Log.d(getClass().getName(), "Pattern drawing started");
                    // The title colour follows the stored theme; the dark theme is the default, so
                    // an unset preference counts as dark.
                    if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.dark_main_text_color));
                    } else {
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.light_main_text_color));
                    }
                    draw_title.setText(getString(R.string.release_finger));
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    Log.d(getClass().getName(), "Pattern progress");
                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    Log.d(getClass().getName(), "Pattern complete");

                    // Drawings whose string form is shorter than 4 characters are rejected;
                    // temp_pattern is left unchanged, so a short drawing in the confirm step does
                    // not reset the first one.
                    if (PatternLockUtils.patternToString(mPatternLockView, pattern).length() < 4) {
                        draw_title.setText(getString(R.string.draw_pattern_dots_error));
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.clock_error_color));
                        mPatternLockView.clearPattern();
                    } else if (temp_pattern.equals("")) {
                        temp_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
                        second_status_constr.setEnabled(true);
                        mPatternLockView.clearPattern();
                        draw_title.setText(R.string.confirm_pattern);
                    } else if (temp_pattern.equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                        SelfSharedPref.putString("save_patern", PatternLockUtils.patternToString(mPatternLockView, pattern));
                        SelfSharedPref.removePref("save_password");
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);

                        if (set_pattern) {
                            final Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Intent intent = new Intent(ctx, ActivityListApps.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        // On mismatch temp_pattern is kept, so the user retries the confirmation
                        // against the same first drawing rather than starting over.
                        draw_title.setText(R.string.confirm_pattern_error);
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.clock_error_color));
                        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                        mPatternLockView.clearPattern();
                    }
                }

                @Override
                public void onCleared() {
                    Log.d(getClass().getName(), "Pattern has been cleared");

                }
            };
            // Registered only on this branch, so the grid stays inert while usage access is
            // missing.
            mPatternLockView.addPatternLockListener(mPatternLockViewListener);

        }
    }


}
