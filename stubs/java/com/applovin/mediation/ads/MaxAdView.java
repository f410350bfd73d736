/*
 * startAutoRefresh reports the loaded ad's display and revenue once, then reloads every
 * REFRESH_SECONDS until stopAutoRefresh or destroy.
 */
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

/**
 * Stand-in for AppLovin MAX: a banner view of one ad unit. It shows the loaded ad's network; a
 * tap is a click; while it refreshes, it reloads every REFRESH_SECONDS of device time, and each
 * loaded ad is displayed once and pays its revenue.
 */
public class MaxAdView extends FrameLayout {

    static final int REFRESH_SECONDS = 30;

    private final String adUnitId;
    private final TextView content;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean paid;
    private boolean autoRefresh;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAd();
            AdUnitFill.handler.postDelayed(this, REFRESH_SECONDS * 1000L);
        }
    };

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

    /**
     * The key and value are ignored in this stub, while AppLovin MAX applies a banner's extra
     * parameters.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        AdUnitFill.load(adUnitId, MaxAdFormat.BANNER, listener, ad -> {
            loaded = ad;
            paid = false;
            content.setText("Banner ad by " + ad.getNetworkName());
        });
    }

    /**
     * Refreshing starts only here in this stub, whereas an AppLovin MAX banner refreshes on its
     * own by default once loaded.
     */
    public void startAutoRefresh() {
        if (!autoRefresh) {
            AdUnitFill.handler.postDelayed(reload, REFRESH_SECONDS * 1000L);
        }
        autoRefresh = true;
        impression();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        AdUnitFill.handler.removeCallbacks(reload);
    }

    public void destroy() {
        loaded = null;
        stopAutoRefresh();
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
