package wj.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's side of the JNI bridge: each message sent to the engine is
 * printed as one line and kept in order ("ACTION MSG", or "ACTION ARG MSG").
 */
public class WJUtils {

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void sendMessageToCpp(int action, String msg) {
        record(action + " " + msg);
    }

    public static void sendMessageToCpp(int action, int arg, String msg) {
        record(action + " " + arg + " " + msg);
    }

    private static void record(String message) {
        messages.add(message);
        System.out.println("cpp <- " + message);
    }
}
