// Stand-in for the AppLovin MAX SDK (ads cannot run here): a banner view for layouts (Context, AttributeSet) that stays empty; loadAd() reports a no-fill to the listener, later, on the main thread.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {

    // namespace of the SDK's layout attributes (maxads:adUnitId="...")
    private static final String MAX_ADS_NAMESPACE = "http://schemas.applovin.com/android/1.0";

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adUnitId = attrs == null ? null : attrs.getAttributeValue(MAX_ADS_NAMESPACE, "adUnitId");
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, NoAd.NO_FILL);
            }
        });
    }
}
