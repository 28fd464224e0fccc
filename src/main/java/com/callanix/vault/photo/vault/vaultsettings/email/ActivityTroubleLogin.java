package com.callanix.vault.photo.vault.vaultsettings.email;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.models.User;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.FirebaseCallback;
import com.callanix.vault.photo.utils.FirebaseData;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;

public class ActivityTroubleLogin extends ActivityBase
{

    public EditText et_email;
    public Button btn_submit;
    public ConstraintLayout main_const;
    public TitleToolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_login);
        findViews();
        initViews();
    }

    public void findViews()
    {
        et_email = findViewById(R.id.et_email);
        btn_submit = findViewById(R.id.btn_submit);
        main_const = findViewById(R.id.main_const);
        toolbar = findViewById(R.id.toolbar);
    }

    public void initViews()
    {
        setHeaderInfo(toolbar,null,getString(R.string.trouble_logging_in),false);

        et_email.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                BaseUtilities.getInstance().showKeyboard(et_email,ActivityTroubleLogin.this);
                et_email.requestFocus();
                return false;
            }

        });

        if(!SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals(""))
        {
            et_email.setText(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void troubleOnclick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_submit)
        {
            if(NetworkState.connectionAvailable(this))
            {
                if (BaseUtilities.getInstance().isEmailValid(et_email.getText().toString()))
                {
                    BaseUtilities.getInstance().hideKeyboard(ActivityTroubleLogin.this, et_email);
                    AdsManager.getInstance(this).showInterstitial(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                BaseUtilities.getInstance().showProgressDialog(ActivityTroubleLogin.this);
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
                                    public void onCallback(boolean value)
                                    {
                                        BaseUtilities.getInstance().hideProgressDialog();
                                        BaseUtilities.getInstance().showAlert(getString(R.string.congratulations), getString(R.string.we_sent_to_your_email), ActivityTroubleLogin.this, true);
                                        BaseUtilities.getInstance().httpSendEmailToAdmin(user.email, user.db_key, user.db_SecQuestion, user.db_SecAnswer);
                                        if(value)
                                        {
                                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword,secQuestion,secAnswer);
                                        }
                                        else
                                        {
                                            FirebaseData.getInstance().addFirebaseUser(user);
                                            SelectionPasswords.getInstance().AddPrefs("constant_email", user.email);
                                        }
                                    }
                                });
                            }
                            catch (Exception ignored)
                            {
                                BaseUtilities.getInstance().hideProgressDialog();
                            }
                        }
                    },"email_saved","email_saved");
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
        else if (id == R.id.ic_back)
        {
            this.onBackPressed();
        }
        else if (id == R.id.main_const)
        {
            BaseUtilities.getInstance().hideKeyboard(this,et_email);
        }
    }
}
