/*
 * Lazily starts one named HandlerThread and hands out a Handler on its looper, so A/B test work
 * posted through it runs one task at a time, in post order, off the main thread.
 */
package com.zenratra.sdk.cconfig.abtest.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The A/B test's background thread.
 */
public class TaskRunner {

    private static Handler backHandler;

    /**
     * synchronized so two first callers can't each start a thread.
     */
    public static synchronized Handler getBackHandler() {
        if (backHandler == null) {
            HandlerThread thread = new HandlerThread("ABTestTaskRunner");
            thread.start();
            backHandler = new Handler(thread.getLooper());
        }
        return backHandler;
    }
}
