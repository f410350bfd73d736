package com.yifants.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the QiXun ad SDK: its start at application create.
 */
public class BaseApplication {

    public static void init(Application app) {
        Log.d("SDKAgent", "application init");
    }
}
