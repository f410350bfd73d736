package com.fenvabex.ads;

/**
 * An interstitial ad as the ad modules drive it.
 */
public interface IGameInterstitial {
    void setCDCalculator(CDCalculator calculator);

    void doCacheCheck();

    void showInterstitial();

    void destroyInterstitial();

    boolean isInterstitialReady();
}
