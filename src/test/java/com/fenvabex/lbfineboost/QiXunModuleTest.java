/*
 * Runs the ad module inside the game's module list and talks to it through Engine.ask and
 * Engine.send action codes. It checks the module's answers, the messages queued in WJUtils, and
 * the dialogs and views the module shows. System properties choose the network reported as filling
 * each placement and are cleared after each test. start() sets the SIM country, builds the
 * modules, runs the application-create step and starts GameActivity. restart() builds a fresh
 * activity, waits for action 65 to answer an id, then clears the queued messages.
 */
package com.fenvabex.lbfineboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.fenvabex.Engine.ask;
import static com.fenvabex.Engine.send;
import static com.fenvabex.Engine.seconds;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.fenvabex.GameActivity;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.ConvertUtils;
import com.google.android.play.core.review.ReviewManager;
import com.yifants.sdk.SDKAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class QiXunModuleTest {

    private static final String[] PLACEMENTS = {"banner", "interstitial", "rewardedVideo"};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> controller;

    @Before
    public void fill() {
        System.setProperty("qixun.fill.banner", "Pangle");
        System.setProperty("qixun.fill.interstitial", "Mintegral");
        System.setProperty("qixun.fill.rewardedVideo", "Vungle");
    }

    @After
    public void clear() {
        for (String placement : PLACEMENTS) System.clearProperty("qixun.fill." + placement);
    }

    /** The game's module list with QiXunModule in place of the MAX module, built as the provider does. */
    private void start(String country) throws InterruptedException {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        ModuleProvider.get().createModules("com.fenvabex.adjust.AdjustModule,com.fenvabex.lbfineboost.QiXunModule");
        ModuleProvider.get().onApplicationCreate();
        // Action 7050 answers "0" before the activity starts and "1" after it, as the first test
        // checks.
        assertEquals("0", ask(7050));
        restart();
    }

    private void restart() throws InterruptedException {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Polls up to 100 times, 20 ms apart with real sleeps, so tests do not read an empty id.
        for (int i = 0; i < 100 && ask(65).isEmpty(); i++) Thread.sleep(20);
        WJUtils.messages.clear();
    }

    /**
     * Clicks the root view inside the newest dialog's content, the step tests use to act on a
     * shown ad.
     */
    private static void tapLatestDialog() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private String id(String name) {
        // Reads a stored id so it can be compared with what actions 65 and 105 answer.
        return app.getSharedPreferences("standin_ids", Context.MODE_PRIVATE).getString(name, null);
    }

    @Test
    public void startOutsideTheEuInitsLoadsAndLooksUpIds() throws Exception {
        start("us");
        assertEquals("1", ask(7050));
        // Outside the EU no policy dialog is shown and 138 answers "11"; in the EU it answers "00"
        // until the dialog is answered.
        assertEquals("11", ask(138));
        // Here both id actions answer the advertising id; after the policy is declined, 65 answers
        // the app set id instead.
        assertEquals(id("advertising_id"), ask(65));
        assertEquals(id("advertising_id"), ask(105));
        assertEquals("0", ask(79));
        // 118 and 52 answer 1 once the interstitial and the rewarded ad are ready.
        assertEquals("1", ask(118));
        assertEquals("1", ask(52));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inTheEuThePolicyIsShownOnceAndItsAnswerKept() throws Exception {
        start("de");
        assertEquals("00", ask(138));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("10", ask(138));
        assertEquals(id("app_set_id"), ask(65));

        ShadowDialog.reset();
        restart();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("10", ask(138));
    }

    @Test
    public void aPolicyShownAndNeverAnsweredCountsAsDisagreedAtTheNextStart() throws Exception {
        // A policy that was shown but never answered reads as declined at the next start.
        start("fr");
        restart();
        assertEquals("10", ask(138));
    }

    @Test
    public void bannerShowsHidesAndClicks() throws Exception {
        start("us");
        // 12 shows the banner and 36 reports it as shown; 102 gives its size as 100 by 50 dp
        // converted to pixels.
        send(12, "0,0,-2");
        assertEquals("Y", ask(36));
        assertEquals("N", ask(57));
        assertEquals("{100," + ConvertUtils.dip2px(50) + "}", ask(102));
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The banner is the last view added to the content; this click is the one "122 0 1"
        // message the test expects.
        content.getChildAt(content.getChildCount() - 1).performClick();
        send(13, "");
        assertEquals("N", ask(36));
        send(12, "0,0,-2");
        // A 35 after a show leaves the banner hidden; after 7010, a show works again.
        send(35, "");
        assertEquals("N", ask(36));
        send(7010, "");
        send(12, "0,0,-1");
        assertEquals("Y", ask(36));
        assertEquals(List.of("122 0 1"), WJUtils.messages);
    }

    @Test
    public void interstitialShowsClicksClosesAndReloads() throws Exception {
        start("us");
        assertEquals("1", ask(118));
        // Show, click and close queue 119, 122 and 120 in that order, and 122 carries 1, 2 or 3
        // for banner, interstitial or rewarded. 118 reads 0 until the reload 5 s later.
        send(31, "1");
        tapLatestDialog();
        assertEquals("0", ask(118));
        seconds(5);
        assertEquals("1", ask(118));
        assertEquals(List.of("119 0 Mintegral", "122 0 2|Mintegral", "120 0 Mintegral"), WJUtils.messages);
    }

    @Test
    public void rewardedReadinessIsAnsweredAtMostOnceIn5sAndTheVideoPays() throws Exception {
        start("us");
        assertEquals("1", ask(52));
        assertEquals("0", ask(52));
        // Readiness answers 1 at most once in 5 s, so an immediate second ask gets 0; moving the
        // stored time back 5 s makes the next ask answer 1.
        LBMaxUtil.setTime(System.currentTimeMillis() - 5000); // the gate reads the wall clock: 5 s have passed
        assertEquals("1", ask(52));
        send(51, "level_end");
        tapLatestDialog();
        seconds(5);
        // The rewarded video queues four messages in order, with 53 carrying 1 for the payout.
        assertEquals(List.of("54 0 Vungle", "122 0 3|Vungle", "53 1 Vungle", "55 0 Vungle"), WJUtils.messages);
    }

    @Test
    public void reviewAndLifecycleReachTheSdk() throws Exception {
        start("us");
        int launches = ReviewManager.launches;
        // 124 launches the review flow exactly once.
        send(124, "");
        assertEquals(launches + 1, ReviewManager.launches);

        SDKAgent.lifecycle.clear();
        // Lifecycle calls reach SDKAgent in order; stop adds nothing, and destroy adds "destroy"
        // then "exit".
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("pause", "resume", "pause", "destroy", "exit"), SDKAgent.lifecycle);
    }
}
