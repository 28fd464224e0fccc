// Stand-in for the AppLovin MAX SDK (ads cannot run here): banner (MaxAdView) callbacks.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
