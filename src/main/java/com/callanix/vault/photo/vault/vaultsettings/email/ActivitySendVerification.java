package com.callanix.vault.photo.vault.vaultsettings.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.models.CurrentFirebaseUser;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.TitleToolbar;
import com.callanix.vault.photo.vault.hiddenbrowser.NetworkState;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivitySendVerification extends ActivityBase
{

    public String TAG = ActivitySendVerification.class.getCanonicalName();
    public Button btn_send_verification_code,btn_submit;
    public EditText et_verification_code;
    public TitleToolbar toolbar;
    public TextView current_email,cannot_get_code;
    public LinearLayout email_linear;
    private CountDownTimer resendTimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verification);
        finsViews();
        initViews();
    }

    @Override
    public void onDestroy()
    {
        if (resendTimer != null)
        {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    public void finsViews()
    {
        email_linear = findViewById(R.id.email_linear);
        cannot_get_code = findViewById(R.id.cannot_get_code);
        current_email = findViewById(R.id.current_email);
        et_verification_code = findViewById(R.id.et_verification_code);
        btn_send_verification_code = findViewById(R.id.btn_send_verification_code);
        btn_submit = findViewById(R.id.btn_submit);
        toolbar = findViewById(R.id.toolbar);
    }

    public void initViews()
    {
        setHeaderInfo(toolbar,null,getString(R.string.enter_verification_code),false);
        cannot_get_code.setVisibility(View.GONE);
        if(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")).equals(""))
        {
            email_linear.setVisibility(View.INVISIBLE);
            btn_submit.setVisibility(View.GONE);
        }
        else
        {
            email_linear.setVisibility(View.VISIBLE);
            current_email.setText(SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));
            btn_submit.setVisibility(View.VISIBLE);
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

    public void verificationOnclick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_send_verification_code)
        {
            if(NetworkState.connectionAvailable(this))
            {
                final String email = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
                BaseUtilities.getInstance().httpSendEmail(email);

                BaseUtilities.getInstance().showProgressDialog(this);
                btn_send_verification_code.setEnabled(false);

                resendTimer = new CountDownTimer(60 * 1000, 1000)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        btn_send_verification_code.setText(getString(R.string.resend, millisUntilFinished / 1000));
                        cannot_get_code.setVisibility(View.VISIBLE);
                        BaseUtilities.getInstance().hideProgressDialog();
                    }
                    @Override
                    public void onFinish()
                    {
                        cannot_get_code.setVisibility(View.INVISIBLE);
                        btn_send_verification_code.setEnabled(true);
                        btn_send_verification_code.setText(getString(R.string.send));
                    }
                }.start();
            }
            else
            {
                NetworkState.showNetworkDialog(this);
            }
        }
        else if (id == R.id.btn_submit)
        {
            AdsManager.getInstance(this).showInterstitial(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (et_verification_code.getText().toString().length() == 6)
                        {
                            BaseUtilities.getInstance().hideKeyboard(ActivitySendVerification.this, et_verification_code);
                            BaseUtilities.getInstance().showProgressDialog(ActivitySendVerification.this);

                            Map<String, Object> data = new HashMap<>();
                            data.put("uid", CurrentFirebaseUser.user.id);
                            data.put("verifCode", et_verification_code.getText().toString());

                            FirebaseFunctions mFunctions;
                            mFunctions = FirebaseFunctions.getInstance();

                            mFunctions
                                    .getHttpsCallable("getVerificationCode")
                                    .call(data)
                                    .continueWith(new Continuation<HttpsCallableResult, String>()
                                    {
                                        @Override
                                        public String then(Task<HttpsCallableResult> task)
                                        {
                                            String result = "";
                                            try
                                            {
                                                result = (String) task.getResult().getData();
                                            }
                                            catch (Exception e)
                                            {
                                                Log.d("TAG", e.toString());
                                            }
                                            BaseUtilities.getInstance().hideProgressDialog();
                                            if (result.equals("") || result.equals("false"))
                                            {
                                                et_verification_code.setText("");
                                                Toast.makeText(ActivitySendVerification.this, R.string.verification_code_incorect, Toast.LENGTH_LONG).show();
                                            } else
                                            {
                                                Intent intent = new Intent(ActivitySendVerification.this, Start_Activity.class);
                                                intent.putExtra("verification_code", true);
                                                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ActivitySendVerification.this, intent);
                                                finish();
                                            }
                                            return result;
                                        }
                                    });

                        }
                        else
                        {
                            Toast.makeText(ActivitySendVerification.this,R.string.verification_code_incorect,Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e)
                    {
                        Log.d(TAG, e.toString());
                        BaseUtilities.getInstance().hideProgressDialog();
                    }
                }
            },TAG,TAG);
        }
        else if (id == R.id.ic_back)
        {
            this.onBackPressed();
        }
        else if (id == R.id.trouble_loging)
        {
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(this, new Intent(this, ActivityTroubleLogin.class));
        }
        else if (id == R.id.cannot_get_code)
        {
            BaseUtilities.getInstance().showAlert(getString(R.string.can_not_get_verification_code),getString(R.string.go_junk_box),this,false);
        }
        else if (id == R.id.main_const)
        {
            BaseUtilities.getInstance().hideKeyboard(this,et_verification_code);
        }
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null) return;
        context.startActivity(intent);
    }
}
