// Stand-in for the AppLovin MAX SDK (ads cannot run here): the errors that the stand-in ads report, since no ad network answers.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxError;

final class NoAd implements MaxError {

    // codes as MaxErrorCode: NO_FILL and FULLSCREEN_AD_NOT_READY
    static final NoAd NO_FILL = new NoAd(204, "No ad network is available on this device");
    static final NoAd NOT_READY = new NoAd(-24, "Attempted to show an ad that is not ready");

    private final int code;
    private final String message;

    private NoAd(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=\"" + message + "\"}";
    }
}
