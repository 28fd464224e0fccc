package com.callanix.vault.photo.clock.clock_activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.camera.Camera;
import com.callanix.vault.photo.camera.ViewAutoFitTexture;
import com.callanix.vault.photo.clock.CustomViewPager;
import com.callanix.vault.photo.clock.clock_adapters.TabFragmentPagerAdapter;
import com.callanix.vault.photo.clock.clock_fragments.AlarmFragment;
import com.callanix.vault.photo.clock.clock_fragments.ClockFragment;
import com.callanix.vault.photo.clock.clock_fragments.StopwatchFragment;
import com.callanix.vault.photo.clock.clock_fragments.TimerFragment;
import com.callanix.vault.photo.clock.clock_models.Tab;
import com.callanix.vault.photo.database.SelectionPasswords;
import com.callanix.vault.photo.dialogs.DialogSetPassword;
import com.callanix.vault.photo.getfiles_hidden.GetAudioFolders;
import com.callanix.vault.photo.getfiles_hidden.GetImagesFolders;
import com.callanix.vault.photo.getfiles_hidden.GetInstalledApps;
import com.callanix.vault.photo.getfiles_hidden.GetVideoFolders;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.FirebaseCallback;
import com.callanix.vault.photo.utils.FirebaseData;
import com.callanix.vault.photo.utils.SelfSharedPref;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;

public class ClockActivity extends ActivityBase {
    public String TAG = ClockActivity.class.getCanonicalName();

    public Toolbar toolbar;
    public View home_showcase_background;
    public ConstraintLayout welcomeConstr;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public DialogSetPassword newFragment;

    public String tempPassword = "";
    public ViewAutoFitTexture textureView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar_my);
        home_showcase_background = findViewById(R.id.home_showcase_background);
        welcomeConstr = findViewById(R.id.welcome_constr);
        viewPager = findViewById(R.id.view_pager_my);
        initViews();
        if (SelfSharedPref.getBoolean("constant_intruder_access", false)) {
            textureView = findViewById(R.id.textureView);
            textureView.setSurfaceTextureListener(Camera.getInstance(this).textureListener);
        }
        try {
            new GetInstalledApps().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetImagesFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetVideoFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetAudioFolders().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            updatePasswordInFirrstore();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }


    @Override
    public void onNewIntent(Intent intentNotification) {

        super.onNewIntent(intentNotification);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (intentNotification.getBooleanExtra("timer_cancel_notification", false) && mNotificationManager != null) {
            mNotificationManager.cancel(TimerFragment.TIMER_NOTIFICATION_ID);
            viewPager.setCurrentItem(3);
        }
        if (intentNotification.getBooleanExtra("alarm_cancel_notification", false) && mNotificationManager != null) {
            mNotificationManager.cancel(AlarmFragment.ALARM_NOTIFICATION_ID);
            viewPager.setCurrentItem(1);
        }
        if (intentNotification.getBooleanExtra("alarm_notification_tab", false))
            viewPager.setCurrentItem(1);

        if (intentNotification.getStringExtra("shortcut_action") != null) {
            String shortcutAction = intentNotification.getStringExtra("shortcut_action");
            switch (shortcutAction) {
                case "clock":
                    viewPager.setCurrentItem(0);
                    break;
                case "alarm":
                    viewPager.setCurrentItem(1);
                    break;
                case "stopwatch":
                    viewPager.setCurrentItem(2);
                    break;
                case "timer":
                    viewPager.setCurrentItem(3);
                    break;
            }
        }
    }

    public final void initTabs() {
        tabLayout = findViewById(R.id.tab_layout_my);
        TabFragmentPagerAdapter adapterTabViewPager = new TabFragmentPagerAdapter(getSupportFragmentManager());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapterTabViewPager.addNewTab(new Tab("Clock", new ClockFragment()));
                adapterTabViewPager.addNewTab(new Tab("Alarm", new AlarmFragment()));
                adapterTabViewPager.addNewTab(new Tab("Stopwatch", new StopwatchFragment()));
                adapterTabViewPager.addNewTab(new Tab("Timer", new TimerFragment()));
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(adapterTabViewPager);
                tabLayout.setupWithViewPager(viewPager);
                onNewIntent(getIntent());
            }
        }, 100);


    }


    public void checkPermissionsAndPasswords() {
        try {
            if (BaseUtilities.getInstance().getCalcAppPrefs("constant_password").isEmpty()) {

                home_showcase_background.setVisibility(View.VISIBLE);
                if (!checkPermission()) {
                    show_Set_Password_Dialog(tempPassword.isEmpty());
                } else {
                    if (tempPassword.isEmpty()) {
                        Toast.makeText(this, R.string.not_found_password, Toast.LENGTH_LONG).show();
                    }
                    show_Set_Password_Dialog(false);
                }
            }
        } catch (Exception e) {
            toolbar.setVisibility(View.GONE);
            if (BaseUtilities.getInstance().getCalcAppPrefs("constant_password").isEmpty()) {
                show_Set_Password_Dialog(true);
            }
            Log.d(TAG, e.toString());
        }

    }

    public void initViews() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        initTabs();
        checkTheme();
    }

    public void show_Set_Password_Dialog(boolean whichImages) {

        try {
            if (newFragment == null)
                newFragment = DialogSetPassword.newInstance(
                        R.layout.dialog_set_password_hint_new,
                        getString(R.string.set_app_password),
                        getString(R.string.move_hands_steps), whichImages);
            if (newFragment.isAdded()) {
                return;
            }

            newFragment.show(getSupportFragmentManager(), "dialogSetPassword");
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }

    }


    public void show_Confirm_Password_Dialog(boolean isReEnter) {
        try {
            getSupportFragmentManager().executePendingTransactions();
            DialogSetPassword newFragment = DialogSetPassword.newInstance(
                    R.layout.dialog_set_password_hint_new,
                    getString(R.string.confirm_password),
                    getString(R.string.confirm_app_lock_password), isReEnter);
            newFragment.show(getSupportFragmentManager(), "dialogSetPassword");
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        checkPermissionsAndPasswords();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SelfSharedPref.getBoolean("constant_intruder_access", false)) {
                Camera.getInstance(this).startBackgroundThread();
                if (textureView.isAvailable()) {
                    Camera.getInstance(this).openCamera(textureView.getWidth(), textureView.getHeight());
                } else {
                    textureView.setSurfaceTextureListener(Camera.getInstance(this).textureListener);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (SelfSharedPref.getBoolean("constant_intruder_access", false)) {
            Camera.getInstance(this).stopBackgroundThread();
            Camera.getInstance(this).closeCamera();
        }
    }


    public void checkTheme() {

        if (SelfSharedPref.getBoolean("constant_clock_theme", true)) {
            toolbar.setBackground(getDrawable(R.color.dark_main_background));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.dark_main_text_color));
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_main_background));
            tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.dark_main_text_color));
        } else {
            toolbar.setBackground(getDrawable(R.color.light_main_background));
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.light_main_background));
            tabLayout.setTabTextColors(ContextCompat.getColorStateList(this, R.color.light_main_text_color));
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.light_main_text_color));
        }
    }

    public void updatePasswordInFirrstore() {
        try {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
            String firstPassword = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
            String secQuestion = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
            String secAnswer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));
            String emailByUser = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email"));
            if (acct != null) {
                FirebaseData.getInstance().getUserByEmail(acct.getEmail(), new FirebaseCallback() {
                    @Override
                    public void onCallback(boolean isAccessExists) {
                        if (isAccessExists) {
                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                        }
                    }
                });
            } else if (!emailByUser.equals("")) {
                FirebaseData.getInstance().getUserByEmail(emailByUser, new FirebaseCallback() {
                    @Override
                    public void onCallback(boolean isAccessExists) {
                        if (isAccessExists) {
                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }



}
