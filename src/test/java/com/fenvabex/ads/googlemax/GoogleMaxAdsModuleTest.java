/*
 * Drives the MAX ads module through engine actions and checks the messages it sends back in
 * WJUtils.messages. Each test fills the banner, interstitial and rewarded formats through system
 * properties of the form "network,revenue", sets the SIM country to choose EU or non-EU behaviour,
 * and starts GameActivity, polling action 65 until the ad id lookup finishes. The tests then cover
 * consent and data sharing, banner placement and visibility, interstitial reload and retry, the
 * choice between the rewarded video and the interstitial by eCPM, and a few utility actions.
 */
package com.fenvabex.ads.googlemax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenvabex.Engine.ask;
import static com.fenvabex.Engine.send;
import static com.fenvabex.Engine.seconds;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fenvabex.GameActivity;
import com.fenvabex.utils.AdsUtils;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class GoogleMaxAdsModuleTest {

    /**
     * Clearing one of these properties makes the next load of that format fail with code 204, as
     * the banner and interstitial tests show.
     */
    private static final String BANNER = "applovin.fill.max_banner_0001";
    private static final String INTER = "applovin.fill.max_inter_0001";
    private static final String VIDEO = "applovin.fill.max_video_0001";

    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity activity;

    @Before
    public void fill() {
        // The banner pays 0.0004, the interstitial 0.006 and the rewarded video 0.012; the
        // rewarded tests override the last before start.
        System.setProperty(BANNER, "AppLovin,0.0004");
        System.setProperty(INTER, "Mintegral,0.006");
        System.setProperty(VIDEO, "Vungle,0.012");
        FirebaseAnalytics.events.clear();
    }

    @After
    public void clear() {
        // System properties outlive the test, so they are removed for the next one.
        System.clearProperty(BANNER);
        System.clearProperty(INTER);
        System.clearProperty(VIDEO);
    }

    private void start(String country) throws InterruptedException {
        // The country is set before the activity is built, since the module reads it during start.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The id lookup finishes off the main thread, so this waits up to 100 × 20 ms for action
        // 65 to answer non-empty; the messages are then cleared so each test asserts only its own.
        for (int i = 0; i < 100 && ask(65).isEmpty(); i++) Thread.sleep(20);
        WJUtils.messages.clear();
    }

    private String id(String name) {
        // Reads the id stored under that name, to compare with what the module reports.
        return app.getSharedPreferences("standin_ids", Context.MODE_PRIVATE).getString(name, null);
    }

    @Test
    public void startOutsideTheEuInitialisesMaxLooksUpIdsAndLoadsAds() throws Exception {
        WJUtils.messages.clear();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Each load success reports action 180, 182 or 184 with code 0 and the filling network;
        // Adjust's attribution message 4002 is filtered out.
        assertEquals(List.of("180 0 AppLovin", "182 0 Mintegral", "184 0 Vungle"),
                WJUtils.messages.stream().filter(m -> !m.startsWith("4002 ")).toList());
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        assertEquals("placeholder_max_sdk_key", sdk.initializationConfiguration.sdkKey);

        for (int i = 0; i < 100 && ask(65).isEmpty(); i++) Thread.sleep(20);
        // Outside the EU 7050 answers "1", 138 "11" and 79 "0", and 65 and 105 both give the
        // advertising id; Adjust gets a Google DMA sharing with eea "0".
        assertEquals("1", ask(7050));
        assertEquals("11", ask(138));
        assertEquals(id("advertising_id"), ask(65));
        assertEquals(id("advertising_id"), ask(105));
        assertEquals("0", ask(79));
        assertEquals("0", Adjust.thirdPartySharings.get(0).granularOptions.get("google_dma").get("eea"));
    }

    @Test
    public void startInTheEuSharesOncePerInstallAndAsksForConsent10sLater() throws Exception {
        start("de");
        // In the EU 138 answers "10", 65 gives the app set id instead, and the DMA sharing marks
        // eea with personalization and user data off.
        assertEquals("10", ask(138));
        assertEquals(id("app_set_id"), ask(65));
        assertEquals(Map.of("eea", "1", "ad_personalization", "0", "ad_user_data", "0"),
                Adjust.thirdPartySharings.get(0).granularOptions.get("google_dma"));
        // The consent request, action 131, comes 10 seconds after start: nothing at 9 s, one
        // message at 10 s.
        seconds(9);
        assertTrue(WJUtils.messages.isEmpty());
        seconds(1);
        assertEquals(List.of("131 0 "), WJUtils.messages);

        // A second start adds no sharing, so it is sent once per install.
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Adjust.thirdPartySharings.size());
    }

    @Test
    public void bannerShowsAtTopOrBottomHidesRemovesAndClicks() throws Exception {
        start("us");
        // The third value -1 puts the banner at the top and -2 at the bottom; moving it clears the
        // top rule so the two don't combine.
        send(12, "0,0,-1");
        RelativeLayout frame = AdsUtils.getSDKViewFrame();
        View container = frame.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // 36 answers "Y" while the banner is visible and "N" once hidden; 102 answers its size as
        // "{width,height}".
        assertEquals("Y", ask(36));
        assertTrue(ask(102).matches("\\{\\d+,\\d+}"));

        send(12, "0,0,-2");
        RelativeLayout.LayoutParams bottom = (RelativeLayout.LayoutParams) container.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, bottom.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, bottom.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        MaxAdView adView = (MaxAdView) ((RelativeLayout) container).getChildAt(0);
        adView.performClick();
        send(13, "");
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals("N", ask(36));
        // 35 removes the banner container from the frame rather than just hiding it.
        send(35, "");
        assertEquals(0, frame.getChildCount());

        System.clearProperty(BANNER);
        // With the banner fill gone, 7010 loads again and fails, so the list shows the revenue
        // report 188 with adFormat 1, the click 122 as "1|AppLovin", then 181 with code 204.
        send(7010, "");
        assertEquals(List.of("188 0 {\"adFormat\":1,\"adRevenue\":4.0E-4,\"adCurrency\":\"USD\",\"adNetwork\":\"AppLovin\"}",
                "122 0 1|AppLovin", "181 0 204"), WJUtils.messages);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aShownBannerIsDisplayedOnceItRefreshesUntilHiddenOrRemoved() throws Exception {
        start("us");
        // xhdpi fixes the display so the reported width can be compared; before a banner is shown
        // the height is 0.
        String width = String.valueOf(activity.getWindowManager().getDefaultDisplay().getWidth());
        assertEquals("{" + width + ",0}", ask(102));
        send(12, "0,0,-2");
        assertEquals("N", ask(57));
        // 57 stays "N" right after the show and turns "Y" only once the banner refreshes 30
        // seconds later; hiding or removing sets it back, and removal leaves the reported size as
        // at start.
        seconds(30);
        assertEquals("Y", ask(57));
        send(13, "");
        assertEquals("N", ask(57));
        send(35, "");
        assertEquals("N", ask(57));
        assertEquals("{" + width + ",0}", ask(102));
    }

    @Test
    public void interstitialShowsClicksClosesReloadsAndRetriesAFailedLoad() throws Exception {
        start("us");
        // 118 answers "1" while an interstitial is ready; the click goes to the content view of
        // the dialog that the show opened.
        assertEquals("1", ask(118));
        send(31, "2");
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        System.clearProperty(INTER);
        // The fill is cleared before the close, so within 5 s the ad closes and its reload fails,
        // leaving 118 at "0"; the retry 2 s later fails again, giving the second 183.
        seconds(5);
        assertEquals("0", ask(118));
        seconds(2);
        assertEquals(List.of("119 0 Mintegral",
                "188 0 {\"adFormat\":2,\"adRevenue\":0.006,\"adCurrency\":\"USD\",\"adNetwork\":\"Mintegral\"}",
                "122 0 2|Mintegral", "120 0 Mintegral", "183 0 204", "183 0 204"), WJUtils.messages);

        WJUtils.messages.clear();
        System.setProperty(INTER, "Mintegral,0.006");
        // The next retry comes 4 s later, and with the fill back it loads, sending 182.
        seconds(4);
        assertEquals(List.of("182 0 Mintegral"), WJUtils.messages);
    }

    @Test
    public void rewardedShowsTheVideoWhenItsEcpmIsAtLeastTheInterstitials() throws Exception {
        // 0.006 equals the interstitial's eCPM, so the video itself is shown and 51001 answers
        // "N".
        System.setProperty(VIDEO, "Vungle,0.006");
        start("us");
        assertEquals("1", ask(52));
        send(51, "level_end");
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        seconds(5);
        // After 51001 come 54, the revenue report 188 with adFormat 3, the click 122, then 53 with
        // 1 and 55, and a new video load 184.
        assertEquals(List.of("51001 N", "54 0 Vungle",
                "188 0 {\"adFormat\":3,\"adRevenue\":0.006,\"adCurrency\":\"USD\",\"adNetwork\":\"Vungle\"}",
                "122 0 3|Vungle", "53 1 Vungle", "55 0 Vungle", "184 0 Vungle"), WJUtils.messages);
    }

    @Test
    public void rewardedShowsTheInterstitialInItsPlaceWhenTheInterstitialPaysMore() throws Exception {
        // 0.001 is below the interstitial's 0.006, so the interstitial is shown in the video's
        // place: 51001 answers "Y", the rewarded messages carry Mintegral with adFormat still 3,
        // and the interstitial is reloaded with 182.
        System.setProperty(VIDEO, "Vungle,0.001");
        start("us");
        send(51, "level_end");
        seconds(5);
        assertEquals(List.of("51001 Y", "54 0 Mintegral",
                "188 0 {\"adFormat\":3,\"adRevenue\":0.006,\"adCurrency\":\"USD\",\"adNetwork\":\"Mintegral\"}",
                "53 1 Mintegral", "55 0 Mintegral", "182 0 Mintegral"), WJUtils.messages);
    }

    @Test
    public void consentUserIdReviewAndAnalyticActions() throws Exception {
        start("de");
        // 132 with "1" or "0" sets AppLovin consent either way, and either value counts as set.
        send(132, "1");
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
        send(132, "0");
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
        assertTrue(AppLovinPrivacySettings.isUserConsentSet(app));

        // 1310 opens a consent dialog whose positive button grants consent.
        send(1310, "");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));

        send(7031, "user42");
        // An empty user id is not passed on, so only one "user id" log line appears.
        send(7031, "");
        assertEquals(List.of("user id user42"), ShadowLog.getLogsForTag("AppLovinSdk").stream()
                .map(log -> log.msg).filter(msg -> msg.startsWith("user id")).toList());

        int launches = ReviewManager.launches;
        // 124 launches the in-app review once per call.
        send(124, "");
        assertEquals(launches + 1, ReviewManager.launches);

        // 7110 logs a Firebase event by that name with no parameters.
        send(7110, "tutorial_done");
        assertEquals("tutorial_done {}", FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1));
    }
}
