/*
 * Two-step entry of a four-digit app-lock password. Digit buttons append to the PinEntryEditText,
 * whose listener keeps the current code and shows OK only at four characters. The first OK stores
 * the code in temp_pattern and asks for it again, and the second OK compares the two. A match
 * saves the code under "save_password" and removes "save_patern" so password mode becomes active,
 * then either returns RESULT_OK to the caller (when started with "set_password") or opens
 * ActivityListApps.
 */
package com.callanix.vault.photo.vault.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class ActivitySetAppsLockPassword extends ActivityBase implements View.OnClickListener {

    public Context context;

    public Button txt_1, txt_2, txt_3, txt_4,txt_5,txt_6,txt_7,txt_8,txt_9, okButton;
    public PinEntryEditText pinEntry;
    public ImageView delete_pin_button,backBtn;
    public TextView draw_title; // title
    /**
     * temp_pattern holds the first entry and is empty until the first OK; code holds the current
     * entry only while it is exactly four characters.
     */
    public String temp_pattern = "", code = "";
    public ConstraintLayout status_constr,first_status_constr,second_status_constr;
    public final String TAG = ActivitySetAppsLockPassword.class.getCanonicalName();
    public boolean set_password = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window dismiss a non-secure keyguard when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_set_password_lock_app);
        context = this;
        findViews();
        checkPin();
    }

    public void checkPin() {
        // Any reported string of a length other than four clears code and hides OK, so
        // okButtonClick is not reached with a partial entry through the OK button.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.toString().length() == 4) {
                        code = str.toString();
                        okButton.setVisibility(View.VISIBLE);
                    } else {
                        code = "";
                        okButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public void findViews() {
        backBtn=findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        pinEntry = findViewById(R.id.txt_pin_entry);
        draw_title = findViewById(R.id.draw_title);
        status_constr=findViewById(R.id.status_constr);
        first_status_constr=findViewById(R.id.first_status_constr);
        second_status_constr=findViewById(R.id.second_status_constr);
        draw_title = findViewById(R.id.draw_title);
        // The second status marker is enabled only once a first entry exists; temp_pattern is
        // empty at creation, so it starts disabled.
        second_status_constr.setEnabled(!temp_pattern.equals(""));
        // set_password stays false when the activity starts without extras, which selects the
        // open-the-app-list path on success.
        if (getIntent().getExtras()!=null)
        {
        set_password = getIntent().getBooleanExtra("set_password",false);
        }
        initPinButtons();
    }

    /**
     * The nine digit buttons, delete and OK all share this activity as click listener; onClick
     * treats any id other than delete, OK and back as a digit button.
     */
    public void initPinButtons() {

        delete_pin_button = findViewById(R.id.delete_pin_button);
        delete_pin_button.setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        txt_1 = findViewById(R.id.txt_1);
        txt_1.setOnClickListener(this);
        txt_2 = findViewById(R.id.txt_2);
        txt_2.setOnClickListener(this);
        txt_3 = findViewById(R.id.txt_3);
        txt_3.setOnClickListener(this);
        txt_4 = findViewById(R.id.txt_4);
        txt_4.setOnClickListener(this);
        txt_5 = findViewById(R.id.txt_5);
        txt_5.setOnClickListener(this);
        txt_6 = findViewById(R.id.txt_6);
        txt_6.setOnClickListener(this);
        txt_7 = findViewById(R.id.txt_7);
        txt_7.setOnClickListener(this);
        txt_8 = findViewById(R.id.txt_8);
        txt_8.setOnClickListener(this);
        txt_9 = findViewById(R.id.txt_9);
        txt_9.setOnClickListener(this);
    }

    public void okButtonClick() {
        try {
            // First pass: keep the entry, clear the field and wait for the same code again; hiding
            // OK stops a submit before four new digits are typed.
            if (temp_pattern.equals("")) {
                temp_pattern = code;
                code = "";
                second_status_constr.setEnabled(true);
                pinEntry.setText("");
                draw_title.setText(R.string.confirm_password);
                okButton.setVisibility(View.INVISIBLE);
            } else {
                // The stored password is the entered string itself, so entering 1234 twice saves
                // "1234". On a mismatch only the confirmation is retried: temp_pattern is kept,
                // the title switches to the error colour and the field is cleared.
                if (temp_pattern.equals(code)) {
                    SelfSharedPref.putString("save_password",temp_pattern);
                    SelfSharedPref.removePref("save_patern");
                    if(set_password){
                        Intent i = new Intent();
                        setResult(RESULT_OK, i);
                        finish();
                    } else{
                        startActivity(new Intent(context, ActivityListApps.class));
                    }
                } else {
                    draw_title.setText(R.string.confirm_app_lock_password_error);
                    draw_title.setTextColor(ContextCompat.getColor(context, R.color.clock_error_color));
                    pinEntry.setText("");
                    code = "";
                    okButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception in this flow is reported with the numbers-only message.
            Toast.makeText(this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_pin_button) {
            // Deleting from a full entry leaves fewer than four digits, so OK is hidden whatever
            // length remains.
            int length = pinEntry.getText().length();
            if (length > 0)
                pinEntry.getText().delete(length - 1, length);
            okButton.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.btn_ok) {
            okButtonClick();
        }
        else if(view.getId()==R.id.back){
            // When launched for a result, backing out reports RESULT_CANCELED so the settings
            // screen shows no success dialog.
            if(set_password){
                Intent i = new Intent();
                setResult(RESULT_CANCELED, i);
                finish();
            } else{
                onBackPressed();
            }
        }
        else {
            // Typing a digit resets the title colour from the dark or light theme preference,
            // which undoes the error colour left by a mismatch.
            if (SelfSharedPref.getInt("constant_dark_theme", R.style.AppThemeDark) == R.style.AppThemeDark) {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.dark_main_text_color));
            } else {
                draw_title.setTextColor(ContextCompat.getColor(context, R.color.light_main_text_color));
            }
            Button clickedButton = (Button) view;
            // The text is set in the field rather than in code, so the field's pin listener
            // decides whether the code is kept and OK appears.
            pinEntry.setText(pinEntry.getText().toString() + clickedButton.getText().toString());
        }

        // Runs after every click, including OK and back: the delete button shows only while the
        // field holds text.
        if (pinEntry.getText().toString().length() > 0) {
            delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            delete_pin_button.setVisibility(View.INVISIBLE);
        }

    }
}
