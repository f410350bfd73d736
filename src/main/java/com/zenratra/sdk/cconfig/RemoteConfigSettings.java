/*
 * Immutable settings for YFRemoteConfig: values are set on the Builder, and build copies them into
 * the final field.
 */
package com.zenratra.sdk.cconfig;

/**
 * Settings of the remote config, made with its Builder.
 */
public class RemoteConfigSettings {

    public final boolean autoUpdateModeEnabled;

    private RemoteConfigSettings(Builder builder) {
        autoUpdateModeEnabled = builder.autoUpdateModeEnabled;
    }

    public static class Builder {
        /**
         * False unless set, so a plain build() turns auto update off.
         */
        private boolean autoUpdateModeEnabled;

        public Builder setAutoUpdateModeEnabled(boolean enabled) {
            autoUpdateModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
