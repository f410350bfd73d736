package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK: told the install's attribution when it changes.
 */
public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
