// Stand-in for SafeDK's Logger (SafeDK has no public artifact): writes the instrumentation's trace lines to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
