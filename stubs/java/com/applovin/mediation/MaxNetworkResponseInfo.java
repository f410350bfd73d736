package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: one network's answer in a waterfall.
 */
public class MaxNetworkResponseInfo {

    private final String network;

    MaxNetworkResponseInfo(String network) {
        this.network = network;
    }

    public String getMediatedNetwork() {
        return network;
    }

    /**
     * Fixed string; the real SDK returns an AdLoadState enum.
     */
    public String getAdLoadState() {
        return "AD_LOADED";
    }

    public long getLatencyMillis() {
        return 0;
    }

    public String getCredentials() {
        return "{}";
    }

    public MaxError getError() {
        return null;
    }
}
