package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for AppLovin MAX: the user's consent and whether it was set, kept across restarts.
 */
public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean consent, Context context) {
        prefs(context).edit().putBoolean("consent", consent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean("consent", false);
    }

    public static boolean isUserConsentSet(Context context) {
        return prefs(context).contains("consent");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }
}
