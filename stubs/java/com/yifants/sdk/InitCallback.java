package com.yifants.sdk;

/**
 * Stand-in for the QiXun ad SDK: the start and end of its init.
 */
public interface InitCallback {
    void onStart();

    void onEnd();
}
