package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: a loaded ad, with the network that filled it and its revenue.
 */
public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final double revenue;
    private String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    /**
     * Builds a fresh one-network waterfall on each call, whereas the real SDK reports the
     * mediation waterfall actually run.
     */
    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(networkName);
    }
}
