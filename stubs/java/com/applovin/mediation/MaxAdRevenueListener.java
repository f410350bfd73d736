package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: told an impression's revenue.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
