// Stand-in for the AppLovin MAX SDK (ads cannot run here): rewarded-ad callbacks; the rewarded stand-in calls onUserRewarded between onAdDisplayed and onAdHidden.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
