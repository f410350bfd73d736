/*
 * Wraps an AppLovin MAX adaptive banner so callers can show it at the top or bottom of a shared
 * SDK frame, hide it, remove it and read its size. The constructor builds the MaxAdView and starts
 * loading at once, before anything is shown. Load callbacks and showBanner meet through three
 * flags: bannerLoaded (an ad is available), bannerVisible (the caller asked to show) and
 * bannerDisplayed (a load arrived while showing was requested). Whichever of load or show comes
 * second makes the container visible and starts auto-refresh. Load, click, failure and revenue
 * events are passed on through WJUtils.sendMessageToCpp.
 */
package com.fenvabex.ads.googlemax;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.fenvabex.LBMaxUtil;
import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.libraryplaygameservice.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

public class LBMaxBanner extends AbstractRetryableAd implements MaxAdViewAdListener, MaxAdRevenueListener, IGameBanner {
    /**
     * Codes read from the third comma-separated field of the banner config. showBanner maps them
     * to RelativeLayout alignment rules, and passes any other value to addRule unchanged.
     */
    private static final int AD_POS_Y_TOP = -1;
    private static final int AD_POS_Y_BOTTOM = -2;
    private Activity mActivity;
    private MaxAdView bannerView;
    /**
     * Set true by onAdLoaded and false by onAdLoadFailed, so it reflects the outcome of the most
     * recent load.
     */
    private boolean bannerLoaded = false;
    private boolean bannerDisplayed = false;
    /**
     * Set true only by showBanner and false only by hideBanner. onAdLoaded and onAdLoadFailed read
     * it to decide whether to touch the container.
     */
    private boolean bannerVisible = false;
    /**
     * Created lazily on the first showBanner, it holds bannerView and is the view that is
     * attached, positioned and made visible or invisible. removeBanner sets it back to null.
     */
    private RelativeLayout bannerViewContainer = null;

    private final int bannerBgColor = Color.WHITE;
    /**
     * Pixel height of the adaptive banner, fixed in the constructor and reused by showBanner as
     * the container height.
     */
    int bannerHeight;

    public LBMaxBanner(Activity activity, String maxBannerID) {
        mActivity = activity;
        // With an invalid ID, bannerView stays null, and showBanner, hideBanner and destroyBanner
        // all do nothing.
        if(!Validator.idIsValid(maxBannerID)){
            LBMaxUtil.maxLogDebug("Check MAX_Banner ID");
            return;
        }

        LBMaxUtil.maxLogDebug("Start Caching Banner. Banner ID :" + maxBannerID);
        bannerView = new MaxAdView(maxBannerID, mActivity.getApplicationContext());
        bannerView.setListener(this);
        bannerView.setRevenueListener(this);

        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Get the adaptive banner height.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        // Layout params take pixels, so the adaptive height in dp is converted using the
        // activity's display density.
        int heightPx = AppLovinSdkUtils.dpToPx(mActivity, heightDp);
        bannerHeight = heightPx;
        LogUtils.D("banner height is : " + bannerHeight);

        bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));

        // Set background or background color for banners to be fully functional
        bannerView.setExtraParameter("adaptive_banner", "true");
        bannerView.setBackgroundColor(bannerBgColor);
        // Loading starts here, so an ad may already be ready by the first showBanner call. If it
        // arrives earlier, onAdLoaded only records it.
        bannerView.loadAd();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Banner Expanded.");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Banner Collapsed.");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Banner ad is ready to be shown.
        LBMaxUtil.maxLogDebug("Banner Loaded.");
        WJUtils.sendMessageToCpp(180, 0, ad.getNetworkName());
        bannerLoaded = true;
        // bannerVisible is only set after showBanner has created the container, so the container
        // is non-null here. This branch shows the ad when it finishes loading after the show
        // request.
        if ( bannerVisible ) {
            bannerViewContainer.setVisibility(View.VISIBLE);
            bannerView.startAutoRefresh();
            bannerDisplayed = true;
            bannerViewContainer.requestLayout();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        LBMaxUtil.maxLogDebug("Banner Displayed.");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Banner ad is hidden.
        LBMaxUtil.maxLogDebug("Banner Hidden.");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // Banner ad is clicked
        LBMaxUtil.maxLogDebug("Banner Clicked.");
        WJUtils.sendMessageToCpp(122, 0, "1|" + ad.getNetworkName());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Banner ad failed to load
        LBMaxUtil.maxLogDebug("Banner Load Failed. Error Code - " + maxError.getCode() + ", Msg -" + maxError.getMessage());
        WJUtils.sendMessageToCpp(181, 0, String.valueOf(maxError.getCode()));
        bannerLoaded = false;
        bannerDisplayed = false;
        // The container stays attached and keeps its layout slot but is hidden until a later load
        // succeeds.
        if ( bannerVisible ) {
            bannerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
        // Banner ad failed to display
        LBMaxUtil.maxLogDebug("Banner Display Failed. Error Code - " + maxError.getCode());
    }

    @Override
    public void setCDCalculator(CDCalculator calculator) {
    }

    @Override
    public void showBanner(String bannerConfig) {
        if (bannerView == null)
            return;
        LBMaxUtil.maxLogDebug("Show Banner.");
        // For a config like "0,0,-2" the third field -2 selects ALIGN_PARENT_BOTTOM. A config with
        // fewer than three fields throws ArrayIndexOutOfBoundsException, and a non-integer field
        // throws NumberFormatException.
        int adposition = Integer.parseInt(bannerConfig.split(",")[2]);
        if (adposition == AD_POS_Y_TOP) {
            adposition = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (adposition == AD_POS_Y_BOTTOM) {
            adposition = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        bannerVisible = true;
        // The container and the banner inside it are built only once and reused by later calls
        // until removeBanner clears them.
        if(bannerViewContainer == null) {
            LBMaxUtil.maxLogDebug("Create Banner View Container");
            bannerViewContainer = new RelativeLayout(mActivity);
            bannerViewContainer.setBackgroundColor(bannerBgColor);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerViewContainer.addView(bannerView, layoutParam);
        }

        // A new container has no parent, so it is added to the SDK frame. Later calls find it
        // already attached and skip this.
        if (bannerViewContainer.getParent() == null) {
            RelativeLayout fl = AdsUtils.getSDKViewFrame();
            fl.addView(bannerViewContainer);
        }

        // Layout params are rebuilt on every call, so a new position replaces the previous
        // alignment rule instead of adding to it.
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        relParams.addRule(adposition);
        bannerViewContainer.setLayoutParams(relParams);
        // If no ad has loaded yet, the container is hidden and refresh is stopped. Because
        // bannerVisible is now true, onAdLoaded will reveal it when an ad arrives.
        if ( bannerLoaded ) {
            bannerViewContainer.setVisibility(View.VISIBLE);
            bannerView.startAutoRefresh();
        } else {
            bannerViewContainer.setVisibility(View.INVISIBLE);
            bannerView.stopAutoRefresh();
        }
    }

    @Override
    public void hideBanner() {
        if (bannerView != null && bannerViewContainer != null) {
            LBMaxUtil.maxLogDebug("Hide Banner");
            // Clearing bannerVisible stops a later onAdLoaded from making the container visible
            // again.
            bannerVisible = false;
            bannerViewContainer.setVisibility(View.INVISIBLE);
            bannerView.stopAutoRefresh();
        }
    }

    public void removeBanner() {
        LBMaxUtil.maxLogDebug("Remove Banner");
        if(bannerViewContainer != null){
            // Runs hideBanner while the container still exists, so bannerVisible is false before
            // the fields below are nulled.
            hideBanner();
            RelativeLayout fl = AdsUtils.getSDKViewFrame();
            fl.removeView(bannerViewContainer);

            if(bannerView != null)
                bannerView.destroy();
            // With bannerView null, later showBanner calls return immediately, so this instance
            // cannot show a banner again.
            bannerView = null;
            bannerViewContainer = null;
            bannerDisplayed = false;
        }
    }

    @Override
    public void destroyBanner() {
        // Only destroys the ad view. The container, the flags and the view's place in the frame
        // are left as they are.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public boolean isBannerShown() {
        // Reports whether showing was requested, not whether an ad has actually loaded.
        if (bannerViewContainer != null) {
            return bannerVisible;
        }
        return false;
    }

    /**
     * bannerDisplayed is set only in onAdLoaded while a show is requested, and it is cleared on
     * load failure and by removeBanner, so it is never true without a container.
     */
    public boolean isBannerDisPlayed() {
        return (bannerDisplayed && bannerViewContainer.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }

    @Override
    public String getBannerSize() {
        // The display width is already in pixels.
        int screenWidth = getScreenSize().x;
        // A view's height is 0 until it has been laid out, so an early call, or one before the
        // first showBanner or after removeBanner (no container), reports height 0.
        int screenHeight = bannerViewContainer == null ? 0 : bannerViewContainer.getHeight();
        LBMaxUtil.maxLogDebug("getBannerSize Height is :" + screenHeight);
        return "{" + screenWidth + "," + screenHeight + "}";
    }

    private boolean isTabletDevice() {
        // Masks out the screen-size class from the configuration and treats LARGE or XLARGE as a
        // tablet.
        return (mActivity.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private Point getScreenSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // On devices reporting the model "Kindle Fire", a height of 600 becomes 580 and 1024
        // becomes 1004.
        if ("Kindle Fire".equals(getDeviceModel())) {
            if (height == 600) {
                height = 580;
            } else if (height == 1024) {
                height = 1004;
            }
        }
        return new Point(width, height);
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 50dp at density
        // 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        LBMaxUtil.sendFireBaseImpressionAction(mActivity, ad);
        LBMaxUtil.sendTrackAdRevenue(ad);

        JSONObject data = new JSONObject();
        try {
            // This banner always tags adFormat with 1. The interstitial uses 2 or 3 and the
            // rewarded video uses 3, and currency is always the fixed string "USD".
            data.put("adFormat",  1);
            data.put("adRevenue", ad.getRevenue());
            data.put("adCurrency", "USD");
            data.put("adNetwork", ad.getNetworkName());
            LBMaxUtil.maxLogDebug("Banner Revenue:" + data);
            WJUtils.sendMessageToCpp(GoogleMaxAdsModule._ACTION_VOID_CALLBACK_AD_REVENUE, 0, data.toString());
        }catch (JSONException e){
            // A JSONException is printed and the revenue message is not sent.
            e.printStackTrace();
        }
    }
}
