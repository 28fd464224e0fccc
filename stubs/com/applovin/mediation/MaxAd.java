// Stand-in for the AppLovin MAX SDK (ads cannot run here): a loaded ad; only the rewarded stand-in loads one.
package com.applovin.mediation;

public interface MaxAd {

    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    double getRevenue();
}
