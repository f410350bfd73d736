package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK: the answer to Adjust.getAttribution.
 */
public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
