/*
 * Tests the Adjust module through engine actions 4001 to 4003 and the activity lifecycle: the
 * module is started with the app, so Adjust's config already exists when each test begins, and
 * attribution and adid reach the engine only after the main looper runs.
 */
package com.fenvabex.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.fenvabex.GameActivity;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class AdjustModuleTest {

    /**
     * What the engine receives for an organic attribution: action 4002, a space, then the
     * attribution as JSON.
     */
    private static final String ATTRIBUTION = "4002 {\"trackerToken\":null,\"trackerName\":\"Organic\",\"network\":\"Organic\","
            + "\"campaign\":null,\"adgroup\":null,\"creative\":null,\"clickLabel\":null}";

    @Before
    public void clear() {
        // WJUtils.messages is static, so it is cleared to keep one test's messages out of the
        // next.
        WJUtils.messages.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startInitialisesAdjustAndSendsTheAttributionChange() {
        AdjustConfig config = Adjust.config;
        assertEquals("adjusttoken0001", config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, config.environment);
        assertTrue(config.sendingInBackground && config.costDataInAttribution);

        // The attribution change is posted, so it appears only after the looper idles.
        idle();
        assertEquals(List.of(ATTRIBUTION), WJUtils.messages);
    }

    @Test
    public void eventTokenIsTracked() {
        // Tracking happens at once, with no idle needed.
        ModuleProvider.get().onReceiveCppMessage(4001, "evt123");
        assertEquals(List.of("evt123"), Adjust.events);
    }

    @Test
    public void attributionRequestIsAnsweredUnderTheSameAction() {
        // The first idle drains the startup attribution, so the assert sees only the reply to the
        // request.
        idle();
        WJUtils.messages.clear();
        ModuleProvider.get().onReceiveCppMessage(4002, "");
        idle();
        assertEquals(List.of(ATTRIBUTION), WJUtils.messages);
    }

    @Test
    public void adidIsEmptyUntilTheSdkGivesIt() {
        // Before the looper runs, 4003 answers "" rather than null; afterwards it gives the
        // 32-character adid.
        assertEquals("", ModuleProvider.get().onReceiveCppMessageAndReturn(4003, ""));
        idle();
        String adid = ModuleProvider.get().onReceiveCppMessageAndReturn(4003, "");
        assertEquals(32, adid.length());
    }

    @Test
    public void resumeAndPauseStartAndEndSessions() {
        // setup resumes the activity, counting one session; pause ends it and resume starts a
        // second.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(Adjust.inSession);
        controller.pause();
        assertFalse(Adjust.inSession);
        controller.resume();
        assertEquals(2, Adjust.sessionCount);
    }
}
