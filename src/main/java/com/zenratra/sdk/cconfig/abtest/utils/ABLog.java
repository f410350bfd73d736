package com.zenratra.sdk.cconfig.abtest.utils;

import android.util.Log;

import com.zenratra.sdk.cconfig.utils.YLog;

/**
 * The A/B test log; quiet unless the remote config's debug is on.
 */
public class ABLog {

    private static final String TAG = "ABTest";

    public static void d(String msg) {
        if (YLog.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
