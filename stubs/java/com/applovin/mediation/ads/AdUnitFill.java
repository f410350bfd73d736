package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Stand-in for AppLovin MAX's ad networks: an ad unit fills as the system property
 * applovin.fill.AD_UNIT_ID = NETWORK,REVENUE says (a run or a test gives it); without it, no fill.
 * The answer comes on the main thread, later.
 */
class AdUnitFill {

    static final Handler handler = new Handler(Looper.getMainLooper());

    static void load(String adUnitId, MaxAdFormat format, MaxAdListener listener, java.util.function.Consumer<MaxAd> loaded) {
        handler.post(() -> {
            String fill = System.getProperty("applovin.fill." + adUnitId, "");
            String[] parts = fill.split(",");
            if (parts.length < 2) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, format, parts[0], Double.parseDouble(parts[1]));
            loaded.accept(ad);
            listener.onAdLoaded(ad);
        });
    }
}
