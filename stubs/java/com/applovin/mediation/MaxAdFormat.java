package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Stand-in for AppLovin MAX: ad formats.
 */
public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** In dp: the screen's width, and 90 high on a tablet (600 dp or wider), else 50. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return new AppLovinSdkUtils.Size(widthDp, context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 90 : 50);
    }
}
