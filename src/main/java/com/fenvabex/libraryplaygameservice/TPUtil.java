package com.fenvabex.libraryplaygameservice;

import android.content.pm.ApplicationInfo;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;

/**
 * The Play Games module's debug log: it logs only in a debuggable build.
 */
public class TPUtil {

    public static void tpLogDebug(String msg) {
        ApplicationInfo info = ModuleProvider.get().getApplication().getApplicationInfo();
        if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            LogUtils.D("Play Games Service - " + msg);
        }
    }
}
