package com.fenvabex.ads;

/**
 * A banner ad as the ad modules drive it.
 */
public interface IGameBanner {
    void setCDCalculator(CDCalculator calculator);

    void showBanner(String bannerConfig);

    void hideBanner();

    void destroyBanner();

    boolean isBannerShown();

    boolean isBannerReady();

    String getBannerSize();
}
