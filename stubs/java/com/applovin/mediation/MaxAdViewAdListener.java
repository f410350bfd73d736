package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: told a banner's events.
 */
public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
