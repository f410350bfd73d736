/*
 * Drives the in-app purchase module end to end under Robolectric. Each test starts GameActivity
 * with the static billing manager reset, then steers GoogleBillingUtil and VerifyPurchaseUtil
 * through their static switches and advances the main looper's clock. It checks the replies sent
 * to Unity, the 50001 validation messages queued in WJUtils, the written product cache and the
 * log. UnityPlayer.messages, WJUtils.messages and the verification answer are static and shared
 * across tests. Unity replies are fields joined by "##@##" after the UNITY prefix, and buy()
 * parses them back into a Purchase.
 */
package com.fenvabex.finebehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.fenvabex.GameActivity;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class FineIapModuleTest {

    /**
     * Prefix of every reply the module sends to Unity, ending in a space; buy() and the sync
     * checks strip exactly its length before reading the fields.
     */
    private static final String UNITY = "__IAP_MANAGER__.Iap_Native_Callback ";
    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity activity;

    @Before
    public void clear() {
        // Both values are static, so without this reset they would carry over from the previous
        // test; UNVERIFIED is the answer each test starts from.
        UnityPlayer.messages.clear();
        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.UNVERIFIED);
    }

    /** Starts the app's activity as a new process would: no billing manager yet. */
    private void start() throws Exception {
        // BillingManager keeps its instance in a static field; nulling it through reflection makes
        // the next activity build a fresh manager, as a restarted process would.
        Field manager = BillingManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // Cleared before the activity starts, so any validation seen afterwards comes from this
        // start, including one replayed at start-up.
        WJUtils.messages.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Runs the setup and the product query posted to the main looper, so callers see the
        // finished state.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock and runs every delayed task that falls due within
     * the span, such as verification retries.
     */
    private static void minutes(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /**
     * Matches by prefix, so "verify <orderId>" counts every verification attempt for that order.
     */
    private static long logged(String text) {
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(text)).count();
    }

    /**
     * 50001 messages carry the verification result: "1" or "0" first, then price, currency, order
     * id, sku, a 0 and the product type.
     */
    private static List<String> validations() {
        return WJUtils.messages.stream().filter(m -> m.startsWith("50001 ")).toList();
    }

    private Purchase buy(String sku) {
        // Makes the next purchase flow end as paid; without it purchaseItem on a known sku answers
        // code 100, as the unpaid case shows.
        GoogleBillingUtil.payNextPurchase();
        FineIapModule.getIabHelper().purchaseItem(sku);
        idle();
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // After the prefix, field 4 is the purchase JSON and field 5 its signature, as in
        // "12110##@##0##@##sku##@##key##@##json##@##signature##@##token".
        String[] fields = message.substring(UNITY.length()).split("##@##");
        try {
            return new Purchase(fields[4], fields[5]);
        } catch (Exception e) {
            // Keeps the raw reply in the failure, so an unexpected message shows in the test
            // output.
            throw new AssertionError(message, e);
        }
    }

    @Test
    public void startSetsUpBillingFromThePlistAndWritesTheProductDetails() throws Exception {
        start();
        // The start writes the queried product details as a plist under the external files dir;
        // every sku and the formatted price must appear in it.
        File cache = new File(activity.getExternalFilesDir(null), "store/productInfo.plist");
        String written = new String(Files.readAllBytes(cache.toPath()));
        for (String sku : List.of("coins_small", "coins_large", "remove_ads", "chef_pass")) {
            assertTrue(sku, written.contains("<string>" + sku + "</string>"));
        }
        assertTrue(written.contains("<string>$0.99</string>"));
        assertEquals(1, logged("onQueryPurchasesAsyncCallback"));
    }

    @Test
    public void aFailedSetupReconnectsAfter1sDoubling() throws Exception {
        // Three setups fail, then one succeeds. The retry delay starts at 1 s and doubles, so
        // failures land at 0 s, 1 s and 3 s (1+2) and the retry at 7 s (3+4) succeeds.
        GoogleBillingUtil.failNextSetups(3);
        start();
        assertEquals(1, logged("init GoogleBillingUtil onSetupFail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, logged("init GoogleBillingUtil onSetupFail"));
        // One millisecond short of the 2 s delay, so no new attempt has run yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(2, logged("init GoogleBillingUtil onSetupFail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, logged("init GoogleBillingUtil onSetupFail"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, logged("onSetupSuccess"));
    }

    @Test
    public void purchaseAnswersUnpaidFailedOrPaidAndVerifies() throws Exception {
        start();
        // Without payNextPurchase, a known sku answers code 100 and an unknown sku answers 400,
        // each as 12110##@##code##@##sku.
        FineIapModule.getIabHelper().purchaseItem("coins_small");
        idle();
        FineIapModule.getIabHelper().purchaseItem("no_such_sku");
        idle();
        assertEquals(List.of(UNITY + "12110##@##100##@##coins_small", UNITY + "12110##@##400##@##no_such_sku"),
                UnityPlayer.messages);

        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.VERIFIED);
        // A paid purchase answers code 0 with the public key, JSON, signature and token; with
        // VERIFIED it also queues a 50001 result of 1 with the sku's price.
        Purchase paid = buy("coins_small");
        assertEquals(UNITY + "12110##@##0##@##coins_small##@##PLACEHOLDER_IAB_PUBLIC_KEY##@##" + paid.getOriginalJson()
                + "##@##" + paid.getSignature() + "##@##" + paid.getPurchaseToken(), UnityPlayer.messages.get(2));
        assertEquals(List.of("50001 1##@##0.99##@##USD##@##" + paid.getOrderId() + "##@##coins_small##@##0##@##inapp"),
                validations());

        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.UNVERIFIED);
        // UNVERIFIED still queues a result, but with 0 in its first field.
        Purchase unverified = buy("remove_ads");
        assertEquals("50001 0##@##2.99##@##USD##@##" + unverified.getOrderId() + "##@##remove_ads##@##0##@##inapp",
                validations().get(1));
    }

    @Test
    public void pendingVerificationRetriesAfter1248And16MinutesThenFails() throws Exception {
        start();
        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.PENDING);
        Purchase paid = buy("coins_large");
        // PENDING keeps verification open. Retries follow 1, 2, 4, 8 and 16 minutes after the
        // previous attempt, and each round checks that no attempt runs a minute early and that one
        // runs on time. After the fifth retry the purchase is reported with 0.
        for (long delay : new long[]{1, 2, 4, 8, 16}) {
            assertTrue(validations().isEmpty());
            minutes(delay - 1);
            long verifications = logged("verify " + paid.getOrderId());
            minutes(1);
            assertEquals(verifications + 1, logged("verify " + paid.getOrderId()));
        }
        assertEquals(List.of("50001 0##@##9.99##@##USD##@##" + paid.getOrderId() + "##@##coins_large##@##0##@##inapp"),
                validations());
    }

    @Test
    public void pendingVerificationsComeBackAfterARestart() throws Exception {
        start();
        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.PENDING);
        Purchase paid = buy("chef_pass");

        // The pending purchase outlives start(), which resets the manager and clears
        // WJUtils.messages; the new manager verifies it again and reports 1.
        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.VERIFIED);
        start();
        assertEquals(List.of("50001 1##@##4.99##@##USD##@##" + paid.getOrderId() + "##@##chef_pass##@##0##@##inapp"),
                validations());
    }

    @Test
    public void firstQueryOnlyGrantsAndFinishTransactionConsumesOwnedConsumablesOnly() throws Exception {
        // Purchases owned before the start are granted by the first query but not verified, so no
        // validation is queued.
        Purchase coins = GoogleBillingUtil.ownPurchaseMadeElsewhere(app, "coins_small");
        GoogleBillingUtil.ownPurchaseMadeElsewhere(app, "remove_ads");
        start();
        assertTrue(validations().isEmpty());

        FineIapModule.getIabHelper().syncIabInfo();
        String owned = UnityPlayer.messages.get(0).substring(UNITY.length());
        // Owned skus are joined by "|||" in no fixed order, so both orders are accepted.
        assertTrue(owned.equals("12100##@##coins_small|||remove_ads") || owned.equals("12100##@##remove_ads|||coins_small"));
        // substring(10) drops "12100##@##" (five digits plus the five-character separator),
        // leaving the sku list that is stored under OwnedEntitlement.
        assertEquals(owned.substring(10), app.getSharedPreferences("userdatas", Context.MODE_PRIVATE).getString("OwnedEntitlement", null));

        // Exactly one consume succeeds and it carries the coins token, so remove_ads is left
        // owned.
        FineIapModule.getIabHelper().finishTransaction("x");
        idle();
        assertEquals(1, logged("onConsumeSuccess:"));
        assertEquals(1, logged("onConsumeSuccess:" + coins.getPurchaseToken()));
    }

    @Test
    public void aPurchaseMadeElsewhereAfterTheFirstQueryIsGrantedAndVerified() throws Exception {
        start();
        FineIapModule.getIabHelper().syncIabInfo();
        // With nothing owned, the sync answers NoEntitlement.
        assertEquals(UNITY + "12100##@##NoEntitlement", UnityPlayer.messages.get(0));

        VerifyPurchaseUtil.setAnswer(VerifyPurchaseUtil.VERIFIED);
        // A purchase that appears after the first query is listed by the sync that follows
        // finishTransaction and idling, and one verified 50001 result is queued for it.
        Purchase elsewhere = GoogleBillingUtil.ownPurchaseMadeElsewhere(app, "remove_ads");
        FineIapModule.getIabHelper().finishTransaction("x");
        idle();
        FineIapModule.getIabHelper().syncIabInfo();
        assertEquals(UNITY + "12100##@##remove_ads", UnityPlayer.messages.get(1));
        assertEquals(List.of("50001 1##@##2.99##@##USD##@##" + elsewhere.getOrderId() + "##@##remove_ads##@##0##@##inapp"),
                validations());
    }
}
