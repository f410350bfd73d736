package com.zenratra.sdk.cconfig.abtest.core;

/**
 * The app's foreground and background changes.
 */
public class AppStateManager {

    public interface AppStateChangedListener {
        void onEnterForeground(boolean hasPreEnterBackground);

        void onEnterBackground();
    }
}
