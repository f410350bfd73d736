/*
 * Sends action codes to the code-store module through ModuleProvider and checks the replies queued
 * in WJUtils and the log. 50005 inits with "key##@##game" and 50004 inits with no params. A
 * malformed 50005 or 50003 payload only logs a param error. A query (50002) answers 1 with the
 * code and its content, or 0 with an error code. Activation (50003) succeeds once per code.
 */
package com.fenvabex.lbfinesdkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.GameActivity;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class GameCodeModuleTest {

    @Before
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
        WJUtils.messages.clear();
    }

    private List<String> send(int action, String payload) {
        ModuleProvider.get().onReceiveCppMessage(action, payload);
        // Idling runs replies posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return WJUtils.messages;
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void initWithAndWithoutParamsOpensTheCodeStore() {
        send(50005, "key##@##game");
        send(50002, "CHEF100");
        send(50004, "");
        send(50002, "CHEF100");
        assertEquals(List.of("50002 1##@##CHEF100##@##gems:100", "50002 1##@##CHEF100##@##gems:100"), WJUtils.messages);

        // Without the "##@##" separator the init is rejected: a param error is logged and no reply
        // is added.
        send(50005, "keyonly");
        assertTrue(logged("param error:keyonly"));
        assertEquals(2, WJUtils.messages.size());
    }

    @Test
    public void queryAnswersAKnownCodeWithItsContentAndFailsAnUnknownOne() {
        send(50004, "");
        send(50002, "WELCOME2026");
        send(50002, "NOPE");
        assertEquals(List.of("50002 1##@##WELCOME2026##@##coins:500", "50002 0##@##1002##@##unknown code"),
                WJUtils.messages);
    }

    @Test
    public void activateUsesACodeOnceAndFailsUsedOrUnknownCodes() {
        send(50004, "");
        send(50003, "FEVERPACK##@##role");
        send(50003, "FEVERPACK##@##role");
        send(50003, "NOPE##@##role");
        // An activation without a role logs a param error and queues nothing. A used code answers
        // 1003 and an unknown code answers 1002.
        send(50003, "FEVERPACK");

        assertEquals(List.of("50003 1##@##booster:3",
                "50003 0##@##FEVERPACK##@##1003##@##code already used",
                "50003 0##@##NOPE##@##1002##@##unknown code"), WJUtils.messages);
        assertTrue(logged("param error:FEVERPACK"));
    }
}
