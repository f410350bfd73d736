package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad that reloads itself after a failed load: each retry runs onExecute on the main thread
 * after a delay that doubles with each attempt (2, 4, 8 ... 64 s), up to MAX_RETRY_TIME attempts.
 */
public abstract class AbstractRetryableAd {

    public static final int MAX_RETRY_TIME = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = () -> {
        retryTaskRunning = false;
        onExecute();
    };
    private int retryTime = 0;
    private boolean retryTaskRunning = false;

    /**
     * Schedules the next retry, unless one is pending or the attempts are used up.
     */
    protected void startRetry() {
        if (retryTaskRunning || isReachMaxRetryTime()) {
            return;
        }
        retryTime++;
        retryTaskRunning = true;
        handler.postDelayed(retryTask, (1L << retryTime) * 1000L);
    }

    /**
     * Drops a pending retry and starts the count again.
     */
    protected void cancelRetry() {
        handler.removeCallbacks(retryTask);
        retryTaskRunning = false;
        retryTime = 0;
    }

    protected boolean isRetryTaskRunning() {
        return retryTaskRunning;
    }

    protected boolean isReachMaxRetryTime() {
        return retryTime >= MAX_RETRY_TIME;
    }

    /**
     * The retry's work; the ad classes reload here.
     */
    protected void onExecute() {
    }
}
