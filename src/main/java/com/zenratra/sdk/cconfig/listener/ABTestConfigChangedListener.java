package com.zenratra.sdk.cconfig.listener;

/**
 * Told when new A/B test config has been fetched and cached.
 */
public interface ABTestConfigChangedListener {
    void onActiveComplete();
}
