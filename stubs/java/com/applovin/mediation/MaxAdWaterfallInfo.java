package com.applovin.mediation;

import java.util.List;

/**
 * Stand-in for AppLovin MAX: the waterfall that filled an ad, here its one network.
 */
public class MaxAdWaterfallInfo {

    private final String network;

    MaxAdWaterfallInfo(String network) {
        this.network = network;
    }

    public String getName() {
        return "Default Waterfall";
    }

    public String getTestName() {
        return "Control";
    }

    public long getLatencyMillis() {
        return 0;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return List.of(new MaxNetworkResponseInfo(network));
    }
}
