package wj.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import abserver.AbConfigServer;
import com.fenvabex.GameActivity;
import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvabex.modules.ModuleProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game engine: starts the app under Robolectric and reads the engine's calls from
 * standard input, one a line (see README). Messages sent back to the engine and to Unity are
 * printed by the WJUtils and UnityPlayer stand-ins, the app's log by Robolectric.
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        System.setProperty("abtest.url", AbConfigServer.fromDataFile().start());
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        private static final Object VOID = new Object();
        private ActivityController<GameActivity> controller;
        /** An activity of this app that another app opened on top of the launcher activity. */
        private ActivityController<? extends Activity> opened;

        @Test
        public void run() throws Exception {
            device(RuntimeEnvironment.getApplication());
            controller = Robolectric.buildActivity(GameActivity.class).setup();
            Activity activity = controller.get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                String[] words = line.trim().split(" ", 3);
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    execute(activity, words, line.trim().split(" +"));
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (opened != null && opened.get().isFinishing()) {
                    // The opened activity finished: the launcher activity comes to the front again.
                    opened.pause();
                    controller.restart().resume();
                    opened.stop().destroy();
                    opened = null;
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Intent started;
                while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                    System.out.println("activity started: " + started + " " + started.getExtras());
                }
            }
        }

        /** What the device or the outside world decides, from -D system properties. */
        private void device(Application app) {
            String country = System.getProperty("device.country");
            if (country != null) {
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
            }
            String account = System.getProperty("device.googleAccount");
            if (account != null) {
                Account google = new Account(account, "com.google");
                shadowOf(AccountManager.get(app)).addAccount(google);
                AccountManager.get(app).setUserData(google, "displayName", System.getProperty("device.googleAccountName"));
            }
            // The installed app is signed.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(new byte[]{1, 2, 3})};
            for (String installed : System.getProperty("device.packages", "").split(",")) {
                if (!installed.isEmpty()) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = installed;
                    shadowOf(app.getPackageManager()).installPackage(info);
                }
            }
        }

        private void execute(Activity activity, String[] words, String[] all) throws Exception {
            String rest = words.length > 2 ? words[2] : "";
            switch (words[0]) {
                case "send":
                    ModuleProvider.get().onReceiveCppMessage(Integer.parseInt(words[1]), rest);
                    break;
                case "ask":
                    System.out.println("answer: " + ModuleProvider.get().onReceiveCppMessageAndReturn(Integer.parseInt(words[1]), rest));
                    break;
                case "call":
                    Object returned = call(words[1], Arrays.copyOfRange(all, 2, all.length), rest);
                    if (returned != VOID) {
                        System.out.println("returned: " + returned);
                    }
                    break;
                case "wait":
                    // Device time passes in steps of at most a second, with a little real time for background threads.
                    for (long left = (long) (Double.parseDouble(words[1]) * 1000); left > 0; left -= 1000) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 1000)));
                        Thread.sleep(50);
                    }
                    break;
                case "result":
                    Intent data = extras(new Intent(), all, 3);
                    // Coming back from the other app: the result arrives between start and resume.
                    controller.pause().stop().restart();
                    shadowOf(activity).callOnActivityResult(Integer.parseInt(all[1]), Integer.parseInt(all[2]), data);
                    controller.resume();
                    break;
                case "open":
                    // The launcher activity goes to the back; a second later, the other app opens an activity of this app.
                    Class<? extends Activity> type = Class.forName(words[1]).asSubclass(Activity.class);
                    controller.pause().stop();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    opened = Robolectric.buildActivity(type, extras(new Intent(activity, type), all, 2)).setup();
                    break;
                case "privacy":
                    PrivacyDialogFragment.show(controller.get().getSupportFragmentManager(),
                            action -> System.out.println("privacy <- " + action));
                    break;
                case "tap":
                    String text = words.length > 2 ? words[1] + " " + words[2] : words[1];
                    System.out.println(tap(front(activity), text) ? "tapped " + text : "nothing shows " + text);
                    break;
                default:
                    System.out.println("unknown command: " + words[0]);
            }
        }

        private static Intent extras(Intent intent, String[] all, int from) {
            for (int i = from; i < all.length; i++) {
                String[] pair = all[i].split("=", 2);
                intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
            return intent;
        }

        /** The front-most window: the last shown dialog that still shows, else the launcher activity. */
        private static View front(Activity activity) {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i).getWindow().getDecorView();
                }
            }
            return activity.getWindow().getDecorView();
        }

        /** Clicks a shown view whose whole text is TEXT (or its nearest clickable ancestor), or a link with that text. */
        private static boolean tap(View view, String text) {
            if (!view.isShown()) {
                return false;
            }
            if (view instanceof TextView) {
                CharSequence shown = ((TextView) view).getText();
                if (shown.toString().equals(text)) {
                    View target = view;
                    while (!target.isClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    return target.performClick();
                }
                if (shown instanceof Spanned) {
                    Spanned spanned = (Spanned) shown;
                    for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                        if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(text)) {
                            link.onClick(view);
                            return true;
                        }
                    }
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (tap(((ViewGroup) view).getChildAt(i), text)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * a.b.Class.method().method ARGS: static call, then zero-arg calls, the last with the String args,
         * or with the rest of the line when it takes one String and no method takes as many as there are words.
         * Only methods of the game's own classes run.
         */
        private Object call(String target, String[] args, String rest) throws Exception {
            String[] calls = target.split("\\(\\)\\.");
            int dot = calls[0].lastIndexOf('.');
            Class<?> type = Class.forName(calls[0].substring(0, dot), false, getClass().getClassLoader());
            calls[0] = calls[0].substring(dot + 1);
            Object receiver = null;
            for (int i = 0; i < calls.length; i++) {
                Object[] callArgs = i == calls.length - 1 ? args : new Object[0];
                Method method = find(receiver == null ? type : receiver.getClass(), calls[i], callArgs.length);
                if (method == null && callArgs.length > 1) {
                    callArgs = new Object[]{rest};
                    method = find(receiver == null ? type : receiver.getClass(), calls[i], 1);
                }
                if (method == null) {
                    throw new NoSuchMethodException(calls[i] + " with " + args.length + " arguments");
                }
                if (!method.getDeclaringClass().getName().startsWith("com.fenvabex.")) {
                    throw new IllegalAccessException("call reaches only the game's classes (com.fenvabex.)");
                }
                receiver = method.invoke(receiver, callArgs);
                if (method.getReturnType() == void.class) {
                    return VOID;
                }
            }
            return receiver;
        }

        private Method find(Class<?> type, String name, int arity) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == arity) {
                    return method;
                }
            }
            return null;
        }
    }
}
