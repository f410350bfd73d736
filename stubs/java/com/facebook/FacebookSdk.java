package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK: its start.
 */
public class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        callback.onInitialized();
    }
}
