/*
 * Banner adapter that forwards show and hide to SDKAgent. Its static isBannerShow is set true by
 * QiXunInit's listener when a banner is displayed, and cleared by hideBanner, no-fill or error. So
 * isBannerShown follows SDK callbacks, not calls made here.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.utils.ConvertUtils;
import com.yifants.sdk.SDKAgent;

public class QiXunBanner extends AbstractRetryableAd implements IGameBanner {
    public static Boolean isBannerShow = false;
    private Activity mActivity;

    public QiXunBanner(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void showBanner(String position) {
        SDKAgent.showBanner(mActivity);
    }

    @Override
    public boolean isBannerReady() {
        return true;
    }

    @Override
    public void hideBanner() {
        SDKAgent.hideBanner(mActivity);
        isBannerShow = false;
    }

    @Override
    public boolean isBannerShown() {
        return isBannerShow;
    }

    @Override
    public String getBannerSize() {
        // If dip2px(50) returns 150, the result is "{100,150}".
        return "{100," + ConvertUtils.dip2px(50) + "}";
    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {

    }
}
