package com.fenvabex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvabex.modules.ModuleProvider;

import java.time.Duration;

/** The engine's side in tests: its calls go in through ModuleProvider, then the main looper runs. */
public class Engine {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void seconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void send(int action, String params) {
        ModuleProvider.get().onReceiveCppMessage(action, params);
        idle();
    }

    public static String ask(int action) {
        idle();
        return ModuleProvider.get().onReceiveCppMessageAndReturn(action, "");
    }
}
