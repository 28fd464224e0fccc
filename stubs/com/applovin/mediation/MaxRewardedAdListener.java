// Stand-in for the AppLovin MAX SDK (ads cannot run here): rewarded-ad callbacks; onUserRewarded is never called here.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
