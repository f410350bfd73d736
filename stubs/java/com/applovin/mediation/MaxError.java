package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: why an ad failed (204: no fill).
 */
public class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Always null; the real SDK may give the failed waterfall.
     */
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
