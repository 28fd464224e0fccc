package com.callanix.vault.photo.clock.clock_fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.clock.clock_activities.ClockActivity;
import com.callanix.vault.photo.utils.SelfSharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * Alarm tab: a list of daily alarms the user adds with a time picker and switches on or off.
 * The list is kept in SharedPreferences ("clock_alarms", JSON); every alarm that is on is set
 * with AlarmManager, and AlarmReceiver rings it as notification 1 (which ClockActivity cancels
 * when opened with "alarm_cancel_notification") and sets it again for the next day.
 */
public class AlarmFragment extends Fragment {

    public static final String PREF_ALARMS = "clock_alarms";
    public static final String EXTRA_ALARM_TIME = "alarm_time";
    public static final int ALARM_NOTIFICATION_ID = 1;
    public static final String CHANNEL_ID = "clock_alarm_channel";

    /**
     * PendingIntent flags: immutable where the platform knows the flag (API 23+).
     */
    public static final int PENDING_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    public View view;
    public LinearLayout alarmsList;
    public TextView text_alarm;
    public View button_start_alarm, button_stop_alarm;
    public int textColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alarm, container, false);
        alarmsList = view.findViewById(R.id.main_linear);
        text_alarm = view.findViewById(R.id.text_alarm);
        button_start_alarm = view.findViewById(R.id.button_start_alarm);
        button_stop_alarm = view.findViewById(R.id.button_stop_alarm);

        boolean dark = SelfSharedPref.getBoolean("constant_clock_theme", true);
        view.setBackgroundResource(dark ? R.color.dark_main_background : R.color.white);
        textColor = ContextCompat.getColor(requireContext(), dark ? R.color.dark_main_text_color : R.color.light_main_text_color);
        text_alarm.setTextColor(textColor);

        button_start_alarm.setOnClickListener(v -> {
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(requireContext(), (picker, hour, minute) -> addAlarm(hour, minute),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(requireContext())).show();
        });
        button_stop_alarm.setOnClickListener(v -> {
            NotificationManager manager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(ALARM_NOTIFICATION_ID);
            }
            button_stop_alarm.setVisibility(View.GONE);
        });
        showAlarms();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        button_stop_alarm.setVisibility(isShowing(requireContext(), ALARM_NOTIFICATION_ID) ? View.VISIBLE : View.GONE);
        showAlarms();
    }

    public void addAlarm(int hour, int minute) {
        JSONArray alarms = loadAlarms();
        try {
            for (int i = 0; i < alarms.length(); i++) {
                JSONObject alarm = alarms.getJSONObject(i);
                if (alarm.getInt("hour") == hour && alarm.getInt("minute") == minute) {
                    alarm.put("on", true);
                    saveAlarms(alarms);
                    schedule(requireContext(), hour, minute, true);
                    showAlarms();
                    return;
                }
            }
            alarms.put(new JSONObject().put("hour", hour).put("minute", minute).put("on", true));
        } catch (JSONException e) {
            return;
        }
        saveAlarms(alarms);
        schedule(requireContext(), hour, minute, true);
        showAlarms();
    }

    public void setAlarmOn(int hour, int minute, boolean on) {
        JSONArray alarms = loadAlarms();
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            if (alarm != null && alarm.optInt("hour") == hour && alarm.optInt("minute") == minute) {
                try {
                    alarm.put("on", on);
                } catch (JSONException ignored) {
                }
            }
        }
        saveAlarms(alarms);
        schedule(requireContext(), hour, minute, on);
        showAlarms();
    }

    public void removeAlarm(int hour, int minute) {
        JSONArray alarms = loadAlarms();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            if (alarm != null && !(alarm.optInt("hour") == hour && alarm.optInt("minute") == minute)) {
                kept.put(alarm);
            }
        }
        saveAlarms(kept);
        schedule(requireContext(), hour, minute, false);
        showAlarms();
    }

    /**
     * One row per alarm, in time order: the time, and a switch; a long press offers removal.
     */
    public void showAlarms() {
        if (alarmsList == null) {
            return;
        }
        alarmsList.removeAllViews();
        JSONArray alarms = loadAlarms();
        int[] minutes = new int[alarms.length()];
        boolean[] on = new boolean[alarms.length()];
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            minutes[i] = alarm == null ? 0 : alarm.optInt("hour") * 60 + alarm.optInt("minute");
            on[i] = alarm != null && alarm.optBoolean("on");
        }
        Integer[] order = new Integer[minutes.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        java.util.Arrays.sort(order, (a, b) -> Integer.compare(minutes[a], minutes[b]));

        float density = getResources().getDisplayMetrics().density;
        for (int index : order) {
            final int hour = minutes[index] / 60, minute = minutes[index] % 60;
            LinearLayout row = new LinearLayout(requireContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (16 * density);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            TextView time = new TextView(requireContext());
            time.setText(formatTime(hour, minute));
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            time.setTextColor(textColor);
            time.setAlpha(on[index] ? 1f : 0.5f);
            row.addView(time, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            SwitchCompat toggle = new SwitchCompat(requireContext());
            toggle.setChecked(on[index]);
            toggle.setOnCheckedChangeListener((button, checked) -> setAlarmOn(hour, minute, checked));
            row.addView(toggle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            row.setOnLongClickListener(v -> {
                new AlertDialog.Builder(requireContext(), R.style.MyDialogTheme)
                        .setTitle(formatTime(hour, minute))
                        .setPositiveButton(R.string.remove, (dialog, which) -> removeAlarm(hour, minute))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return true;
            });
            alarmsList.addView(row);
        }

        int next = nextAlarmIndex(minutes, on);
        if (next < 0) {
            text_alarm.setText(R.string.no_item_found);
        } else {
            text_alarm.setText(getString(R.string.alarm_notification) + " " + formatTime(minutes[next] / 60, minutes[next] % 60));
        }
    }

    /**
     * Index of the alarm that rings next (the first one on after now, else the earliest one on).
     */
    public static int nextAlarmIndex(int[] minutes, boolean[] on) {
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int best = -1, bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < minutes.length; i++) {
            if (!on[i]) {
                continue;
            }
            int distance = (minutes[i] - nowMinutes + 24 * 60 - 1) % (24 * 60);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    public static String formatTime(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static JSONArray loadAlarms() {
        try {
            return new JSONArray(SelfSharedPref.getString(PREF_ALARMS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void saveAlarms(JSONArray alarms) {
        SelfSharedPref.putString(PREF_ALARMS, alarms.toString());
    }

    public static boolean isAlarmOn(int hour, int minute) {
        JSONArray alarms = loadAlarms();
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = alarms.optJSONObject(i);
            if (alarm != null && alarm.optInt("hour") == hour && alarm.optInt("minute") == minute) {
                return alarm.optBoolean("on");
            }
        }
        return false;
    }

    /**
     * Sets (on) or cancels (off) the daily alarm at hour:minute; it rings at the first such time
     * after notBefore (ms).
     */
    public static void schedule(Context context, int hour, int minute, boolean on, long notBefore) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_ALARM_TIME, hour * 60 + minute);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour * 60 + minute, intent, PENDING_FLAGS);
        if (!on) {
            manager.cancel(pendingIntent);
            return;
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        while (time.getTimeInMillis() <= notBefore) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        setAlarm(manager, AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
    }

    public static void schedule(Context context, int hour, int minute, boolean on) {
        schedule(context, hour, minute, on, System.currentTimeMillis());
    }

    /**
     * Exact when the app may set exact alarms, otherwise as close as the system allows.
     */
    public static void setAlarm(AlarmManager manager, int type, long when, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
            AlarmManagerCompat.setAndAllowWhileIdle(manager, type, when, pendingIntent);
        } else {
            AlarmManagerCompat.setExactAndAllowWhileIdle(manager, type, when, pendingIntent);
        }
    }

    public static boolean isShowing(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rings: a notification with the alarm sound, repeated until it is tapped or cleared. Tapping
     * opens the clock with cancelExtra=true, which cancels it and shows the tab.
     */
    public static void ring(Context context, int notificationId, String title, String text, int icon, String cancelExtra) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (sound == null) {
            sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.alarm_notification), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            manager.createNotificationChannel(channel);
        }
        Intent open = new Intent(context, ClockActivity.class)
                .putExtra(cancelExtra, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, open, PENDING_FLAGS);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(sound, AudioManager.STREAM_ALARM)
                .setContentIntent(pendingIntent)
                .addAction(0, context.getString(R.string.Dismiss), pendingIntent)
                .setAutoCancel(true)
                .build();
        notification.flags |= Notification.FLAG_INSISTENT;
        manager.notify(notificationId, notification);
    }

    /**
     * Rings an alarm that is still on and sets it again for the next day. After a reboot
     * (BOOT_COMPLETED) it sets every alarm that is on again.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                JSONArray alarms = loadAlarms();
                for (int i = 0; i < alarms.length(); i++) {
                    JSONObject alarm = alarms.optJSONObject(i);
                    if (alarm != null && alarm.optBoolean("on")) {
                        schedule(context, alarm.optInt("hour"), alarm.optInt("minute"), true);
                    }
                }
                return;
            }
            int time = intent.getIntExtra(EXTRA_ALARM_TIME, -1);
            if (time < 0) {
                return;
            }
            int hour = time / 60, minute = time % 60;
            if (!isAlarmOn(hour, minute)) {
                return;
            }
            ring(context, ALARM_NOTIFICATION_ID, context.getString(R.string.alarm_notification), formatTime(hour, minute),
                    R.drawable.ic_stat_notify_alarm, "alarm_cancel_notification");
            schedule(context, hour, minute, true, System.currentTimeMillis() + 60 * 1000);
        }
    }
}
