/*
 * Wraps one named SharedPreferences file of the application, spUtils by default, with typed put
 * and get methods. getInstance builds a new wrapper on each call, but the platform returns the
 * same preferences object for the same name, so all wrappers share data. The application must be
 * stored in ModuleProvider before any instance is made.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Values kept across restarts, in the application's SharedPreferences.
 */
public class SPUtils {

    private static final String DEFAULT_NAME = "spUtils";

    private final SharedPreferences sp;

    private SPUtils(String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        sp = ModuleProvider.get().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        // Each put opens its own editor and applies it. apply updates memory at once and writes to
        // disk asynchronously, so later reads in this process already see the new value.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * A copy of the kept set (empty when absent): SharedPreferences' own must not be changed.
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The copy is what callers get, so changing it never touches the set that
        // SharedPreferences holds. defaultValue must not be null when the key may be absent,
        // because new HashSet<>(null) throws NullPointerException.
        return new HashSet<>(sp.getStringSet(key, defaultValue));
    }
}
