package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player: each message sent to a Unity object is printed as one line and
 * kept in order ("OBJECT.METHOD MSG").
 */
public class UnityPlayer {

    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String msg) {
        String message = gameObject + "." + method + " " + msg;
        messages.add(message);
        System.out.println("unity <- " + message);
    }
}
