package com.zenratra.sdk.cconfig.utils;

import android.util.Log;

/**
 * The remote config's log; quiet unless debug is on.
 */
public class YLog {

    private static final String TAG = "YFRemoteConfig";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
