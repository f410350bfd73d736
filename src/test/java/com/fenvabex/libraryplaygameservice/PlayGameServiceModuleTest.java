/*
 * Starts GameActivity with or without a Google account in AccountManager and drives the
 * game-services module by action codes: 7555 unlocks, 7556 increments and 7554 shows achievements.
 * The app is marked debuggable and the static AchievementsClient maps are cleared before each
 * test. Results are read from those maps, keyed by the account name, and from the log.
 */
package com.fenvabex.libraryplaygameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenvabex.Engine.send;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.fenvabex.GameActivity;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlayGameServiceModuleTest {

    private static final String PLAYER = "chef@example.com";
    private static final Account ACCOUNT = new Account(PLAYER, "com.google");

    private Application app;

    @Before
    public void debuggable() {
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
    }

    private GameActivity start(boolean withAccount) {
        if (withAccount) {
            // Sign-in succeeds with this account present; without it, sign-in fails with error
            // code 4.
            shadowOf(AccountManager.get(app)).addAccount(ACCOUNT);
        }
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startSignsInAndUnlocksForThePlayer() {
        start(true);
        assertTrue(logged("displayName:" + PLAYER));

        send(7555, "ach_first_dish");
        assertEquals(Set.of("ach_first_dish"), AchievementsClient.unlocked.get(PLAYER));
    }

    @Test
    public void withoutAnAccountSignInFailsAndCallsAreDropped() {
        start(false);
        assertTrue(logged("登录失败，错误码：4"));

        // After a failed sign-in, unlock, increment and show are all dropped before reaching the
        // client.
        send(7555, "ach_first_dish");
        send(7556, "ach_cook|||5");
        send(7554, "");
        assertTrue(AchievementsClient.unlocked.isEmpty() && AchievementsClient.steps.isEmpty());
    }

    @Test
    public void showAchievementsStartsTheScreenForResultAndLogsAFailure() {
        GameActivity activity = start(true);
        send(7554, "");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The achievements screen opens for a result with request code 9003.
        assertEquals(9003, started.requestCode);

        // With the account removed, a second show starts nothing and logs status code 4.
        shadowOf(AccountManager.get(app)).removeAllAccounts();
        send(7554, "");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(logged("There was a problem getting the achievements. (status code 4): "));
    }

    @Test
    public void incrementParsesIdAndSteps() {
        start(true);
        // The payload is "id|||steps". With no steps the count is 0, non-numeric steps log a parse
        // error and leave ach_cook at 5, and an empty id is logged and skipped.
        send(7556, "ach_cook|||5");
        send(7556, "ach_serve");
        send(7556, "ach_cook|||many");
        send(7556, "|||3");

        assertEquals(Map.of("ach_cook", 5, "ach_serve", 0), AchievementsClient.steps.get(PLAYER));
        assertTrue(logged("解析成就参数异常") && logged("成就ID为空，不执行"));
    }
}
