package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK: the answer to Adjust.getAdid.
 */
public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
