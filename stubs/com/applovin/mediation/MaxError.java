// Stand-in for the AppLovin MAX SDK (ads cannot run here): why an ad failed to load or show.
package com.applovin.mediation;

public interface MaxError {

    int getCode();

    String getMessage();
}
