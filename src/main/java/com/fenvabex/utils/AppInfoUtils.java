/*
 * Reads the package name from the application held by ModuleProvider, so that application must be
 * set first.
 */
package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

/**
 * The app's own information.
 */
public class AppInfoUtils {

    public static String getPackageName() {
        return ModuleProvider.get().getApplication().getPackageName();
    }
}
