/*
 * Keeps one AppLovin MAX interstitial loaded and shows it on demand. It creates and loads the ad
 * in the constructor and loads again after each hide, display failure or show attempt made while
 * not ready. A failed load calls startRetry from AbstractRetryableAd, and a successful load calls
 * cancelRetry, so retries stop once an ad is cached. The interIsReward flag switches the event
 * codes sent on display and hide, and the revenue adFormat, to the values the rewarded video class
 * uses.
 */
package com.fenvabex.ads.googlemax;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenvabex.LBMaxUtil;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.libraryplaygameservice.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class LBMaxInterstitial extends AbstractRetryableAd implements IGameInterstitial, MaxAdListener, MaxAdRevenueListener {
    private MaxInterstitialAd interstitial;
    private Activity mActivity;
    /**
     * Revenue of the currently loaded ad, taken in onAdLoaded and reset to 0 when the ad is
     * hidden. getCurrentEcpm exposes it.
     */
    private double currentInterEcpm = 0;
    /**
     * Changed only through setInterstitialToReward. It is read at display, hide and revenue time,
     * so it should be set before showInterstitial.
     */
    private boolean interIsReward = false;
    public LBMaxInterstitial(Activity activity, String maxInterID)
    {
        mActivity = activity;
        // With an invalid ID, interstitial stays null, and showInterstitial, isInterstitialReady,
        // doCacheCheck and destroyInterstitial check for that.
        if(!Validator.idIsValid(maxInterID)){
            LBMaxUtil.maxLogDebug("Check Max_inter ID");
            return;
        }

        LBMaxUtil.maxLogDebug("Start Caching Inter. Inter ID :" + maxInterID);
        // Initialize an interstitial ad instance and load an interstitial
        interstitial = new MaxInterstitialAd(maxInterID, mActivity);
        interstitial.setListener(this);
        interstitial.setRevenueListener(this);
        interstitial.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Interstitial Loaded.");
        WJUtils.sendMessageToCpp(182, 0, ad.getNetworkName());
        cancelRetry();
        // The loaded ad's revenue value is kept as its eCPM until the ad is hidden.
        currentInterEcpm = ad.getRevenue();
        if (LBMaxUtil.isApkInDebug(mActivity))
        {
            // Log the mediation waterfall details in debug builds
            MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
            // Returning early is harmless because waterfall logging is the last work done in this
            // callback.
            if (waterfallInfo == null) return;

            LogUtils.D("Waterfall Name: " + waterfallInfo.getName() + " and Test Name: " + waterfallInfo.getTestName());
            LogUtils.D("Waterfall latency was: " + waterfallInfo.getLatencyMillis() + " milliseconds");

            for (MaxNetworkResponseInfo response : waterfallInfo.getNetworkResponses())
            {
                String logMessage = "Network -> " + response.getMediatedNetwork()
                        + "\n...adLoadState: " + response.getAdLoadState() + "\n...latency: " + response.getLatencyMillis() + " milliseconds"
                        + "\n...credentials: " + response.getCredentials();

                MaxError error = response.getError();
                if ( error != null )
                {
                    logMessage = logMessage + "\n...error: " + error;
                }

                LogUtils.D(logMessage);
            }
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Interstitial Displayed.");
        // In reward mode, the same codes are sent on display as LBMaxRewardedVideo sends, so the
        // caller sees one kind of event for both.
        if (interIsReward){
            WJUtils.sendMessageToCpp(54, 0, ad.getNetworkName());
        }else {
            WJUtils.sendMessageToCpp(119, 0, ad.getNetworkName());
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Interstitial Hidden.");
        if (interIsReward) {
            // In reward mode, closing sends both the reward message (code 53 with argument 1) and
            // the close message (55), in the same order the rewarded video sends them when it
            // rewards and then hides.
            WJUtils.sendMessageToCpp(53, 1, ad.getNetworkName());
            WJUtils.sendMessageToCpp(55, 0, ad.getNetworkName());
        }else {
            WJUtils.sendMessageToCpp(120, 0, ad.getNetworkName());
        }
        currentInterEcpm = 0;
        // Starts loading the next ad right away so one is cached for the next show.
        interstitial.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Interstitial Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "2|" + ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        LBMaxUtil.maxLogDebug("Interstitial Load Failed. Error Code : " + maxError.getCode() + ", Msg - " + maxError.getMessage());
        WJUtils.sendMessageToCpp(183, 0, String.valueOf(maxError.getCode()));
        // The retry is scheduled before debug logging, because that logging can return early when
        // there is no waterfall.
        startRetry();
        if (LBMaxUtil.isApkInDebug(mActivity))
        {
            // Log the mediation waterfall details in debug builds
            MaxAdWaterfallInfo waterfallInfo = maxError.getWaterfall();
            if (waterfallInfo == null) return;

            LogUtils.D("Waterfall Name: " + waterfallInfo.getName() + " and Test Name: " + waterfallInfo.getTestName());
            LogUtils.D("Waterfall latency was: " + waterfallInfo.getLatencyMillis() + " milliseconds");

            for (MaxNetworkResponseInfo response : waterfallInfo.getNetworkResponses())
            {
                LogUtils.D("Network -> " + response.getMediatedNetwork() + "...latency: " + response.getLatencyMillis() + "...credentials: "
                        + response.getCredentials() + " milliseconds...error: " + response.getError());
            }
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        // Only requests a new ad. No message is sent and currentInterEcpm keeps its value.
        interstitial.loadAd();
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {
    }

    @Override
    public void doCacheCheck() {
        // Loads only when no retry task is running or retries have hit their limit, and only if no
        // ad is ready. cancelRetry runs first so a pending retry does not load a second time.
        if(!isRetryTaskRunning() || isReachMaxRetryTime()) {
            if(interstitial != null && !interstitial.isReady()){
                cancelRetry();
                interstitial.loadAd();
            }
        }
    }

    @Override
    public void showInterstitial() {
        if(interstitial == null)
            return;
        if(interstitial.isReady()){
            LBMaxUtil.maxLogDebug("Show Interstitial.");
            interstitial.showAd();
        }else {
            LBMaxUtil.maxLogDebug("Interstitial Not Ready.");
            // A show request that finds nothing cached starts a load instead. The caller has to
            // call showInterstitial again once it is ready.
            interstitial.loadAd();
        }
    }

    @Override
    public void destroyInterstitial() {
        if(interstitial != null)
            interstitial.destroy();
    }

    @Override
    public boolean isInterstitialReady() {
        return (interstitial != null) && interstitial.isReady();
    }

    /**
     * Hook of the AbstractRetryableAd base class, implemented here as a plain reload. startRetry
     * is only called from onAdLoadFailed, which fires for an ad that has already been created.
     */
    @Override
    protected void onExecute() {
        LBMaxUtil.maxLogDebug("Max_inter Ads reload..");
        interstitial.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        LBMaxUtil.sendFireBaseImpressionAction(mActivity, ad);
        LBMaxUtil.sendTrackAdRevenue(ad);

        JSONObject data = new JSONObject();
        try {

            // adFormat follows interIsReward at the moment revenue is paid: 3 in reward mode,
            // otherwise 2.
            if(interIsReward){
                data.put("adFormat",  3);
            }else {
                data.put("adFormat",  2);
            }
            data.put("adRevenue", ad.getRevenue());
            data.put("adCurrency", "USD");
            data.put("adNetwork", ad.getNetworkName());
            LBMaxUtil.maxLogDebug("Inters Revenue:" + data);
            WJUtils.sendMessageToCpp(GoogleMaxAdsModule._ACTION_VOID_CALLBACK_AD_REVENUE, 0, data.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public double getCurrentEcpm(){
        return currentInterEcpm;
    }

    public void setInterstitialToReward(boolean interToReward){
        interIsReward = interToReward;
    }


}
