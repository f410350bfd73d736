package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Adjust SDK. The attribution server can't be had, so it does the SDK's local
 * work: it keeps the config, makes the install's adid once (kept across restarts), works out the
 * attribution at start (no tracker click can reach this device, so the install is organic) and
 * answers it on the main thread, never before initSdk. Events, ad revenue and third-party sharing
 * are kept in order and logged; onResume/onPause start and end sessions.
 */
public class Adjust {

    private static final String TAG = "Adjust";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static AdjustConfig config;
    public static final List<String> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();
    public static int sessionCount;
    public static boolean inSession;

    private static String adid;
    private static AdjustAttribution attribution;
    private static final List<Runnable> pending = new ArrayList<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        attribution = null;
        events.clear();
        adRevenues.clear();
        thirdPartySharings.clear();
        sessionCount = 0;
        inSession = false;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust_sdk", Context.MODE_PRIVATE);
        if (!prefs.contains("adid")) {
            prefs.edit().putString("adid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        handler.post(() -> {
            adid = prefs.getString("adid", null);
            attribution = new AdjustAttribution();
            attribution.trackerName = "Organic";
            attribution.network = "Organic";
            Log.d(TAG, "started: " + adjustConfig.environment + ", adid " + adid + ", organic install");
            if (adjustConfig.attributionChangedListener != null) {
                adjustConfig.attributionChangedListener.onAttributionChanged(attribution);
            }
            pending.forEach(Runnable::run);
            pending.clear();
        });
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        answer(() -> listener.onAttributionRead(attribution));
    }

    public static void getAdid(OnAdidReadListener listener) {
        answer(() -> listener.onAdidRead(adid));
    }

    private static void answer(Runnable callback) {
        if (attribution == null) {
            pending.add(callback);
        } else {
            handler.post(callback);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event.eventToken);
        Log.d(TAG, "event " + event.eventToken);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
        Log.d(TAG, "ad revenue " + adRevenue.revenue + " " + adRevenue.currency + " from " + adRevenue.adRevenueNetwork);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
        Log.d(TAG, "third-party sharing " + sharing.granularOptions);
    }

    public static void onResume() {
        if (!inSession) {
            inSession = true;
            sessionCount++;
            Log.d(TAG, "session " + sessionCount + " started");
        }
    }

    public static void onPause() {
        if (inSession) {
            inSession = false;
            Log.d(TAG, "session " + sessionCount + " ended");
        }
    }
}
