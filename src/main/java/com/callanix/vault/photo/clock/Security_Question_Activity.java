package com.callanix.vault.photo.clock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogShowPassword;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.callanix.vault.photo.vault.vaultsettings.email.ActivitySendVerification;

/**
 * Security question screen. Extra "type":
 * <ul>
 * <li>"change" (drawer, account summary): pick a question of R.array.questions and type the
 * answer; both are stored in prefs_table ("constant_question", "constant_answer") and mirrored
 * in SharedPreferences.</li>
 * <li>"forgot_pass" (the reserved code on the clock): pick the stored question and give its
 * answer to be shown the main and fake codes, then set a new main code on the clock (Start_Activity
 * with "verification_code", as after an e-mailed code). A recovery e-mail, when one is set, is
 * offered as the other way (ActivitySendVerification).</li>
 * </ul>
 */
public class Security_Question_Activity extends ActivityBase {

    public String TAG = Security_Question_Activity.class.getCanonicalName();
    public static final String TYPE_CHANGE = "change";
    public static final String TYPE_FORGOT = "forgot_pass";

    public Toolbar toolbar;
    public LinearLayout linearSecQuestion;
    public Spinner spin_questions;
    public EditText et_answer;
    public Button btn_ok;
    public TextView havent_set_sec_question;
    public String type = TYPE_CHANGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        findViews();
        initViews();
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        linearSecQuestion = findViewById(R.id.linearSecQuestion);
        spin_questions = findViewById(R.id.spin_questions);
        et_answer = findViewById(R.id.et_answer);
        btn_ok = findViewById(R.id.btn_ok);
        havent_set_sec_question = findViewById(R.id.havent_set_sec_question);
    }

    public void initViews() {
        boolean forgot = TYPE_FORGOT.equals(type);
        setHeaderInfo(toolbar, null, getString(forgot ? R.string.retrive_password : R.string.security_question), false);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.questions));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_questions.setAdapter(adapter);

        String storedQuestion = storedPref("constant_question");
        if (forgot) {
            // Without a stored question only the e-mail way is left.
            linearSecQuestion.setVisibility(storedQuestion.isEmpty() ? View.GONE : View.VISIBLE);
            boolean hasEmail = !storedPref("constant_email").isEmpty();
            havent_set_sec_question.setVisibility(hasEmail || storedQuestion.isEmpty() ? View.VISIBLE : View.GONE);
            btn_ok.setText(R.string.retrive_password);
        } else {
            havent_set_sec_question.setVisibility(View.GONE);
            int position = adapter.getPosition(storedQuestion);
            if (position > 0) {
                spin_questions.setSelection(position);
            }
            btn_ok.setText(R.string.confirm);
        }

        btn_ok.setOnClickListener(v -> {
            if (TYPE_FORGOT.equals(type)) {
                checkAnswer();
            } else {
                saveQuestion();
            }
        });
        havent_set_sec_question.setOnClickListener(v -> {
            startActivity(new Intent(this, ActivitySendVerification.class));
            BaseUtilities.getInstance().swipeBetweenActivities(this);
            finish();
        });
    }

    /**
     * The value in prefs_table, "" when unset.
     */
    public String storedPref(String key) {
        SelectionPasswords selectionPasswords = SelectionPasswords.getInstance();
        return selectionPasswords.getStringPref(selectionPasswords.getPrefByName(key));
    }

    /**
     * Position 0 of R.array.questions is the "select a question" prompt, not a question.
     */
    public String selectedQuestion() {
        if (spin_questions.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, R.string.please_select_security_question, Toast.LENGTH_LONG).show();
            return null;
        }
        return spin_questions.getSelectedItem().toString();
    }

    public String typedAnswer() {
        String answer = et_answer.getText().toString().trim();
        if (answer.isEmpty()) {
            et_answer.setError(getString(R.string.please_enter_security_answer));
            return null;
        }
        return answer;
    }

    public void saveQuestion() {
        String question = selectedQuestion();
        if (question == null) {
            return;
        }
        String answer = typedAnswer();
        if (answer == null) {
            return;
        }
        SelectionPasswords.getInstance().AddPrefs("constant_question", question);
        SelectionPasswords.getInstance().AddPrefs("constant_answer", answer);
        SelfSharedPref.putString("constant_question", question);
        SelfSharedPref.putString("constant_answer", answer);
        BaseUtilities.getInstance().hideKeyboard(this, et_answer);
        Toast.makeText(this, R.string.set_successful, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Question and answer must both match what is stored (the answer ignoring case and outer
     * spaces); then the codes are shown, and closing the dialog leads to setting a new main code.
     */
    public void checkAnswer() {
        String question = selectedQuestion();
        if (question == null) {
            return;
        }
        String answer = typedAnswer();
        if (answer == null) {
            return;
        }
        String storedQuestion = BaseUtilities.getInstance().getCalcAppPrefs("constant_question");
        String storedAnswer = BaseUtilities.getInstance().getCalcAppPrefs("constant_answer");
        if (storedQuestion.isEmpty() || !storedQuestion.equals(question) || !storedAnswer.trim().equalsIgnoreCase(answer)) {
            Toast.makeText(this, R.string.security_question_incorrect, Toast.LENGTH_LONG).show();
            return;
        }
        BaseUtilities.getInstance().hideKeyboard(this, et_answer);
        String mainPassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_password");
        String fakePassword = BaseUtilities.getInstance().getCalcAppPrefs("constant_second_passw");
        DialogShowPassword.newInstance(R.layout.dialog_security_question,
                getString(R.string.your_main_pw_is, mainPassword),
                fakePassword.isEmpty() ? "" : getString(R.string.your_fake_pw_is, fakePassword),
                new Handler(Looper.getMainLooper(), message -> {
                    if (message.what == 1) {
                        startActivity(new Intent(this, Start_Activity.class).putExtra("verification_code", true));
                        finish();
                    }
                    return true;
                })).show(getSupportFragmentManager(), "dialogShowPassword");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
