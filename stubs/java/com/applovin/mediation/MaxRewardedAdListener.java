package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX: told a rewarded ad's events.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
