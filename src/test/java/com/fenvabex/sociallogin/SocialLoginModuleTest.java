/*
 * Drives each social login through the engine's message codes under Robolectric. send hands a code
 * and params to the game, the other app's reply is faked as an activity result or through
 * WXEntryActivity, and the game's answers are read from WJUtils.messages as "code value" strings.
 * Before each test a fresh process is faked by nulling the login helpers' static instance fields.
 * start() builds GameActivity and clears the messages it produced, so a test calls start() before
 * send, and its assertions see only the answers to its own sends.
 */
package com.fenvabex.sociallogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenvabex.Engine.send;
import static com.fenvabex.Engine.idle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.facebook.AccessToken;
import com.fenvabex.GameActivity;
import com.fenvabex.libmobpay.tencent.wxpay.WXPayAPI;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import wj.utils.WJUtils;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginModuleTest {

    /**
     * The Robolectric application whose package manager and account manager the tests change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(). answer and weChatAnswers drive this activity, so they need start() first.
     */
    private ActivityController<GameActivity> controller;

    /** A fresh process: no login helper made yet; the installed app is signed. */
    @Before
    public void freshProcess() throws Exception {
        // Reflection sets each helper's static instance back to null, so every test makes its own
        // helpers as a new process would.
        for (Class<?> type : new Class<?>[]{WXLogin.class, WXPayAPI.class, QQLogin.class, FacebookLogin.class, GoogleLogin.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Reset for every test, since the static field would otherwise keep whatever an earlier
        // test left in it.
        SocialLoginModule.isSendMessage = true;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3})};
    }

    /**
     * Registers a package by name only. That is enough for lookups by package name, such as
     * WeChat's or the Play Store's.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        idle();
        // Cleared after idle(), so startup output is gone and a test asserts only on the answers
        // to its own sends.
        WJUtils.messages.clear();
    }

    /** Another app answers the activity it was started for; the game comes back to the front. */
    private void answer(int resultCode, String... extras) {
        // Robolectric removes the intent from its queue, so each answer consumes one pending
        // request. If none was started, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        Intent data = new Intent();
        // Extras come as key, value pairs, for example ("access_token", "tok") becomes one extra.
        // An odd count would throw at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        // The game is paused and stopped while the other app is in front, receives the result,
        // then resumes, the order a real return takes. idle() then lets any posted answers reach
        // the messages.
        controller.pause().stop().restart();
        shadowOf(controller.get()).receiveResult(started.intent, resultCode, data);
        controller.resume();
        idle();
    }

    @Test
    public void weChatSendsTheAuthRequestOrTellsItIsMissingOrThatNoAnswerCame() {
        install(WXAPIFactory.WECHAT_PACKAGE);
        start();
        send(21201, "");
        // The auth request must target WeChat's package with the userinfo scope and the fixed
        // state string.
        Intent auth = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, auth.getPackage());
        assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
        assertEquals("com.fenvabex", auth.getStringExtra("state"));

        // After 500 ms with WeChat in front, two pause/resume rounds with no WeChat answer must
        // give exactly one "21201 0". So a missing answer is reported once, not on every resume.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of("21201 0"), WJUtils.messages);

        // With WeChat uninstalled the same send must answer "21201 1", at index 1 right after the
        // earlier 0.
        shadowOf(app.getPackageManager()).removePackage(WXAPIFactory.WECHAT_PACKAGE);
        send(21201, "");
        assertEquals("21201 1", WJUtils.messages.get(1));
    }

    /** WeChat, in front for a while, opens the game's WXEntryActivity with its answer, then the game resumes. */
    private void weChatAnswers(String... extras) {
        // The game stops and 500 ms pass before the answer arrives, as when WeChat stays in front.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent answer = new Intent(app, WXEntryActivity.class);
        for (int i = 0; i < extras.length; i += 2) answer.putExtra(extras[i], extras[i + 1]);
        // Creates the entry activity with the answer intent. The test expects its errCode and code
        // to reach the game.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Restarting and resuming after an answer must not add a "no answer" 0 as well. The
        // expected list has one entry per login.
        controller.restart().resume();
        idle();
    }

    @Test
    public void weChatsAnswerReachesTheEngineOncePerLogin() {
        install(WXAPIFactory.WECHAT_PACKAGE);
        start();
        send(21201, "");
        // errCode 0 with code WXCODE77 answers the code. errCode -2 with no code answers 0, so two
        // logins give exactly two messages.
        weChatAnswers("errCode", "0", "code", "WXCODE77");
        send(21201, "");
        weChatAnswers("errCode", "-2");
        assertEquals(List.of("21201 WXCODE77", "21201 0"), WJUtils.messages);
    }

    @Test
    public void qqLogsInThenAnswersTheProfileFromTheValidSession() {
        start();
        send(21202, "");
        answer(Activity.RESULT_OK, "access_token", "tok", "expires_in", "7200", "openid", "OPEN1",
                "nickname", "Chef", "figureurl", "http://q/1", "figureurl_qq_2", "http://q/2");
        send(21202, "");
        // The second send must answer from the held session without starting another activity for
        // a result.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertEquals(List.of("21202 OPEN1,Chef,http://q/2", "21202 OPEN1,Chef,http://q/2"), WJUtils.messages);
    }

    @Test
    public void qqCancelAndBadResultsAnswer0() {
        start();
        send(21202, "");
        // A cancelled result and an OK result with no extras must both answer 0.
        answer(Activity.RESULT_CANCELED);
        send(21202, "");
        answer(Activity.RESULT_OK);
        assertEquals(List.of("21202 0", "21202 0"), WJUtils.messages);
    }

    @Test
    public void facebookLoginProfileFriendsLogoutAndCancel() {
        start();
        send(21203, "");
        answer(Activity.RESULT_OK, "access_token", "fb1", "user_id", "42", "name", "Ann",
                "picture", "http://fb/p.png", "friends", "[{\"id\":\"7\"}]");
        // Still logged in, so the friends extra from the login comes back as raw JSON without
        // another activity.
        send(21210, "");
        send(21205, "");
        // 21205 logs out, and afterwards Facebook's current access token must be null.
        assertNull(AccessToken.getCurrentAccessToken());
        // Logged out, so 21210 starts a login first. That login carries no friends extra, and the
        // expected answer is 1.
        send(21210, "");
        answer(Activity.RESULT_OK, "access_token", "fb2", "user_id", "42", "name", "Ann");
        send(21205, "");
        send(21203, "");
        // A cancelled Facebook login or friends request answers 1, unlike QQ's 0. An OK result
        // with no extras answers 0.
        answer(Activity.RESULT_CANCELED);
        send(21210, "");
        answer(Activity.RESULT_CANCELED);
        send(21203, "");
        answer(Activity.RESULT_OK);
        assertEquals(List.of("21203 42,Ann,http://fb/p.png", "21210 [{\"id\":\"7\"}]", "21210 1", "21203 1", "21210 1", "21203 0"),
                WJUtils.messages);
    }

    @Test
    public void facebookGameRequestNeedsTitleAndMessage() {
        start();
        send(21211, "Hi");
        // Params without the "|||" separator start no request activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        send(21211, "Hi|||Join me");
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // "Hi|||Join me" splits at "|||", and the part after it becomes the message extra.
        assertEquals("Join me", request.getStringExtra("message"));
    }

    @Test
    public void googleAnswersTheDevicesAccountOr0AndLogsOut() throws Exception {
        start();
        send(21206, "");
        // The answer may arrive on another thread, so await polls instead of only idling. With no
        // Google account the expected answer is 0.
        await(() -> WJUtils.messages.contains("21206 0"));

        Account account = new Account("chef@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setUserData(account, "displayName", "Chef");
        AccountManager.get(app).setUserData(account, "pictureUri", "https://photos.example/chef.png");
        send(21206, "");
        // The account's name, displayName and pictureUri must come back joined by commas.
        await(() -> WJUtils.messages.contains("21206 chef@example.com,Chef,https://photos.example/chef.png"));
        send(21207, "");
        // Logout is checked only through its log line under LogUtils.TAG.
        await(() -> ShadowLog.getLogsForTag(LogUtils.TAG).stream().anyMatch(log -> log.msg.equals("ClearCredential success.")));
    }

    @Test
    public void isInstallGooglePlayAnswersWhetherThePlayStoreIsInstalled() {
        start();
        // The answer is the string "0" or "1". Installing com.android.vending by name is enough to
        // turn it to "1".
        assertEquals("0", GoogleLogin.isInstallGooglePlay());
        install("com.android.vending");
        assertEquals("1", GoogleLogin.isInstallGooglePlay());
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart, about 2 s in all. It then asserts once more, so a
        // condition that never becomes true fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }
}
