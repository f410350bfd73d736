package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtils {

    /**
     * The value when it is a string, else null.
     */
    public static String getStringValue(String key) {
        Bundle metaData = getMetaData();
        return metaData == null ? null : metaData.getString(key);
    }

    /**
     * The value of any type as a string (aapt stores a numeric value as a number), null when absent.
     */
    public static String getValueCaseToString(String key) {
        Bundle metaData = getMetaData();
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static Bundle getMetaData() {
        Context context = ModuleProvider.get().getApplication();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.E("meta-data can't be read: " + e);
            return null;
        }
    }
}
