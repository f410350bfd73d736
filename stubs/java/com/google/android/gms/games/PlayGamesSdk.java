package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games services: the SDK's start, before any client is made.
 */
public class PlayGamesSdk {

    static Context context;

    public static void initialize(Context context) {
        PlayGamesSdk.context = context.getApplicationContext();
    }
}
