/*
 * showAd takes the loaded ad, shows it in a full-screen dialog, and reports display and revenue;
 * after AD_SECONDS it calls onEnd, dismisses the dialog and reports hidden. AppLovin MAX
 * full-screen ads, by contrast, stay up until the user closes them.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Stand-in for AppLovin MAX's full-screen ads: a show displays what loaded in a full-screen
 * dialog (a tap on it is a click), pays its revenue, and the ad ends after AD_SECONDS.
 */
abstract class FullscreenAd {

    static final int AD_SECONDS = 5;

    private final String adUnitId;
    private final MaxAdFormat format;
    final Activity activity;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format, Activity activity) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AdUnitFill.load(adUnitId, format, listener, ad -> loaded = ad);
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        showAd(null);
    }

    void showAd(String placement) {
        MaxAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        ad.setPlacement(placement);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText(format.getLabel() + " ad by " + ad.getNetworkName());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onAdClicked(ad));
        dialog.setContentView(view);
        dialog.show();
        listener.onAdDisplayed(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        AdUnitFill.handler.postDelayed(() -> {
            onEnd(ad);
            dialog.dismiss();
            listener.onAdHidden(ad);
        }, AD_SECONDS * 1000L);
    }

    /** What happens as the ad ends, before it hides. */
    void onEnd(MaxAd ad) {
    }

    public void destroy() {
        loaded = null;
    }
}
