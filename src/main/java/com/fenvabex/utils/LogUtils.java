/*
 * Thin wrappers around android.util.Log that write each level under the one fixed tag, so the
 * game's Java output can be filtered by that tag.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * The game's Java log, under one tag.
 */
public class LogUtils {

    public static final String TAG = "fenvabex";

    public static void V(String msg) {
        Log.v(TAG, msg);
    }

    public static void D(String msg) {
        Log.d(TAG, msg);
    }

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void W(String msg) {
        Log.w(TAG, msg);
    }

    public static void E(String msg) {
        Log.e(TAG, msg);
    }
}
