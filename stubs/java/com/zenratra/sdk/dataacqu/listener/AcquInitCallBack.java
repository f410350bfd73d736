package com.zenratra.sdk.dataacqu.listener;

/**
 * Stand-in for the data-acquisition SDK: the end of its init.
 */
public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String reason);
}
