/*
 * Schedules reminder notifications through the system alarm service and shows them when the alarms
 * fire. setUpNotifyByString reads a digit string and first cancels earlier alarms with stopNotify.
 * It then registers one broadcast alarm per notification, each aimed at this same receiver with
 * its own request code, counting up from 1. When an alarm fires, onReceive calls showNotification,
 * which makes sure the channel exists, picks a random title and text from string resources and
 * posts a notification that opens Start_Activity. Request codes link scheduling to cancelling, so
 * both must use the same intent target and numbering.
 */
package com.callanix.vault.photo.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.clock.Start_Activity;

import java.util.Calendar;
import java.util.Random;

public class Notify extends BroadcastReceiver {

    /**
     * Channel ID used both when creating the channel and when building each notification; on
     * Android 8.0+ the two must match, or the notification has no channel.
     */
    public final String CHAN_ID = "com.hidden.vault.clock";
    /**
     * Fixed notification ID, so each new notification replaces the one still showing instead of
     * stacking.
     */
    public final int notId = 1893114;

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    // Each digit of sendIntervals is the number of notifications for one day, spaced two hours apart.
    public static void setUpNotifyByString(Context context, String sendIntervals) {
        // Example: "213" gives sum 6 and max 3. The sum bounds how many request codes cancelling
        // must cover, and the max sets the longest day's span.
        int[] result = sumOfNumbersAndMax(sendIntervals);

        // Cancelling before scheduling stops codes left from an earlier, longer schedule from
        // firing alongside the new ones.
        stopNotify(context, result[0]);

        int interval = result[1];

        // Per-day counts are capped at 7 here and in the loop below, so one day's notifications
        // span at most 12 hours.
        if (interval > 7) {
            interval = 7;
        }

        Calendar calendar = Calendar.getInstance();
        // Before 10:00 the day's first slot moves to 10:00 sharp; from 10:00 on it keeps the
        // current time of day.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            calendar.set(Calendar.HOUR_OF_DAY, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTimeInMillis();
        }

        int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour of the last notification on the busiest day: with interval 3 and hourNow 19, it is
        // 19 + 4 = 23.
        int countHoursAllFormula = hourNow + ((interval - 1) * 2);
        int minut = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int mil = calendar.get(Calendar.MILLISECOND);


        // If that last slot would reach 22:00 or later, the start is pulled back so the last slot
        // lands at 22:00. Tracing 19:15 with interval 3: the hour is set to 22:00, minus 4 hours
        // gives 18:00, so the slots are 18, 20 and 22. An exact-hour time such as 20:00:00.000
        // fails the minute/second/millisecond test and keeps its start.
        if (countHoursAllFormula >= 22 && (minut > 0 || sec > 0 || mil > 0)) {
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.getTimeInMillis();
            if (interval > 1)
                calendar.add(Calendar.HOUR_OF_DAY, -((interval - 1) * 2));
        }

        long nextNotify = calendar.getTimeInMillis();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, Notify.class);

        int i = 0;
        for (int j = 0; j < sendIntervals.length(); j++) {
            // Each day starts one day after the previous one, so the first day scheduled is
            // tomorrow. The offset advances even when a digit is 0.
            nextNotify += (24 * 60 * 60 * 1000);
            // getNumericValue returns -1 for characters that are neither digits nor letters, so
            // the inner loop runs zero times for them. Letters give 10 or more and are capped to
            // 7.
            int val = Math.min(Character.getNumericValue(sendIntervals.charAt(j)), 7);
            long nextNotifyInner = nextNotify;
            for (int k = 0; k < val; k++) {
                // Request codes start at 1 and run on across all days; "213" uses codes 1 to 6,
                // inside the 1-based range stopNotify cancels.
                i += 1;
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                        PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) :
                        PendingIntent.getBroadcast(context, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Type 0 is AlarmManager.RTC_WAKEUP, so the trigger is wall-clock milliseconds.
                // set() lets the system batch the alarm, so delivery may come late.
                am.set(0, nextNotifyInner, pendingIntent);
                // Slots within a day are two hours apart, starting from that day's start time.
                nextNotifyInner += (2 * 60 * 60 * 1000);
            }
        }
    }

    public static void stopNotify(Context context, int decline) {
        Intent alarmIntent = new Intent(context, Notify.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Always cancels at least codes 1 to 21, and more when decline is larger. Alarms are
        // matched by intent and request code, so these cancel the alarms set in
        // setUpNotifyByString.
        int j = Math.max(3 * 7, decline);

        for (int i = 1; i <= j; i++) {
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.getBroadcast(context, i, alarmIntent, PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getBroadcast(context, i, alarmIntent, 0);
            manager.cancel(pendingIntent);
        }
    }

    public final void showNotification(Context context) {

        // On Android 8.0+ the channel must exist before posting. Creating a channel that already
        // exists with the same ID does not make a duplicate, so calling this for each notification
        // is harmless.
        createNotificationChannel(context);

        Intent intent = new Intent(context, Start_Activity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a Start_Activity already at the top of the task instead
        // of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE) :
                PendingIntent.getActivity(context, 0, intent, 0);

        Resources notifRes = context.getResources();

        String title = getNotificationTitle(context);
        String text = getNotificationText(context);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHAN_ID)
                        .setSmallIcon(R.drawable.clock_white)
                        .setLargeIcon(BaseUtilities.getInstance().getIcon192(context))
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        notificationManager.notify(notId, builder.build());
    }

    public final void createNotificationChannel(Context context) {
        // Channels exist only from Android 8.0 (API 26); older versions rely on the builder's
        // priority and defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Resources notifRes = context.getResources();
            CharSequence name = notifRes.getString(R.string.channel_name_notific);
            String description = notifRes.getString(R.string.channel_description_notific);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHAN_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final String getNotificationText(Context context) {
        Resources notifRes = context.getResources();
        String text = notifRes.getString(R.string.notify5);
        Random random = new Random();
        // nextInt(7) yields 0 to 6 and every value has a case, so the notify5 value set above is
        // always replaced.
        switch (random.nextInt(7)) {
            case 0:
                text = notifRes.getString(R.string.notify1);
                break;
            case 1:
                text = notifRes.getString(R.string.notify2);
                break;
            case 2:
                text = notifRes.getString(R.string.notify3);
                break;
            case 3:
                text = notifRes.getString(R.string.notify4);
                break;
            case 4:
                text = notifRes.getString(R.string.notify5);
                break;
            case 5:
                text = notifRes.getString(R.string.notify6);
                break;
            case 6:
                text = notifRes.getString(R.string.notify7);
                break;
        }

        return text;
    }

    public final String getNotificationTitle(Context context) {
        Resources notifRes = context.getResources();
        String text = notifRes.getString(R.string.clock_notific_title);
        Random random = new Random();
        // Picks one of two titles with equal chance; both outcomes are covered.
        switch (random.nextInt(2)) {
            case 0:
                text = notifRes.getString(R.string.clock_notific_title);
                break;
            case 1:
                text = notifRes.getString(R.string.clock_notific_title2);
                break;
        }

        return text;
    }

    /**
     * Returns {sum, max} over characters whose numeric value is positive; digit 0 and non-digits
     * (-1) are skipped. Example "a0-2": 'a' counts as 10, so sum is 12 and max is 10. The caller
     * caps the max at 7 but uses the sum uncapped.
     */
    public static int[] sumOfNumbersAndMax(String input) {
        int sum = 0;
        int max = 0;
        int val = 0;
        for (int i = 0; i < input.length(); i++) {
            val = Character.getNumericValue(input.charAt(i));
            if (val > 0) {
                sum += val;
                if (max < val)
                    max = val;
            }
        }
        return new int[]{sum, max};
    }
}
