/*
 * Only the SDK key is kept; the mediation provider is dropped, whereas AppLovin MAX's
 * configuration keeps it.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin MAX: the SDK key that initialize takes.
 */
public class AppLovinSdkInitializationConfiguration {

    public final String sdkKey;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String sdkKey;

        Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String provider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(sdkKey);
        }
    }
}
