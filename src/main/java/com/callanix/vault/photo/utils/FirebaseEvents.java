/*
 * Logs analytics events through the app's shared FirebaseAnalytics object: content selection, item
 * views, return visits and ad revenue reported by AppLovin MAX. Each method reads
 * App.mFirebaseAnalytics when called. trackItem and trackRetention skip logging when it is null.
 * log_Firebase_Event has no such check, and ads_cost_Event catches and drops any failure.
 */
package com.callanix.vault.photo.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.callanix.vault.photo.app.App;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEvents {
    public static String TAG = FirebaseEvents.class.getCanonicalName();
    public static FirebaseEvents instance;


    public static FirebaseEvents getInstance() {
        if (instance == null) {
            instance = new FirebaseEvents();
        }
        return instance;
    }

    public void log_Firebase_Event(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

    /**
     * Static, unlike the other loggers. It uses the same string as item id and name, and a fixed
     * value and quantity of 1.
     */
    public static void trackItem(String data) {

        try {
            if (App.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, data);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, data);
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1.0);
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Always logs RETURN, and on the 2nd, 4th and 7th open also a numbered event; e.g. openCount 4
     * logs RETURN4. Each event carries one parameter whose name and value are both the event name.
     */
    public void trackRetention(long openCount) {

        if (App.mFirebaseAnalytics != null) {
            String event = "RETURN";

            Bundle eventParams = new Bundle();
            eventParams.putString(event, event);
            App.mFirebaseAnalytics.logEvent(event, eventParams);

            if (openCount == 2 || openCount == 4 || openCount == 7) {
                String final_add_retention = "RETURN" + openCount;
                Bundle eventParams2 = new Bundle();
                eventParams2.putString(final_add_retention, final_add_retention);
                App.mFirebaseAnalytics.logEvent(final_add_retention, eventParams2);
            }
        }
    }

    public void ads_cost_Event(Context context, MaxAd ad) {
        try {
            double revenue = ad.getRevenue();        // In USD
            // The country code comes from the SDK configuration, so the SDK must already be
            // initialized for this context.
            AppLovinSdkConfiguration configuration = AppLovinSdk.getInstance(context).getConfiguration();
            String countryCode = configuration.getCountryCode();
            String networkName = ad.getNetworkName();
            String placement = ad.getPlacement();
            String networkPlaceement = ad.getNetworkPlacement();
            MaxAdFormat adFormat = ad.getFormat();
            String id = ad.getAdUnitId();
            // Parameters follow an ad-revenue layout, with the platform fixed to MAX, the unit
            // name taken from the ad unit id, and the currency USD.
            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", "MAX");
            bundle.putString("ad_unit_name", id);
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            bundle.putString("ad_source", networkName);
            bundle.putString("ad_format", adFormat.toString());
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);

            // Any exception, such as a null analytics object or configuration, is swallowed and
            // the event is lost.
            App.mFirebaseAnalytics.logEvent("ADS_COST", bundle);
        } catch (Exception e) {

        }
    }
}
