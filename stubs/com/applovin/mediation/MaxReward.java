// Stand-in for the AppLovin MAX SDK (ads cannot run here): the reward of a rewarded ad; never granted here.
package com.applovin.mediation;

public interface MaxReward {

    String getLabel();

    int getAmount();
}
