// Stand-in for the AppLovin MAX SDK (ads cannot run here): keeps the user's ad-consent choice on this device, as the SDK does.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLovinPrivacySettings {

    private static final String PREFS = "com.applovin.sdk.privacy";
    private static final String KEY_HAS_USER_CONSENT = "has_user_consent";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        prefs(context).edit().putBoolean(KEY_HAS_USER_CONSENT, hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean(KEY_HAS_USER_CONSENT, false);
    }

    public static boolean isUserConsentSet(Context context) {
        return prefs(context).contains(KEY_HAS_USER_CONSENT);
    }
}
