// Stand-in for the AppLovin MAX SDK (ads cannot run here): initialisation completes at once with no ad network behind it, so no banner or interstitial ever loads (the rewarded stand-in loads at once and shows nothing).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private volatile boolean initialized = false;
    private String mediationProvider;
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Like the SDK, the listener is called once, later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            INSTANCE.initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(INSTANCE.configuration);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }
}
