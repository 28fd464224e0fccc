/*
 * Presents a fullscreen revive offer with the best and current scores and a ten-second countdown.
 * The revive button, cancel button, a cancel and timer expiry all end in onClick, which dismisses
 * the dialog, stops the timer and hands the view to the registered listener (null for a cancel or
 * timeout). The scores are read only in onCreateView, so the setters must be called before the
 * dialog is shown. Every exit path stops the timer through cancelCountTimer, including view
 * destruction. Between onSaveInstanceState and the next onResume or onCreateView, onClick does
 * nothing.
 */
package com.callanix.vault.photo.gamecenter.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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

public class DialogDropNumberRevive extends DialogFragment implements View.OnClickListener {
    public String TAG = DialogDropNumberRevive.class.getCanonicalName();

    public View.OnClickListener onClickListener;

    /**
     * Null when the layout has no such view, in which case ticks update nothing.
     */
    public TextView reviveCounter;
    /**
     * Non-null only while a countdown runs; cancelCountTimer and onFinish set it back to null.
     */
    public CountDownTimer countTimer;

    /**
     * Set once the state is saved. While true, onClick neither dismisses nor notifies, because a
     * fragment transaction after onSaveInstanceState throws IllegalStateException. It is reset in
     * onCreateView and onResume.
     */
    public boolean saveInstanceStateInProgress = false;

    public int bestScore;
    public int currentScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so that a view created again after a state save accepts clicks.
        saveInstanceStateInProgress = false;

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View v = inflater.inflate(R.layout.drop_number_revive_dialog, null);

        ((ActivityBase) getActivity()).bannerView = v.findViewById(R.id.bannerView);
        // Throws ClassCastException if the hosting activity is not an ActivityBase.
        AdsManager.getInstance(getActivity()).checkBanner(((ActivityBase) getActivity()).bannerView);

        setCancelable(true);

        // bestScore
        TextView bestScoreNumber = v.findViewById(R.id.bestScoreNumber);
        if (bestScoreNumber != null) {
            bestScoreNumber.setText(String.valueOf(bestScore));
        }

        // Score
        TextView currentScoreNumber = v.findViewById(R.id.currentScoreNumber);
        if (currentScoreNumber != null) {
            currentScoreNumber.setText(String.valueOf(currentScore));
        }

        // Revive button
        RelativeLayout reviveButton = v.findViewById(R.id.reviveButton);
        if (reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }
        // Cancel button
        Button instButton = v.findViewById(R.id.cancelButton);
        if (instButton != null) {
            instButton.setOnClickListener(this);
        }

        View themeMainLayout = v.findViewById(R.id.themeMainLayout);
        if (themeMainLayout != null) {
            Drawable drawable = SelfSharedPref.getBackgroundDrawable(inflater.getContext());
            themeMainLayout.setBackground(drawable);
        }
        reviveCounter = v.findViewById(R.id.reviveCounter);
        // Ten-second countdown that ticks every 500 ms. toSeconds truncates, so 9600 ms remaining
        // shows 9.
        countTimer = new CountDownTimer(10000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            public void onFinish() {
                // Cleared before onClick so that cancelCountTimer skips a timer that has already
                // finished.
                countTimer = null;
                // A timeout reaches the listener like a cancel, with a null view.
                onClick(null);
            }
        };
        countTimer.start();
        return v;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        onClickListener = clickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer before the view is torn down so no later tick or finish acts on a dialog
        // without a view.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        try {
            // After a state save, clicks, cancels and a timeout are all dropped. The listener
            // hears nothing, and the dialog stays open.
            if (!saveInstanceStateInProgress) {
                // Dismisses first, then stops the timer, then notifies, so the listener runs once
                // the dialog is already closing.
                dismiss();
                cancelCountTimer();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        } catch (Exception e) {
            // An exception from dismissing or from the listener is only logged at debug level and
            // then swallowed.
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The timer is stopped even when the guard in onClick then skips dismissing and notifying.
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
     * Once countTimer is null, repeated calls do nothing.
     */
    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
