package com.zenratra.gameops;

/**
 * Stand-in for the redeem-code SDK: the answer to a query.
 */
public interface GCQueryListener {

    void onCompleted(GameCode gameCode);

    void onFailed(int errorCode, String errorMessage);
}
