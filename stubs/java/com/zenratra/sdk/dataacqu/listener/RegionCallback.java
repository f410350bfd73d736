package com.zenratra.sdk.dataacqu.listener;

/**
 * Stand-in for the data-acquisition SDK: the answer to a region lookup.
 */
public interface RegionCallback {
    void onRegSuccess(String region);

    void onRegFailed(String reason);
}
