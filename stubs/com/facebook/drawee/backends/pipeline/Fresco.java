// Stand-in for Fresco's entry point (its native image pipeline cannot load on this host): records that the app initialised it.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static volatile boolean sIsInitialized = false;

    public static void initialize(Context context) {
        sIsInitialized = true;
    }

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }
}
