// Stand-in for the AppLovin MAX SDK (ads cannot run here): the reward of a rewarded ad, granted by the rewarded stand-in.
package com.applovin.mediation;

public interface MaxReward {

    String getLabel();

    int getAmount();
}
