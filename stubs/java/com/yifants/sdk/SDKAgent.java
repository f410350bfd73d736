package com.yifants.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yifants.ads.model.AdBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Device;

/**
 * Stand-in for the QiXun ad SDK. A placement (banner, "interstitial", "rewardedVideo") fills as
 * the system property qixun.fill.PLACEMENT = NETWORK says (a run or a test gives it); without it,
 * no fill. A show displays the ad (a tap on it is a click); a full-screen ad ends after AD_SECONDS
 * (a video pays its reward first), closes and loads again. Lifecycle calls are kept in order.
 */
public class SDKAgent {

    static final int AD_SECONDS = 5;
    private static final String TAG = "SDKAgent";

    public static final List<String> lifecycle = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, AdBase> loaded = new HashMap<>();
    private static Activity activity;
    private static AdListener adListener;
    private static GDPRListener gdprListener;
    private static TextView bannerView;

    public static void setDebug(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setSendAdRevenceSwitch(boolean on) {
        Log.d(TAG, "ad revenue reports " + (on ? "on" : "off"));
    }

    public static void autoShowPolicy(boolean auto) {
        Log.d(TAG, "auto policy " + auto);
    }

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    public static void onCreate(Activity createdActivity, InitCallback callback) {
        activity = createdActivity;
        loaded.clear();
        bannerView = null;
        callback.onStart();
        handler.post(callback::onEnd);
    }

    public static void onLoadAds(Activity loadingActivity) {
        load("banner", "banner");
        load("interstitial", "interstitial");
        load("video", "rewardedVideo");
    }

    private static void load(String type, String page) {
        handler.post(() -> {
            // Fill comes only from this system property, while the real SDK requests ads from its
            // ad networks.
            String network = System.getProperty("qixun.fill." + page, "");
            AdBase ad = new AdBase(type, network, page);
            if (network.isEmpty()) {
                adListener.onAdNoFound(ad);
            } else {
                loaded.put(page, ad);
                adListener.onAdLoadSucceeded(ad);
            }
        });
    }

    public static int isEu() {
        return Device.inEea(activity) ? 1 : 0;
    }

    public static String getGeo() {
        return Device.country(activity);
    }

    public static void showPolicy() {
        new AlertDialog.Builder(activity)
                .setMessage("We and our partners use your data to show personalised ads.")
                .setPositiveButton("Agree", (dialog, which) -> gdprListener.agree())
                .setNegativeButton("Disagree", (dialog, which) -> gdprListener.disagree())
                .setCancelable(false)
                .show();
    }

    public static boolean hasInterstitial(String page) {
        return loaded.containsKey(page);
    }

    public static boolean hasVideo(String page) {
        return loaded.containsKey(page);
    }

    public static void showInterstitial(String page, int trigger) {
        showFullscreen(page);
    }

    public static void showVideo(String page) {
        showFullscreen(page);
    }

    private static void showFullscreen(String page) {
        AdBase ad = loaded.remove(page);
        if (ad == null) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView(ad, Color.WHITE));
        dialog.show();
        adListener.onAdShow(ad);
        // The ad ends itself after AD_SECONDS (5 s), while a real full-screen ad stays until the
        // user closes it.
        handler.postDelayed(() -> {
            if ("video".equals(ad.type)) {
                adListener.onRewarded(ad);
            }
            dialog.dismiss();
            adListener.onAdClosed(ad);
            load(ad.type, page);
        }, AD_SECONDS * 1000L);
    }

    public static void showBanner(Activity bannerActivity) {
        AdBase ad = loaded.get("banner");
        if (ad == null || bannerView != null) {
            return;
        }
        bannerView = adView(ad, Color.BLACK);
        bannerView.setBackgroundColor(Color.WHITE);
        bannerActivity.addContentView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adListener.onAdShow(ad);
    }

    public static void hideBanner(Activity bannerActivity) {
        if (bannerView == null) {
            return;
        }
        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        bannerView = null;
        adListener.onAdClosed(loaded.get("banner"));
    }

    private static TextView adView(AdBase ad, int textColor) {
        TextView view = new TextView(activity);
        view.setText(ad.type + " ad by " + ad.name);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> adListener.onAdClicked(ad));
        return view;
    }

    public static void onResume(Activity resumed) {
        lifecycle.add("resume");
    }

    public static void onPause(Activity paused) {
        lifecycle.add("pause");
    }

    public static void onDestroy(Activity destroyed) {
        lifecycle.add("destroy");
    }

    public static void exit(Activity exiting) {
        lifecycle.add("exit");
    }
}
