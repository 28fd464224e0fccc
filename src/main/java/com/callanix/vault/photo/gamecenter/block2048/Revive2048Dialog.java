/*
 * Shows a full-screen revive prompt with the best and current scores, a revive button, a cancel
 * button and a ten-second countdown. Every way out goes through onClick, which dismisses the
 * dialog, stops the timer and passes the tapped View, or null, to the listener set by
 * setOnClickListener. The ways out are a button tap, the countdown running out and the dialog
 * being cancelled. The scores are read in onCreateView, so setBestScore and setCurrentScore must
 * be called before the dialog is shown.
 */
package com.callanix.vault.photo.gamecenter.block2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.concurrent.TimeUnit;

public class Revive2048Dialog extends DialogFragment implements View.OnClickListener {

    /**
     * Seconds label updated by the countdown; it may be null if the layout lacks it.
     */
    public TextView reviveCounter;
    /**
     * Live countdown, or null once it has finished or been cancelled.
     */
    public CountDownTimer countTimer;
    /**
     * Set once state is saved. While it is true, onClick does nothing, because dismiss() after
     * onSaveInstanceState throws IllegalStateException. onCreateView and onStart reset it.
     */
    public boolean saveInstanceStateInProgress = false;
    public int bestScore;
    public int currentScore;

    /**
     * Receives the outcome: the revive or cancel button's View, or null when time ran out or the
     * dialog was cancelled.
     */
    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;
        // Window features must be requested before the content view is created, which is why this
        // runs at the top of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        View view = inflater.inflate(R.layout.dialog_2048_revive, null);
        setCancelable(true);

        ((ActivityBase) getActivity()).bannerView = view.findViewById(R.id.bannerView);
        // Assumes the host activity is an ActivityBase; the banner view is stored on it and then
        // handed to AdsManager to fill.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView);

        TextView bestScoreNumber = view.findViewById(R.id.bestScoreNumber);
        if(bestScoreNumber != null) {
            bestScoreNumber.setText(String.valueOf(bestScore));
        }

        TextView currentScoreNumber = view.findViewById(R.id.currentScoreNumber);
        if(currentScoreNumber != null) {
            currentScoreNumber.setText(String.valueOf(currentScore));
        }

        RelativeLayout reviveButton = view.findViewById(R.id.reviveButton);
        if(reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }

        Button cancelButton = view.findViewById(R.id.cancelButton);
        if(cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View layoutMain = view.findViewById(R.id.themeMainLayout);
        if(layoutMain != null) {
            layoutMain.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = view.findViewById(R.id.reviveCounter);
        // Runs ten seconds with a tick every 500 ms; the label shows whole seconds truncated, so
        // 9700 ms left shows "9".
        countTimer = new CountDownTimer(10000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            public void onFinish() {
                // Cleared first, so the cancelCountTimer call inside onClick finds nothing left to
                // cancel.
                countTimer = null;
                onClick(null);
            }
        };
        countTimer.start();

        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        saveInstanceStateInProgress = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view goes, so onFinish cannot call onClick on a torn-down
        // dialog.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if(!saveInstanceStateInProgress) {
            // The dialog is dismissed and the countdown stopped before the listener is told, so
            // the listener never sees the dialog showing or a running timer.
            dismiss();
            cancelCountTimer();
            if(onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelCountTimer();
        // Cancelling by the back key or an outside touch is reported like a timeout, with a null
        // View.
        onClick(null);
    }

    /* Parameters */
    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    public final void cancelCountTimer() {
        if(countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
