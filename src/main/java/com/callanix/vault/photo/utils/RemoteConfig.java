/*
 * Wraps Firebase Remote Config. init sets a one-hour minimum fetch interval, registers in-app
 * defaults from an XML resource and starts an asynchronous fetch-and-activate. showInterstitial
 * reads the SHOW_ADS flag, which reflects the defaults until a fetched value is activated.
 * loaderTime returns a fixed 2500.
 */
package com.callanix.vault.photo.utils;

import com.callanix.vault.photo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public abstract class RemoteConfig {

    public static String SHOW_ADS = "SHOW_ADS";

    public static void init() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public static boolean showInterstitial() {
        return FirebaseRemoteConfig.getInstance().getBoolean(SHOW_ADS);
    }

    public static long loaderTime() {
        return 2500;
    }
}
