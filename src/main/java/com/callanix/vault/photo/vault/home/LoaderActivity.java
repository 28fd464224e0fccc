/*
 * Shows a loading screen with a frame animation, then shows an interstitial ad and forwards to the
 * screen stored in activityToGoAfterLoader. onCreate waits 500 ms, starts the animation and calls
 * goHome. goHome waits a further timeLoader ms, sets adShowed and leaves navigation to the ad
 * manager's completion callback. onStart schedules a fallback at 5500 ms that opens Start_Activity
 * unless adShowed is set by then.
 */
package com.callanix.vault.photo.vault.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.clock.Start_Activity;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.BaseUtilities;
import com.callanix.vault.photo.utils.SelfSharedPref;

public class LoaderActivity extends ActivityBase {

    public String TAG = LoaderActivity.class.getCanonicalName();
    /**
     * Read from the reverify extra; stays false when the launching intent carries no extras.
     */
    public boolean reverify ;
    /**
     * Set by goHome when the ad step begins; the onStart fallback reads it to decide whether to
     * take over.
     */
    public boolean adShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);
        context = this;

        if (getIntent().getExtras() != null)
        {
            reverify = getIntent().getBooleanExtra("reverify", false);
        }

        // The animation starts and goHome is called only if the progress_bar view exists;
        // otherwise only the onStart fallback moves the user on.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ImageView imView = findViewById(R.id.progress_bar);
                if (imView != null) {
                    imView.setVisibility(View.VISIBLE);
                    AnimationDrawable mAnimation = (AnimationDrawable) imView.getDrawable();
                    mAnimation.setCallback(imView);
                    mAnimation.setVisible(true, true);
                    mAnimation.start();
                    goHome();
                }
            }
        }, 500);
    }

    @Override
    public void onStart() {
        super.onStart();

        //In case of ads loading time is exceeded -> close the loader activity and start the start activity
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // adShowed becomes true 500 + timeLoader ms after onCreate. With a timeLoader of
                // 2000 it is true by 2500 ms and this does nothing; a timeLoader above 5000 lets
                // this branch open Start_Activity first.
                if (!adShowed) {
                    startActivity(new Intent(LoaderActivity.this, Start_Activity.class));
                    finish();
                }
            }
        }, 5500);
    }

    public void goHome() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                adShowed = true;
                AdsManager.getInstance(LoaderActivity.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = null;

                        // With no stored target the loader goes back instead of starting a screen.
                        if (activityToGoAfterLoader == null)
                        {
                            onBackPressed();
                        }
                        else {
                            intent = new Intent(LoaderActivity.this, Start_Activity.class);

                            // Without reverify, or with reverify but constant_re_verify false, the
                            // stored target opens. With both true, Start_Activity opens in a
                            // cleared task, unless the target's name contains ClockActivity's,
                            // where the plain Start_Activity intent above is kept.
                            if (reverify) {
                                if (SelfSharedPref.getBoolean("constant_re_verify", false)) {
                                    //on re-verify Start_Activity is the target unless the clock was requested
                                    if (!activityToGoAfterLoader.getCanonicalName().contains(ClockActivity.class.getCanonicalName()))
                                        intent = new Intent(LoaderActivity.this, Start_Activity.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                }
                                else
                                    intent = new Intent(LoaderActivity.this, activityToGoAfterLoader);
                            }
                            else intent = new Intent(LoaderActivity.this, activityToGoAfterLoader);


                            intent.putExtra("Clock", true);
                            intent.putExtra("Loader", true);
                            startActivity(intent);
                            BaseUtilities.getInstance().swipeBetweenActivities(LoaderActivity.this);
                            finish();

                            // Every target except ActivityHome arms the interstitial for its next
                            // resume.
                            if (!activityToGoAfterLoader.getCanonicalName().contains(ActivityHome.class.getCanonicalName())) {
                                AdsManager.setShowInterstitialOnResume(true);
                            }

                            // Reset so a later loader run without a new target takes the
                            // onBackPressed path.
                            activityToGoAfterLoader = null;
                        }
                    }
                }, "LOADING", "LOADING");
            }
        }, timeLoader);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
