/*
 * Interstitial adapter that shows and checks readiness through SDKAgent, passing the placement
 * name "interstitial" directly.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.yifants.sdk.SDKAgent;

public class QiXunInter extends AbstractRetryableAd implements IGameInterstitial {
    private Activity mActivity;

    public QiXunInter(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void showInterstitial() {
        SDKAgent.showInterstitial("interstitial", 0);
    }

    @Override
    public boolean isInterstitialReady() {
        // This uses the same placement name as showInterstitial, so a change must be made in both
        // places.
        return SDKAgent.hasInterstitial("interstitial");
    }

    @Override
    public void destroyInterstitial() {

    }

    @Override
    public void doCacheCheck() {

    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {

    }
}
