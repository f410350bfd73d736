/*
 * Keeps one AppLovin MAX rewarded ad loaded and shows it, optionally under a placement name. It
 * loads in the constructor and again after each hide or display failure. Load failures call
 * startRetry from AbstractRetryableAd, and a successful load calls cancelRetry. A reward, a
 * display and a close are each passed on through WJUtils.sendMessageToCpp with the ad's network
 * name, and revenue is sent as JSON with adFormat 3.
 */
package com.fenvabex.ads.googlemax;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.fenvabex.LBMaxUtil;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.libraryplaygameservice.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class LBMaxRewardedVideo extends AbstractRetryableAd implements MaxRewardedAdListener, IGameRewardedAd, MaxAdRevenueListener {
    private MaxRewardedAd rewardedVideo;
    /**
     * Optional placement name set by setPlacementId. A null or empty value makes showRewardedAd
     * call showAd without a placement.
     */
    private String placementId;
    private Activity mActivity;
    /**
     * Revenue of the loaded ad, cleared to 0 when it is hidden or fails to display.
     */
    private double currentRewardEcpm = 0;

    public LBMaxRewardedVideo(Activity activity, String maxVideoID)
    {
        mActivity = activity;
        // With an invalid ID, rewardedVideo stays null, and show, ready, cache-check and destroy
        // all check for that.
        if(!Validator.idIsValid(maxVideoID)){
            LBMaxUtil.maxLogDebug("Check Max_Video ID");
            return;
        }
        LBMaxUtil.maxLogDebug("Start Caching Video. Video ID :" + maxVideoID);
        rewardedVideo = MaxRewardedAd.getInstance(maxVideoID, mActivity);
        rewardedVideo.setListener(this);
        rewardedVideo.setRevenueListener(this);
        rewardedVideo.loadAd();
    }


    @Override
    public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
        //User rewarded
        LBMaxUtil.maxLogDebug("Rewarded Video Reward User : " + maxReward.getAmount());
        // Sends the same reward message (code 53, argument 1) that LBMaxInterstitial sends on
        // close in reward mode.
        WJUtils.sendMessageToCpp(53, 1, ad.getNetworkName());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        //Rewarded video ad loaded
        cancelRetry();
        WJUtils.sendMessageToCpp(184, 0, ad.getNetworkName());
        LBMaxUtil.maxLogDebug("Rewarded Video Loaded.");
        currentRewardEcpm = ad.getRevenue();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        //Rewarded video ad Displayed
        LBMaxUtil.maxLogDebug("Rewarded Video Displayed");
        WJUtils.sendMessageToCpp(54, 0, ad.getNetworkName());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        //Rewarded video ad hidden
        LBMaxUtil.maxLogDebug("Rewarded Video Hidden");
        WJUtils.sendMessageToCpp(55, 0, ad.getNetworkName());
        currentRewardEcpm = 0;
        rewardedVideo.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        //Rewarded video ad clicked
        LBMaxUtil.maxLogDebug("Rewarded Video Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "3|" + ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        //Rewarded video ad load failed
        LBMaxUtil.maxLogDebug("Rewarded Video Load Failed. Error Code - " + maxError.getCode() + ", Msg - " + maxError.getMessage());
        WJUtils.sendMessageToCpp(185, 0, String.valueOf(maxError.getCode()));
        startRetry();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        //Rewarded video ad failed to display
        LBMaxUtil.maxLogDebug("Rewarded Video Display Failed. Error Code - " + maxError.getCode());
        // A display failure sends the same close message (55) as onAdHidden, so the caller hears a
        // close in either case before the reload.
        WJUtils.sendMessageToCpp(55, 0, ad.getNetworkName());
        currentRewardEcpm = 0;
        rewardedVideo.loadAd();
    }

    @Override
    public void doCacheCheck() {
        if(!isRetryTaskRunning() || isReachMaxRetryTime()) {
            // Same rule as the interstitial: loads only if no retry is running or retries are
            // exhausted, and only if no ad is ready, cancelling any pending retry first.
            if(rewardedVideo != null && !rewardedVideo.isReady()){
                cancelRetry();
                rewardedVideo.loadAd();
            }
        }
    }

    @Override
    public void showRewardedAd() {
        if(rewardedVideo == null)
            return;
        if(rewardedVideo.isReady()){
            LBMaxUtil.maxLogDebug("Show Rewarded Video.");
            if (TextUtils.isEmpty(placementId)){
                rewardedVideo.showAd();
            }else {
                LBMaxUtil.maxLogDebug("placement id is :" + placementId);
                rewardedVideo.showAd(placementId);
            }
        }else {
            LBMaxUtil.maxLogDebug("Rewarded Video Not Ready.");
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        return (rewardedVideo != null) && rewardedVideo.isReady();
    }

    @Override
    public void destroyRewardedAd() {
        if(rewardedVideo != null)
            rewardedVideo.destroy();
    }

    /**
     * Base-class hook that reloads the ad. Retries are only started by onAdLoadFailed, after
     * rewardedVideo has been created.
     */
    @Override
    protected void onExecute() {
        LogUtils.D("video reload..");
        rewardedVideo.loadAd();
    }

    public void setPlacementId(String id){
        placementId = id;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        LBMaxUtil.sendFireBaseImpressionAction(mActivity, ad);
        LBMaxUtil.sendTrackAdRevenue(ad);

        JSONObject data = new JSONObject();
        try {
            // adFormat is always 3 here, the value LBMaxInterstitial also reports when it is in
            // reward mode.
            data.put("adFormat",  3);
            data.put("adRevenue", ad.getRevenue());
            data.put("adCurrency", "USD");
            data.put("adNetwork", ad.getNetworkName());
            LBMaxUtil.maxLogDebug("Rewarded Revenue:" + data);
            WJUtils.sendMessageToCpp(GoogleMaxAdsModule._ACTION_VOID_CALLBACK_AD_REVENUE, 0, data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public double getCurrentEcpm(){
        return currentRewardEcpm;
    }
}
