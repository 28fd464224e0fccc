/*
 * Measures the time since construction on the elapsedRealtime clock and logs it, in minutes, as
 * the "value" parameter of a named analytics event.
 */
package com.callanix.vault.photo.gamecenter.blockpuzzle;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackSessionTime {
    public final long sessionStartTime;

    public TrackSessionTime() {
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    public void trackSessionTime(Context context, String eventName) {
        long sessionEndTime = SystemClock.elapsedRealtime();
        long sessionLength = sessionEndTime - sessionStartTime;

        // Converts milliseconds to minutes; for example, 90000 ms gives 1.5.
        double minutesInSession = sessionLength / 1000.0 / 60.0;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (firebaseAnalytics == null) {
            return;
        }

        Bundle params = new Bundle();
        params.putDouble("value", minutesInSession);
        firebaseAnalytics.logEvent(eventName, params);
    }

}
