/*
 * Checks under Robolectric that ModuleProvider builds the modules the manifest meta-data lists,
 * that GameActivity passes each lifecycle, permission and result call to every module in list
 * order, and that engine messages reach each module while a single answer comes back. First and
 * Second write into one shared static list, so each test clears it after createModules and before
 * driving any calls. Second inherits every recording method and changes only its name and its
 * answered action.
 */
package com.fenvabex.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;

import com.fenvabex.GameActivity;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.lbfinesdkpro.GameCodeModule;
import com.fenvabex.utils.MetaDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleProviderTest {

    /** Records each call it gets; answers its own action only. */
    public static class First extends AbstractGameIapModule {
        /**
         * Static and shared by First and Second, so it outlives a test. That is why the tests
         * clear it before they record.
         */
        static final List<String> calls = new ArrayList<>();

        @Override public void onActivityCreate() { calls.add(name() + " create"); }
        @Override public void onActivityResume() { calls.add(name() + " resume"); }
        @Override public void onActivityPause() { calls.add(name() + " pause"); }
        @Override public void onActivityDestroy() { calls.add(name() + " destroy"); }
        @Override public void onRestart() { calls.add(name() + " restart"); }
        @Override public void onNewIntent(Intent intent) { calls.add(name() + " intent"); }
        @Override public void onConfigurationChanged(Configuration c) { calls.add(name() + " configuration"); }
        @Override public void onActivityResult(int request, int result, Intent data) { calls.add(name() + " result " + request); }
        @Override public void onRequestPermissionsResult(int request, String[] p, int[] g) { calls.add(name() + " permissions " + request); }
        @Override public void onReceiveCppMessage(int action, String params) { calls.add(name() + " " + action + " " + params); }
        /**
         * Answers only the action that answeredAction names, and gives null otherwise. With both
         * modules registered, action 1 gives "first", action 2 gives "second" and action 3 gives
         * null.
         */
        @Override public String onReceiveCppMessageAndReturn(int action, String params) {
            return action == answeredAction() ? name() : null;
        }
        /**
         * Second overrides these two methods, and every recorded line and answer goes through
         * them.
         */
        String name() { return "first"; }
        int answeredAction() { return 1; }
    }

    /**
     * Inherits all the recording, so the shared list shows both modules' calls interleaved in the
     * order the provider keeps them.
     */
    public static class Second extends First {
        @Override String name() { return "second"; }
        @Override int answeredAction() { return 2; }
    }

    @Test
    public void startCreatesTheManifestModulesAndSetsTheActivity() {
        // setup() runs create, start and resume, so the activity has already started the provider
        // before the checks.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        ModuleProvider provider = ModuleProvider.get();
        List<String> created = new ArrayList<>();
        provider.getModules().forEach(module -> created.add(module.getClass().getName()));
        // The class names are joined by commas with no spaces and must equal the meta-data string
        // exactly, so the manifest fixes the order and count of the modules.
        assertEquals(String.join(",", created), MetaDataUtils.getStringValue(ModuleProvider.MODULES_META_DATA));
        assertTrue(created.contains(GameCodeModule.class.getName()));
        assertSame(activity, provider.getActivity());
        assertSame(activity.getApplication(), provider.getApplication());
    }

    @Test
    public void theActivityHandsEveryLifecycleCallToEveryModule() {
        // Replaces the manifest modules before the activity is built, so the activity's callbacks
        // go to these two.
        ModuleProvider.get().createModules(First.class.getName() + "," + Second.class.getName());
        // Cleared here so that the list holds only calls made by driving the activity below.
        First.calls.clear();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // No resume follows restart, so the list holds only the resume taken at setup. First has
        // no stop override, so stop leaves no line.
        controller.newIntent(new Intent()).configurationChange(new Configuration())
                .pause().stop().restart().destroy();
        // These calls go straight to the activity after destroy. The expected list has permissions
        // 7 before result 3, matching this call order.
        controller.get().onRequestPermissionsResult(7, new String[0], new int[0]);
        shadowOf(controller.get()).callOnActivityResult(3, 0, null);

        assertEquals(List.of("first create", "second create", "first resume", "second resume",
                "first intent", "second intent", "first configuration", "second configuration", "first pause", "second pause",
                "first restart", "second restart", "first destroy", "second destroy",
                "first permissions 7", "second permissions 7", "first result 3", "second result 3"), First.calls);
    }

    @Test
    public void engineCallsReachEveryModuleAndTheFirstAnswerWins() {
        ModuleProvider provider = ModuleProvider.get();
        // The middle entry has spaces and names no class. The test still expects First and Second
        // both to be registered and to get each message.
        provider.createModules(First.class.getName() + ", nope.Missing ," + Second.class.getName());
        First.calls.clear();

        provider.onReceiveCppMessage(5, "x");

        assertEquals(List.of("first 5 x", "second 5 x"), First.calls);
        // Both modules are asked in order. For action 1 First answers. For action 2 First's null
        // falls through to Second. For action 3 both give null, so the result is null.
        assertEquals("first", provider.onReceiveCppMessageAndReturn(1, ""));
        assertEquals("second", provider.onReceiveCppMessageAndReturn(2, ""));
        assertEquals(null, provider.onReceiveCppMessageAndReturn(3, ""));
    }
}
