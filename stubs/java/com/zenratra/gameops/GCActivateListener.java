package com.zenratra.gameops;

/**
 * Stand-in for the redeem-code SDK: the answer to an activation.
 */
public interface GCActivateListener {

    void onCompleted(String content);

    void onError(String code, int errorCode, String errorMessage);
}
