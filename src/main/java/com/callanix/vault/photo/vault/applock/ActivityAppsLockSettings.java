/*
 * Settings screen for the app-lock unlock method. A non-empty "save_patern" preference means
 * pattern mode is active, otherwise password mode. initData colours the active option and picks
 * the icon and title of the change row, and it runs on every onStart so the screen shows a method
 * just set elsewhere. Clicks launch the pattern or password setup activity for a result, and an OK
 * result from either one shows a success dialog.
 */
package com.callanix.vault.photo.vault.applock;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.dialogs.DialogSucced;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class ActivityAppsLockSettings extends ActivityBase {

    public ConstraintLayout app_lock_change_patern_constr, password_constr, pattern_constr;
    public ImageView pattern_img,password_img,img_app_lock_change_patern,ic_back;
    public TextView app_app_lock_change_patern_title;
    /**
     * Request codes given to startActivityForResult; onActivityResult compares against them to
     * tell which setup screen returned.
     */
    public final int SET_PASSWORD = 11;
    public final int SET_PATTERNT = 22;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_settings);
        findViews();

    }

    /**
     * Only binds views; no click listeners are set here, and the views are filled later by
     * initData from onStart.
     */
    public void findViews(){
        app_lock_change_patern_constr = findViewById(R.id.app_lock_change_patern_constr);
        password_constr=findViewById(R.id.password_constr);
        pattern_constr=findViewById(R.id.pattern_constr);
        pattern_img=findViewById(R.id.pattern_img);
        password_img=findViewById(R.id.password_img);
        img_app_lock_change_patern=findViewById(R.id.img_app_lock_change_patern);
        app_app_lock_change_patern_title= findViewById(R.id.app_app_lock_change_patern_title);
        ic_back=findViewById(R.id.ic_back);
    }

    public void initData(){
        // The active option gets the transparent background and the theme colour tint (stored
        // under "constant_theme_color", with a fixed fallback when unset); the other option gets
        // the plain background and a grey tint.
        if (!SelfSharedPref.getString("save_patern","").equals("")) {
            pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);
            password_constr.setBackgroundResource(R.drawable.bg_grey_rounded);

            pattern_img.setImageTintList(ColorStateList.valueOf  (SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));
            password_img.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));

            img_app_lock_change_patern.setImageResource(R.drawable.ic_pattern);

            app_app_lock_change_patern_title.setText(R.string.change_unlock_pattern);

        }else {
            // Password mode: the same styling with the two options swapped.
            pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded);
            password_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);

            pattern_img.setImageTintList(ColorStateList.valueOf(Color.parseColor("#8F8F8F")));
            password_img.setImageTintList(ColorStateList.valueOf(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#07ccde"))));

            img_app_lock_change_patern.setImageResource(R.drawable.ic_dialpad);
            app_app_lock_change_patern_title.setText(R.string.change_unlock_password);

        }
    }

    /**
     * Dispatches on the clicked view's id. The change row edits whichever method is active. The
     * pattern and password rows start a setup only when that method's stored value is empty, so
     * tapping an already-set option does nothing.
     */
    public void unlockSettingsClick(View view) {
        int id = view.getId();
        if (id == R.id.app_lock_change_patern_constr) {
            if (!SelfSharedPref.getString("save_patern","").equals("")) {
                //CHANGE PATTERN
                startPatternActivity();
            }else {
                startPasswordActivity();
            }
        }else if(id == R.id.ic_back){
            onBackPressed();
        }else if (id == R.id.pattern_constr) {
            if (SelfSharedPref.getString("save_patern", "").equals("")) {
                //Set Pattern
                startPatternActivity();
            }
        }else if (id == R.id.password_constr) {
            if (SelfSharedPref.getString("save_password", "").equals("")) {
                //Set Password
                startPasswordActivity();
            }
        }
    }

    public void startPatternActivity(){
        Intent intent = new Intent(ActivityAppsLockSettings.this, ActivitySetAppsLockPatern.class);
        intent.putExtra("set_pattern", true);
        startActivityForResult(intent, SET_PATTERNT);
    }


    /**
     * With "set_password" true, the password screen finishes with RESULT_OK after a confirmed
     * code, or with RESULT_CANCELED from its back button, instead of opening the app list.
     */
    public void startPasswordActivity(){
        Intent intent = new Intent(ActivityAppsLockSettings.this,ActivitySetAppsLockPassword.class);
        intent.putExtra("set_password",true);
        startActivityForResult(intent,SET_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled setup shows nothing; the refreshed styling comes from onStart when this
        // activity is back in front.
        if (requestCode == SET_PASSWORD && resultCode == RESULT_OK) {
            showSuccessDialog();
        }
        if (requestCode == SET_PATTERNT && resultCode == RESULT_OK) {
            showSuccessDialog();
        }
    }

    public void showSuccessDialog() {

        DialogFragment dialog = DialogSucced.newInstance(R.layout.dialog_succeed, getString(R.string.unlock_code_changed) ,null,ActivityAppsLockSettings.this);
        // Not cancelable, so back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialogWarning");

    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }
}
