// Stand-in for SafeDK's DexBridge (SafeDK has no public artifact): SafeDK only instruments the ad SDKs, which are stand-ins here, so there is nothing to hook before App.onCreate.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {

    public static void appClassOnCreateBefore(Application application) {
        // No ad SDK to instrument: nothing to do.
    }
}
