package com.callanix.vault.photo.vault.vaultsettings.email;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogClock12;
import com.callanix.vault.photo.models.User;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.FirebaseCallback;
import com.callanix.vault.photo.utils.FirebaseData;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.google.android.gms.common.AccountPicker;
import com.safedk.android.utils.Logger;

import java.util.Arrays;

public class ActivitySetEmail extends ActivityBase
{

    public EditText et_email;
    public TextView set_recovery_email, enter_by_gmail;
    public Button btn_submit;
    public int REQUEST_CODE_PICK_ACCOUNT = 5;
    public final String TAG = ActivitySetEmail.class.getCanonicalName();
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        finsViews();
        initViews();
    }

    public void finsViews()
    {
        set_recovery_email = findViewById(R.id.set_recovery_email);
        et_email = findViewById(R.id.et_email);
        enter_by_gmail = findViewById(R.id.enter_by_gmail);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);
    }

    public void initViews()
    {
        if (!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals(""))
        {
            set_recovery_email.setText(R.string.edit_recovery_email);
            setHeaderInfo(toolbar, null, getString(R.string.edit_recovery_email), false);
        }
        else
        {
            setHeaderInfo(toolbar, null, getString(R.string.set_recovery_email_address), false);
        }

        et_email.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                BaseUtilities.getInstance().showKeyboard(et_email,ActivitySetEmail.this);
                et_email.requestFocus();
                return false;
            }

        });
    }

    public void emailOnclick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_submit)
        {
            if(NetworkState.connectionAvailable(this))
            {
                if (BaseUtilities.getInstance().isEmailValid(et_email.getText().toString()))
                {
                    BaseUtilities.getInstance().hideKeyboard(ActivitySetEmail.this,et_email);
                    BaseUtilities.getInstance().showProgressDialog(ActivitySetEmail.this);

                    String db_pass = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
                    String db_SecQuestion = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
                    String db_SecAnswer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));

                    final User user = new User("", "", "",
                            et_email.getText().toString().toLowerCase(), "",
                            db_pass, db_SecQuestion, db_SecAnswer);

                    final String firstPassword = db_pass;
                    final String secQuestion = db_SecQuestion;
                    final String secAnswer = db_SecAnswer;

                    FirebaseData.getInstance().getUserByEmail(user.email, new FirebaseCallback()
                    {
                        @Override
                        public void onCallback(final boolean value)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    showHintDialog();
                                    BaseUtilities.getInstance().hideProgressDialog();
                                    SelectionPasswords.getInstance().AddPrefs("constant_email", user.email);
                                    if(value)
                                    {
                                        FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword,secQuestion,secAnswer);
                                    }
                                    else
                                    {
                                        FirebaseData.getInstance().addFirebaseUser(user);
                                    }

                                }
                            });

                        }
                    });
                }
                else
                {
                    Toast.makeText(this, R.string.enter_email_adress, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                NetworkState.showNetworkDialog(this);
            }
        }
        else if (id == R.id.enter_by_gmail)
        {
            openAccountsDialog();
        }
        else if (id == R.id.ic_back)
        {
            this.onBackPressed();
        }
    }

    public void showHintDialog()
    {
        try
        {
            DialogFragment newFragment = DialogClock12.newInstance(R.layout.dialog_clock_1122, null, this);
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "dialogWarning");
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }
    }

    public void openAccountsDialog()
    {
        safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(
            this,
            AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
                    .setAllowableAccountsTypes(Arrays.asList("com.google"))
                    .build()), REQUEST_CODE_PICK_ACCOUNT);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT)
        {
            if (resultCode == RESULT_OK)
            {
                String val = data.getStringExtra("authAccount");
                et_email.setText(val);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        finsViews();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                BaseUtilities.getInstance().showAlert(getString(R.string.attention),getString(R.string.set_email_not_finish),this,true);

                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            BaseUtilities.getInstance().showAlert(getString(R.string.attention),getString(R.string.set_email_not_finish),this,true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int i){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null) return;
        componentActivity.startActivityForResult(intent, i);
    }
}
