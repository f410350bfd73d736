/*
 * Drives the ad SDK lifecycle. startInit configures SDKAgent, registers the ad and consent
 * listeners and starts initialisation; when init ends, it records completion, loads ads and runs
 * the consent check on the UI thread. The ad listener logs each event by type and keeps
 * QiXunBanner's shown flag in step with banner events. It forwards video, interstitial and click
 * events to native code through WJUtils.sendMessageToCpp. Consent is a static string saved in the
 * GDPR store: "00" unrecorded, "10" declined, "11" agreed or outside the EU.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;

import com.fenvabex.utils.SPUtils;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.GDPRListener;
import com.yifants.sdk.InitCallback;
import com.yifants.sdk.SDKAgent;

import wj.utils.WJUtils;

public class QiXunInit {
    /**
     * This is static, so every instance and getGDPRState see the last value written by showGDPR or
     * the consent listener.
     */
    private static String GDPRConsentStatus = "00";// 用户是否同意
    private static final String SP_GDPR_SHOW = "is_show";
    private static final String SP_GDPR_STATE = "is_state";
    private static final String SP_TAG = "GDPR";
    private Activity mActivity;
    /**
     * This becomes true only in onEnd.
     */
    private boolean maxSdkInitialized = false;
    private QiXunBanner mLbQiXunBanner;
    private QiXunRewardedVideo mLbQiXunRewardedVideo;
    private QiXunInter mLbQiXunInter;

    /**
     * 初始化广告
     */
    public QiXunInit(final Activity activity, QiXunBanner banner, QiXunInter interstitial, QiXunRewardedVideo rewardedVideo) {
        // adListener calls hideBanner on this banner when the SDK reports a banner closed.
        mActivity = activity;
        mLbQiXunInter = interstitial;
        mLbQiXunBanner = banner;
        mLbQiXunRewardedVideo = rewardedVideo;
    }

    /**
     * 初始化广告
     */
    public void startInit() {
        //是否开启调试模式
        if (LBMaxUtil.isApkInDebug(mActivity)) {
            // Debug mode follows the APK's debuggable flag, not BuildConfig.DEBUG.
            SDKAgent.setDebug(true);
        }

        //设置广告监听
        SDKAgent.setAdListener(adListener);

        //上报广告收益
        SDKAgent.setSendAdRevenceSwitch(true);

        //关闭自动弹窗
        SDKAgent.autoShowPolicy(false);

        //设置GDPR回调
        SDKAgent.setGDPRListener(gdprListener);

        //初始化qixunsdk
        SDKAgent.onCreate(mActivity, new InitCallback() {
            @Override
            public void onStart() {
                LBMaxUtil.maxLogDebug("初始化执行前");
            }

            @Override
            public void onEnd() {
                LBMaxUtil.maxLogDebug("初始化执行完毕---加载广告接口");
                maxSdkInitialized = true;
                SDKAgent.onLoadAds(mActivity);

                // runOnUiThread runs the check at once if already on the UI thread, otherwise it
                // queues it, because showGDPR may call SDKAgent.showPolicy.
                mActivity.runOnUiThread(() -> {
                    showGDPR();
                });
            }
        });
    }

    // 登录时GDPR弹窗展示
    private void showGDPR() {
        // is_show defaults to true, so a first launch counts as not yet shown.
        boolean isShow = SPUtils.getInstance(SP_TAG).getBoolean(SP_GDPR_SHOW, true);
        GDPRConsentStatus = SPUtils.getInstance(SP_TAG).getString(SP_GDPR_STATE, "00");
        LBMaxUtil.maxLogDebug("地理位置信息:" + SDKAgent.getGeo() + "|isEu:" + SDKAgent.isEu());
        // Trace: an EU user who was shown the policy but never answered has is_show false and
        // state "00" on the next run, so the state becomes "10" and is saved.
        if (!isShow && "00".equals(GDPRConsentStatus)) {//已弹过窗但未记录状态时，按不同意处理
            GDPRConsentStatus = "10";
            SPUtils.getInstance(SP_TAG).put(SP_GDPR_STATE, GDPRConsentStatus);
        }

        //初始化成功后，判断是否弹窗
        if (SDKAgent.isEu() == 1) {//欧盟地区
            // The policy is shown only while is_show is true, and it is cleared right after
            // showPolicy. The answer arrives later through gdprListener.
            if (isShow) {
                SDKAgent.showPolicy();
                SPUtils.getInstance(SP_TAG).put(SP_GDPR_SHOW, false);
            }
        } else {//欧盟以外，非欧盟地区状态都为11
            // Outside the EU, "11" is kept only in memory and is not written to the store.
            GDPRConsentStatus = "11";
        }
    }

    /**
     * Most callbacks switch on the SDK's type string; any type other than the four listed gets no
     * action.
     */
    private AdListener adListener = new AdListener() {

        @Override
        public void onAdLoadSucceeded(AdBase adBase) {
            LBMaxUtil.maxLogDebug("onAdLoadSucceeded--type=" + adBase.type + "--name:" + adBase.name + "--page:" + adBase.page);
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("banner加载成功");
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("native加载成功");
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("rv加载成功");
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("interstitial加载成功");
                    break;

            }
        }

        @Override
        public void onAdNoFound(AdBase adBase) {
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("banner无填充");
                    // Clearing the flag on no-fill and on error keeps isBannerShown from reporting
                    // a banner that never appeared.
                    QiXunBanner.isBannerShow = false;
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("native无填充");
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("rv无填充");
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("interstitial无填充");
                    break;

            }
        }

        @Override
        public void onAdError(AdBase adBase, String msg, Exception e) {
            LBMaxUtil.maxLogDebug("onAdError--type=" + adBase.type);
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("banner加载失败---" + msg);
                    QiXunBanner.isBannerShow = false;
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("native加载失败---" + msg);
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("rv加载失败---" + msg);
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("interstitial加载失败---" + msg);
                    break;

            }
        }

        @Override
        public void onRewarded(AdBase adBase) {
            super.onRewarded(adBase);
            // Only video rewards are forwarded, with value 1 and the ad name.
            if (adBase.type.equals("video")) {
                LBMaxUtil.maxLogDebug("激励奖励");
                WJUtils.sendMessageToCpp(53, 1, adBase.name);
            }
        }

        @Override
        public void onAdShow(AdBase adBase) {
            super.onAdShow(adBase);
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("banner展示");
                    // This is the only place the banner flag becomes true.
                    QiXunBanner.isBannerShow = true;
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("native展示");
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("rv展示");
                    // Video and interstitial show and close events each send their own message
                    // code, with value 0 and the ad name.
                    WJUtils.sendMessageToCpp(54, 0, adBase.name);
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("interstitial展示");
                    WJUtils.sendMessageToCpp(119, 0, adBase.name);
                    break;

            }
        }

        @Override
        public void onAdClosed(AdBase adBase) {
            super.onAdClosed(adBase);
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("banner关闭");
                    // Going through the adapter calls SDKAgent.hideBanner and clears the shared
                    // flag together.
                    mLbQiXunBanner.hideBanner();
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("native关闭");
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("rv关闭");
                    WJUtils.sendMessageToCpp(55, 0, adBase.name);
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("interstitial关闭");
                    WJUtils.sendMessageToCpp(120, 0, adBase.name);
                    break;

            }
        }

        @Override
        public void onAdClicked(AdBase adBase) {
            super.onAdClicked(adBase);
            // All clicks share code 122 and are told apart by payload: "1" for banner, "2|name"
            // for interstitial, "3|name" for video. Native clicks are only logged.
            switch (adBase.type) {
                case "banner":
                    LBMaxUtil.maxLogDebug("点击banner");
                    WJUtils.sendMessageToCpp(122, 0, "1");
                    break;

                case "native":
                    LBMaxUtil.maxLogDebug("点击native");
                    break;

                case "video":
                    LBMaxUtil.maxLogDebug("点击rv");
                    WJUtils.sendMessageToCpp(122, 0, "3|" + adBase.name);
                    break;

                case "interstitial":
                    LBMaxUtil.maxLogDebug("点击interstitial");
                    WJUtils.sendMessageToCpp(122, 0, "2|" + adBase.name);
                    break;

            }
        }


    };

    /**
     * Each answer sets the static state and saves it, so the next showGDPR reads it back instead
     * of seeing "00".
     */
    private final GDPRListener gdprListener = new GDPRListener() {
        @Override
        public void disagree() {
            LBMaxUtil.maxLogDebug("GDPR-不同意");
            GDPRConsentStatus = "10";
            SPUtils.getInstance(SP_TAG).put(SP_GDPR_STATE,GDPRConsentStatus);
        }

        @Override
        public void agree() {
            LBMaxUtil.maxLogDebug("GDPR-同意");
            GDPRConsentStatus = "11";
            SPUtils.getInstance(SP_TAG).put(SP_GDPR_STATE,GDPRConsentStatus);
        }
    };

    //返回GDPR状态
    public String getGDPRState() {
        // Before the consent check runs, this returns whatever static value is current, initially
        // "00".
        return GDPRConsentStatus;
    }

    //返回sdk是否初始化完毕
    public String getSdkInitialized() {
        // This returns "0" until the init callback's onEnd has run.
        return maxSdkInitialized ? "1" : "0";
    }
}
