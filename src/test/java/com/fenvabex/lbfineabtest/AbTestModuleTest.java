/*
 * Exercises the A/B config module against a local AbConfigServer whose base URL is handed over
 * through the abtest.url system property. Replies come over real HTTP, so await() alternates
 * idling the main looper with real sleeps, and tests count log lines to see applied updates,
 * skipped replies and retry attempts. AbTestModule's region state is static and is reset before
 * each test. After each test the URL points to a loopback port with nothing listening, debug
 * logging is turned off and the server stops.
 */
package com.fenvabex.lbfineabtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.utils.YLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import abserver.AbConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AbTestModuleTest {

    private static final String KEY = "adjust_iaa_iap_gp";
    /**
     * Log text counted as one applied config update; a reply that is skipped adds none.
     */
    private static final String UPDATED = "当前ab测试配置有更新";

    private final Application app = RuntimeEnvironment.getApplication();
    private AbConfigServer server;

    @Before
    public void reset() {
        AbTestModule.mRegion = "";
        AbTestModule.isRegionFinished = false;
    }

    @After
    public void stop() {
        // Tests that start no server, such as the retry test, then see every request fail.
        System.setProperty("abtest.url", "http://127.0.0.1:1/abtest/v1/");
        YLog.setDebug(false);
        if (server != null) server.stop();
    }

    private void serve(String data) throws Exception {
        // null serves the bundled data file, and any other string is served as the reply body;
        // start() returns the base URL the module reads from abtest.url.
        server = data == null ? AbConfigServer.fromDataFile() : new AbConfigServer(data);
        System.setProperty("abtest.url", server.start());
    }

    private static long count(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains(text)).count();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, idling the main looper each time so posted callbacks
        // run, then asserts the condition; that is about 5 s in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void configValueIsTheDefaultUntilTheGroupValueArrivesAndComesBackAfterARestart() throws Exception {
        serve(null);
        // Before any reply arrives, the key reads its default "0".
        assertEquals("0", AbTestHelper.getConfigValue(KEY));

        await(() -> count(UPDATED) == 1);
        String value = AbTestHelper.getConfigValue(KEY);
        // The assigned group gives 1, 2 or 3. One request was made and one log line records the
        // key and its value.
        assertTrue(Set.of("1", "2", "3").contains(value));
        assertEquals(1, count("key= " + KEY + ",value = " + value));
        assertEquals(1, server.requests.size());

        // A new init reads the cached value at once, so a restart keeps the group's value.
        YFRemoteConfig.getInstance().init(app);
        assertEquals(value, AbTestHelper.getConfigValue(KEY));
    }

    @Test
    public void aReplyWithAnUpdateTimeAlreadySeenIsSkipped() throws Exception {
        serve(null);
        await(() -> count(UPDATED) == 1);

        YFRemoteConfig.getInstance().init(app);
        // The second init sends a second request; its reply carries the update time already
        // applied, so after a short wait the update count is still 1.
        await(() -> server.requests.size() == 2);
        Thread.sleep(200);
        assertEquals(1, count(UPDATED));
    }

    @Test
    public void aTestUsersReplyReplacesTheCache() throws Exception {
        serve(null);
        await(() -> count(UPDATED) == 1);
        // The install id stored in these preferences lets the new reply list this device among its
        // testUsers.
        String installId = app.getSharedPreferences("standin_ids", Context.MODE_PRIVATE).getString("yfdataagent_install_id", null);
        server.stop();
        serve("{\"version\": 4, \"testUsers\": [\"" + installId + "\"], \"experiments\": [{\"name\": \"other\","
                + " \"groups\": [{\"name\": \"only\", \"params\": {\"other_key\": \"x\"}}]}]}");

        // A reply naming this device as a test user replaces the cache without logging a new
        // update: other_key appears and the earlier key falls back to "0".
        YFRemoteConfig.getInstance().init(app);
        await(() -> "x".equals(AbTestHelper.getConfigValue("other_key")));
        assertEquals("0", AbTestHelper.getConfigValue(KEY));
        assertEquals(1, count(UPDATED));
    }

    @Test
    public void aReplyWithAnErrorCodeIsNoUpdateAndItsRetryLoadsTheSameVersion() throws Exception {
        String data = new String(AbConfigServer.class.getResourceAsStream("/stubs/experiments.json").readAllBytes(), StandardCharsets.UTF_8);
        // Inserts "code": 500 as the reply's first member; such a reply is not applied.
        serve(data.replaceFirst("\\{", "{\"code\": 500,"));
        await(() -> server.requests.size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(UPDATED));

        server.stop();
        serve(data);
        // Twenty seconds of looper time runs the retry, which now gets the unchanged data and
        // applies it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        await(() -> count(UPDATED) == 1);
    }

    @Test
    public void aFailureRetriesAfter20sThreeTimesThenAfter5MinutesThenStops() throws Exception {
        // Debug logging exposes the attempt and retry-count lines counted here.
        YLog.setDebug(true);
        String attempt = "开始一个请求ab测试配置任务";
        // No server is started in this test, so the first attempt fails and logs 3 retries left.
        await(() -> count(attempt) == 1 && count("重试次数:3") == 1);
        // Four retries follow: three 20 s apart, then one after 300 s. Each round checks that no
        // attempt runs a second early, then waits for the next attempt and a remaining count of 2,
        // 1 and 0; the last retry logs no count.
        long[] delays = {20, 20, 20, 300};
        for (int i = 0; i < delays.length; i++) {
            final long attempts = i + 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delays[i] - 1));
            Thread.sleep(200);
            assertEquals(attempts, count(attempt));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            await(() -> count(attempt) == attempts + 1 && (attempts == 4 || count("重试次数:" + (3 - attempts)) == 1));
        }
        // An hour later there are still five attempts, the first plus four retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Thread.sleep(200);
        assertEquals(5, count(attempt));
    }

    @Test
    public void regionIsTheDevicesCountryOrEmptyWhenItHasNone() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        await(AbTestHelper::getIsRegionFinished);
        // The SIM country "de" is reported upper-cased.
        assertEquals("DE", AbTestHelper.getRegion());

        // Clears the static region state so that onApplicationCreate runs the lookup again; an
        // empty SIM country gives an empty region.
        reset();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
        new AbTestModule().onApplicationCreate();
        await(AbTestHelper::getIsRegionFinished);
        assertEquals("", AbTestHelper.getRegion());
    }
}
