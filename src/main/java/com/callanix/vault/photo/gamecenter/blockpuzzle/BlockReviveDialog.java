/*
 * Shows the revive offer with the best and current scores and runs a ten-second countdown. It
 * reports revive, cancel, back press or timeout to one outside listener through onClick. Scores
 * must be set before the view is created, because they are copied into text only then. The timer
 * is created in onCreateView and cancelled on every exit path. A flag set in onSaveInstanceState
 * makes onClick do nothing while dismiss would fail.
 */
package com.callanix.vault.photo.gamecenter.blockpuzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.callanix.vault.photo.R;
import com.callanix.vault.photo.base.ActivityBase;
import com.callanix.vault.photo.utils.AdsManager;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.concurrent.TimeUnit;

public class BlockReviveDialog extends DialogFragment implements View.OnClickListener {
    public View.OnClickListener onClickListener;
    /**
     * Non-null only while a countdown runs; cancelCountTimer and onFinish reset it to null.
     */
    public CountDownTimer countTimer;
    public TextView reviveCounter;
    /**
     * Set once state is saved, when dismiss() would throw. It is cleared each time the view is
     * created or the dialog resumes.
     */
    public boolean saveInstanceStateInProgress = false;
    /**
     * Read only in onCreateView; setting it after that does not change the shown text.
     */
    public int bestScore;
    public int currentScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        getDialog().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View view = inflater.inflate(R.layout.dialog_block_revive, null);

        ((ActivityBase) getActivity()).bannerView = view.findViewById(R.id.bannerView);
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView);

        setCancelable(true);

        TextView textView = view.findViewById(R.id.bestScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(bestScore));
        }

        textView = view.findViewById(R.id.currentScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(currentScore));
        }

        View reviveButton = view.findViewById(R.id.reviveButton);
        if (reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }

        View cancelButton = view.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View themeMainLayout = view.findViewById(R.id.themeMainLayout);
        if (themeMainLayout != null) {
            // The background comes from a stored preference, so the dialog follows the chosen
            // theme.
            themeMainLayout.setBackground(SelfSharedPref.getBackgroundDrawable(inflater.getContext()));
        }
        reviveCounter = view.findViewById(R.id.reviveCounter);

        // Ten seconds in total with a tick every 500 ms, so the shown number changes within half a
        // second of each whole-second boundary.
        countTimer = new CountDownTimer(10000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    // toSeconds truncates; for example, 7400 ms left shows 7.
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before onClick so the cancelCountTimer call inside it does nothing to a
                // timer that has already finished. The timeout then reaches the listener with a
                // null view, like a cancel.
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
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onFinish cannot call onClick after the view is gone.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveInstanceStateInProgress = true;
    }

    @Override
    public void onClick(View v) {
        // While state is saved, the whole event is dropped: the dialog stays, the timer is not
        // cancelled, and the listener is not called.
        if (saveInstanceStateInProgress) {
            return;
        }
        // The dialog is dismissed and the timer stopped before the listener runs, so the dialog is
        // already closed and its countdown silent during the callback.
        dismiss();
        cancelCountTimer();

        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside tap is reported the same way as a timeout, with a null view.
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    /**
     * A second call finds null and returns, so every exit path can call this without checking
     * first.
     */
    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
