/*
 * Wraps the SDKAgent rewarded video under the fixed key "rewardedVideo". The readiness check is
 * throttled through LBMaxUtil's timestamp, and showing does nothing but log when no video is
 * loaded.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.yifants.sdk.SDKAgent;

public class QiXunRewardedVideo extends AbstractRetryableAd implements IGameRewardedAd {

    private String placementId;

    private Activity mActivity;

    public QiXunRewardedVideo(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void showRewardedAd() {

        // When no video is available the call only logs, so the caller gets no failure callback.
        if (SDKAgent.hasVideo("rewardedVideo")) {
            LBMaxUtil.maxLogDebug("Show Rewarded Video.");
            SDKAgent.showVideo("rewardedVideo");
        } else {
            LBMaxUtil.maxLogDebug("Rewarded Video Not Ready.");
        }

    }

    /**
     * 只能设置一个PlacementId
     * @param pid String
     */
    public void setPlacementId(String pid){
        placementId = pid;
    }


    @Override
    public boolean isRewardedAdReady() {
        // A successful check stores the current time with LBMaxUtil.setTime; otherwise false is
        // returned whatever the SDK's state, so closely spaced calls can report not ready.
        if (LBMaxUtil.adReadyFunTimeIsThanSec()) {
            LBMaxUtil.setTime(System.currentTimeMillis());
            LBMaxUtil.maxLogDebug("isRewardedAdReady....." + SDKAgent.hasVideo("rewardedVideo"));
            return SDKAgent.hasVideo("rewardedVideo");
        }
        return false;
    }

    @Override
    public void doCacheCheck() {

    }

    @Override
    public void destroyRewardedAd() {

    }
}
