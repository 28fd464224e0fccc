// Stand-in for the AppLovin MAX SDK (ads cannot run here): the configuration the SDK hands over after initialisation; with no AppLovin server the country is the device locale's.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
