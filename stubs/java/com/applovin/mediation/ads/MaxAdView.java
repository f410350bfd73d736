package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AppLovin MAX: a banner view of one ad unit. It shows the loaded ad's network; a
 * tap is a click; while it refreshes, each loaded ad is displayed once and pays its revenue.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final TextView content;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean paid;
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        content = new TextView(context);
        content.setTextColor(Color.BLACK);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (loaded != null) {
                listener.onAdClicked(loaded);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        AdUnitFill.load(adUnitId, MaxAdFormat.BANNER, listener, ad -> {
            loaded = ad;
            paid = false;
            content.setText("Banner ad by " + ad.getNetworkName());
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        impression();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        loaded = null;
        autoRefresh = false;
    }

    private void impression() {
        if (loaded != null && !paid) {
            paid = true;
            listener.onAdDisplayed(loaded);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(loaded);
            }
        }
    }
}
