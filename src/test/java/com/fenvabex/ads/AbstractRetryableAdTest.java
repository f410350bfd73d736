/*
 * Tests AbstractRetryableAd's retry timing on the main looper, with a subclass whose every
 * execution asks for another retry, so the delays and the attempt limit can be read off the
 * execution count.
 */
package com.fenvabex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AbstractRetryableAdTest {

    /** Retries again each time a retry runs, as an ad whose reload fails again. */
    static class FailingAd extends AbstractRetryableAd {
        int executions;

        @Override
        protected void onExecute() {
            executions++;
            // Calling startRetry from inside onExecute schedules the next attempt, as a failed
            // reload would.
            startRetry();
        }
    }

    private static void seconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theDelayDoublesFrom2sUntilTheAttemptsAreUsedUp() {
        FailingAd ad = new FailingAd();
        // The second call while a retry is pending adds nothing: each step below sees exactly one
        // more execution.
        ad.startRetry();
        ad.startRetry();
        long[] delays = {2, 4, 8, 16, 32, 64};
        for (int i = 0; i < delays.length; i++) {
            assertTrue(ad.isRetryTaskRunning());
            // One second short of each delay nothing has run, and at the delay it has: waits of 2,
            // 4, 8, 16, 32 and 64 seconds make six attempts, after which the sixth run's
            // startRetry schedules nothing.
            seconds(delays[i] - 1);
            assertEquals(i, ad.executions);
            seconds(1);
            assertEquals(i + 1, ad.executions);
        }
        assertTrue(ad.isReachMaxRetryTime());
        assertFalse(ad.isRetryTaskRunning());
        seconds(3600);
        assertEquals(6, ad.executions);
    }

    @Test
    public void cancelDropsThePendingRetryAndStartsTheCountAgain() {
        FailingAd ad = new FailingAd();
        ad.startRetry();
        seconds(2);
        // Cancelling after the first run drops the 4-second retry and resets the count, so the
        // next startRetry waits 2 seconds again.
        ad.cancelRetry();
        seconds(3600);
        assertEquals(1, ad.executions);
        assertFalse(ad.isRetryTaskRunning());

        ad.startRetry();
        seconds(2);
        assertEquals(2, ad.executions);
    }
}
