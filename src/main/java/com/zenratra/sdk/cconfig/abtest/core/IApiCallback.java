package com.zenratra.sdk.cconfig.abtest.core;

/**
 * The answer to an A/B test request.
 */
public interface IApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
