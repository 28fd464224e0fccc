package com.callanix.vault.photo.clock.clock_fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.utils.SelfSharedPref;

import java.util.Locale;

/**
 * Timer tab. The duration is picked (hours, minutes, seconds) by tapping the time; Start counts
 * it down, Stop/Resume pause and go on, Reset stops it. At zero it rings as notification 2
 * (ClockActivity cancels it when opened with "timer_cancel_notification"). The end time is kept
 * (SystemClock.elapsedRealtime) in SharedPreferences and set with AlarmManager, so it also rings
 * when the app is not open.
 */
public class TimerFragment extends Fragment {

    public static final int TIMER_NOTIFICATION_ID = 2;
    public static final String PREF_DURATION = "timer_duration";
    public static final String PREF_END = "timer_end";
    public static final String PREF_LEFT = "timer_left";

    public View view;
    public TextView text_timer;
    public ProgressBar progress_bar_timer;
    public View button_start_timer;
    public Button button_stop_resume_timer, button_reset_timer;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showState();
            if (SelfSharedPref.getLong(PREF_END, 0) > 0) {
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timer, container, false);
        text_timer = view.findViewById(R.id.text_timer);
        progress_bar_timer = view.findViewById(R.id.progress_bar_timer);
        button_start_timer = view.findViewById(R.id.button_start_timer);
        button_stop_resume_timer = view.findViewById(R.id.button_stop_resume_timer);
        button_reset_timer = view.findViewById(R.id.button_reset_timer);

        boolean dark = SelfSharedPref.getBoolean("constant_clock_theme", true);
        view.setBackgroundResource(dark ? R.color.dark_main_background : R.color.white);
        text_timer.setTextColor(ContextCompat.getColor(requireContext(), dark ? R.color.dark_main_text_color : R.color.light_main_text_color));
        progress_bar_timer.setMax(1000);

        text_timer.setOnClickListener(v -> {
            if (isIdle()) {
                showDurationDialog();
            }
        });
        button_start_timer.setOnClickListener(v -> {
            if (SelfSharedPref.getLong(PREF_DURATION, 0) <= 0) {
                showDurationDialog();
            } else {
                startTimer(SelfSharedPref.getLong(PREF_DURATION, 0));
            }
        });
        button_stop_resume_timer.setOnClickListener(v -> {
            if (SelfSharedPref.getLong(PREF_END, 0) > 0) {
                stopTimer();
            } else {
                startTimer(SelfSharedPref.getLong(PREF_LEFT, 0));
            }
        });
        button_reset_timer.setOnClickListener(v -> resetTimer());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    public boolean isIdle() {
        return SelfSharedPref.getLong(PREF_END, 0) <= 0 && SelfSharedPref.getLong(PREF_LEFT, 0) <= 0;
    }

    public void showDurationDialog() {
        View picker = LayoutInflater.from(requireContext()).inflate(R.layout.partial_timer_picker, null, false);
        NumberPicker hours = picker.findViewById(R.id.number_picker_hours);
        NumberPicker minutes = picker.findViewById(R.id.number_picker_minutes);
        NumberPicker seconds = picker.findViewById(R.id.number_picker_seconds);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        seconds.setMinValue(0);
        seconds.setMaxValue(59);
        long duration = SelfSharedPref.getLong(PREF_DURATION, 0) / 1000;
        hours.setValue((int) (duration / 3600));
        minutes.setValue((int) (duration / 60 % 60));
        seconds.setValue((int) (duration % 60));
        new AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
                .setTitle(R.string.dialog_timer_title)
                .setView(picker)
                .setPositiveButton(R.string.dialog_set, (dialog, which) -> {
                    SelfSharedPref.putLong(PREF_DURATION,
                            (hours.getValue() * 3600L + minutes.getValue() * 60L + seconds.getValue()) * 1000L);
                    showState();
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Counts down the given ms from now (a new start or a resume).
     */
    public void startTimer(long millis) {
        if (millis <= 0) {
            return;
        }
        long end = SystemClock.elapsedRealtime() + millis;
        SelfSharedPref.putLong(PREF_END, end);
        SelfSharedPref.putLong(PREF_LEFT, 0);
        schedule(requireContext(), end);
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopTimer() {
        long left = SelfSharedPref.getLong(PREF_END, 0) - SystemClock.elapsedRealtime();
        SelfSharedPref.putLong(PREF_END, 0);
        SelfSharedPref.putLong(PREF_LEFT, Math.max(left, 1));
        schedule(requireContext(), 0);
        showState();
    }

    public void resetTimer() {
        SelfSharedPref.putLong(PREF_END, 0);
        SelfSharedPref.putLong(PREF_LEFT, 0);
        schedule(requireContext(), 0);
        NotificationManager manager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(TIMER_NOTIFICATION_ID);
        }
        showState();
    }

    public void showState() {
        if (view == null) {
            return;
        }
        long duration = SelfSharedPref.getLong(PREF_DURATION, 0);
        long end = SelfSharedPref.getLong(PREF_END, 0);
        long left = SelfSharedPref.getLong(PREF_LEFT, 0);
        if (end > 0) {
            left = end - SystemClock.elapsedRealtime();
            if (left > duration) {
                // Set before a restart of the device: that count is lost.
                SelfSharedPref.putLong(PREF_END, 0);
                end = 0;
                left = 0;
            } else if (left <= 0) {
                // Reached zero while shown: ring now rather than wait for the alarm.
                SelfSharedPref.putLong(PREF_END, 0);
                schedule(requireContext(), 0);
                ringTimer(requireContext());
                left = 0;
                end = 0;
            }
        }
        boolean idle = end <= 0 && left <= 0;
        text_timer.setText(format(idle ? duration : left));
        progress_bar_timer.setProgress(idle || duration <= 0 ? 1000 : (int) Math.min(1000, left * 1000 / duration));
        button_start_timer.setVisibility(idle ? View.VISIBLE : View.GONE);
        button_stop_resume_timer.setVisibility(idle ? View.GONE : View.VISIBLE);
        button_reset_timer.setVisibility(idle ? View.GONE : View.VISIBLE);
        button_stop_resume_timer.setText(end > 0 ? R.string.button_stop : R.string.button_resume);
    }

    /**
     * HH:MM:SS, counting a started second as a whole one.
     */
    public static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Sets the ring for end (elapsedRealtime ms), or cancels it when end is 0.
     */
    public static void schedule(Context context, long end) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TIMER_NOTIFICATION_ID,
                new Intent(context, TimerReceiver.class), AlarmFragment.PENDING_FLAGS);
        if (end <= 0) {
            manager.cancel(pendingIntent);
        } else {
            AlarmFragment.setAlarm(manager, AlarmManager.ELAPSED_REALTIME_WAKEUP, end, pendingIntent);
        }
    }

    public static void ringTimer(Context context) {
        AlarmFragment.ring(context, TIMER_NOTIFICATION_ID, context.getString(R.string.timer_notification),
                format(SelfSharedPref.getLong(PREF_DURATION, 0)), R.drawable.ic_stat_notify_timer, "timer_cancel_notification");
    }

    /**
     * Rings the timer when its end time comes while the tab is not counting it down.
     */
    public static class TimerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SelfSharedPref.getLong(PREF_END, 0) <= 0) {
                return;
            }
            SelfSharedPref.putLong(PREF_END, 0);
            ringTimer(context);
        }
    }
}
