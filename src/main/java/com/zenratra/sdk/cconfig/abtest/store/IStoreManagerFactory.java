/*
 * Gives the A/B test a small key-value store: each getStoreManager call wraps the private
 * SharedPreferences file "yf_abtest_store" of the remote config's context, so all wrappers read
 * and write the same values.
 */
package com.zenratra.sdk.cconfig.abtest.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenratra.sdk.cconfig.YFRemoteConfig;

/**
 * The A/B test's small values, kept in SharedPreferences.
 */
public class IStoreManagerFactory {

    /**
     * YFRemoteConfig.getInstance().getContext() must be non-null here, or getSharedPreferences
     * fails with a NullPointerException.
     */
    public static StoreManager getStoreManager() {
        return new StoreManager(YFRemoteConfig.getInstance().getContext()
                .getSharedPreferences("yf_abtest_store", Context.MODE_PRIVATE));
    }

    public static class StoreManager {
        private final SharedPreferences sp;

        StoreManager(SharedPreferences sp) {
            this.sp = sp;
        }

        public long getLong(String key, long defaultValue) {
            return sp.getLong(key, defaultValue);
        }

        public void putLong(String key, long value) {
            // apply updates memory at once, so a following getLong sees the value, and writes to
            // disk later in the background.
            sp.edit().putLong(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            sp.edit().putBoolean(key, value).apply();
        }
    }
}
