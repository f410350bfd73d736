/*
 * Reports AppLovin MAX ad revenue and provides small helpers for the other modules. For each paid
 * impression, sendFireBaseImpressionAction logs Firebase events and keeps a running revenue total
 * in private preferences. sendTrackAdRevenue forwards the same revenue to Adjust.
 * getDeviceSetIdByGooglePlay fetches the Google app set ID and delivers the outcome through the
 * Callback interface on the application's main handler. Debug logging is written only for
 * debuggable builds.
 */
package com.fenvabex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.google.android.gms.appset.AppSet;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;

public class LBMaxUtil {
    /**
     * Read once, when the class is first loaded, so the module provider must already hold the
     * application by then. It supplies both the revenue preferences and the main handler used by
     * getDeviceSetIdByGooglePlay.
     */
    private static MyApplication application = ModuleProvider.get().application;

    public static void maxLogDebug(String msg) {
        // Messages are written only when the installed package carries the debuggable flag.
        if (LBMaxUtil.isApkInDebug(ModuleProvider.get().getApplication()))
            LogUtils.D("AppLovin Max Mediation - " + msg);
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any failure while reading the application info is treated as a release build, so the
            // method returns false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Created lazily and then shared by every call in the process. It holds the revenue not yet
     * reported as a total.
     */
    private static SharedPreferences taichiPref;

    // Reports the impression to Firebase and accumulates revenue until it reaches 0.01
    public static void sendFireBaseImpressionAction(Context context, MaxAd maxAd) {
        // Zero or negative revenue produces no events and leaves the stored total unchanged.
        if (maxAd.getRevenue() <= 0) {
            LogUtils.D("MaxAd getRevenue <= 0..");
            return;
        }
        // The preferences file is opened on the first paying impression, private to the app.
        if (taichiPref == null)
            taichiPref = application.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = taichiPref.edit();

        double maxAdRevenue = maxAd.getRevenue();
        maxLogDebug("ad_impression---" + "ad_platform:" + "appLovin" + ",ad_source:" + maxAd.getNetworkName() +
                ",ad_format:" + maxAd.getFormat().getLabel() + ",ad_unit_name:" + maxAd.getAdUnitId() + ",value:" + maxAdRevenue);
        Bundle impressionBundle = new Bundle();
        impressionBundle.putString("ad_platform", "appLovin");
        impressionBundle.putString("ad_source", maxAd.getNetworkName());
        impressionBundle.putString("ad_format", maxAd.getFormat().getLabel());
        impressionBundle.putString("ad_unit_name", maxAd.getAdUnitId());
        impressionBundle.putDouble("value", maxAdRevenue);
        impressionBundle.putString("currency", "USD");
        // The same bundle is logged under two event names, so each paid impression yields two
        // Firebase events.
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", impressionBundle);
        FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", impressionBundle);
        // Example: a stored 0.004 plus an impression of 0.003 gives 0.007, which is kept. A later
        // 0.005 brings the sum to 0.012, which is logged as one total event, and the store resets
        // to 0. The sum is narrowed to float because the preference holds a float.
        float totalRevenue = (float) (taichiPref.getFloat("TaichiTroasCache", 0f) + maxAdRevenue);
        if (totalRevenue >= 0.01) {
            Bundle totalBundle = new Bundle();
            totalBundle.putDouble("value", totalRevenue);
            totalBundle.putString("currency", "USD");
            FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", totalBundle);
            editor.putFloat("TaichiTroasCache", 0f);
        } else {
            editor.putFloat("TaichiTroasCache", totalRevenue);
        }
        // commit writes synchronously on the calling thread, so the new total is on disk before
        // the method returns.
        editor.commit();
    }

    /**
     * Sends a paid impression to Adjust as MAX revenue in USD, with its network, unit and
     * placement. Non-positive revenue is skipped, as in the Firebase path.
     */
    public static void sendTrackAdRevenue(MaxAd maxAd) {
        if (maxAd.getRevenue() <= 0) {
            LogUtils.D("MaxAd getRevenue <= 0..");
            return;
        }
        LogUtils.D("TrackAdRevenue start..");
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(maxAd.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
        adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
        adRevenue.setAdRevenuePlacement(maxAd.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Receives the outcome of getDeviceSetIdByGooglePlay. Both methods are invoked through the
     * application's main handler.
     */
    public interface Callback {
        void onSuccess(String deviceId);

        void onFailed(String msg);
    }

    public static void getDeviceSetIdByGooglePlay(final Context ctx, final Callback callback) {
        // The worker thread only starts the request. The result arrives later in the completion
        // listener, not on this thread.
        new Thread(() -> {
            try {
                AppSet.getClient(ctx).getAppSetIdInfo().addOnCompleteListener(
                        task -> {
                            // On success the callback gets the app set ID string. On a failed task
                            // it gets a fixed failure message instead.
                            if (task.isSuccessful())
                                application.getMainHandler().post(() -> callback.onSuccess(task.getResult().getId()));
                            else
                                application.getMainHandler().post(() -> callback.onFailed("Google app set id get failed."));
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions raised while starting the request also reach onFailed, carrying the
                // exception's message, which may be null.
                application.getMainHandler().post(() -> callback.onFailed(e.getMessage()));
            }
        }).start();
    }
}
