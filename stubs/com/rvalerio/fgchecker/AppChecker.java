// Stand-in for fgchecker (not served here): polls which app is in the foreground (from UsageStatsManager events) and reports it to a listener.
package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppChecker {

    /** How far back the usage events are read on each check. */
    private static final long LOOKBACK_MS = 10_000;

    public interface Listener {
        void onForeground(String packageName);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener anyListener;
    private int timeout = 1000;
    private String lastForeground;
    private Context context;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (anyListener != null) {
                anyListener.onForeground(getForegroundApp(context));
            }
            handler.postDelayed(this, timeout);
        }
    };

    /** The listener is told the foreground package on every check. */
    public AppChecker whenAny(Listener listener) {
        this.anyListener = listener;
        return this;
    }

    /** Milliseconds between two checks. */
    public AppChecker timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** Starts checking now and then every timeout milliseconds on the main thread. */
    public void start(Context context) {
        this.context = context.getApplicationContext();
        handler.removeCallbacks(check);
        handler.post(check);
    }

    /** Stops the checks. */
    public void stop() {
        handler.removeCallbacks(check);
    }

    /**
     * The package of the last activity brought to the foreground among the usage events of the last few
     * seconds; when there is none (nothing changed, or no usage access), the last one found before (null at first).
     */
    public String getForegroundApp(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return lastForeground;
        }
        long now = System.currentTimeMillis();
        // the end is exclusive: + 1 takes in an event of this very millisecond
        UsageEvents events = usm.queryEvents(now - LOOKBACK_MS, now + 1);
        if (events == null) {
            return lastForeground;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                lastForeground = event.getPackageName();
            }
        }
        return lastForeground;
    }
}
