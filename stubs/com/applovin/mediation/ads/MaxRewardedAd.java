// Stand-in for the AppLovin MAX SDK (ads cannot run here): a rewarded ad that loads at once and grants its reward at once, showing nothing; loadAd() reports onAdLoaded and showAd() reports onAdDisplayed, onUserRewarded, onAdHidden, later, on the main thread, to the listener set by then; after a show it is not ready until the next load.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    // one instance per ad unit, as the SDK keeps them
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    // the loaded ad: no network behind it and no revenue
    private final MaxAd ad = new MaxAd() {
        @Override
        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "";
        }

        @Override
        public String getNetworkPlacement() {
            return "";
        }

        @Override
        public String getPlacement() {
            return null;
        }

        @Override
        public double getRevenue() {
            return 0;
        }
    };

    // the SDK's reward when the ad unit names none: an empty label and an amount of 0
    private static final MaxReward REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    };

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            // the SDK's show of an ad that is not ready fails
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(null, NoAd.NOT_READY);
                }
            });
            return;
        }
        ready = false;
        // the callbacks go to the listener set by the time they run
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                listener.onUserRewarded(ad, REWARD);
                listener.onAdHidden(ad);
            }
        });
    }
}
