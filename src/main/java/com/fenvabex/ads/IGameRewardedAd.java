package com.fenvabex.ads;

/**
 * A rewarded ad as the ad modules drive it.
 */
public interface IGameRewardedAd {
    void doCacheCheck();

    void showRewardedAd();

    boolean isRewardedAdReady();

    void destroyRewardedAd();
}
