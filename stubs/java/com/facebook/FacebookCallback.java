package com.facebook;

/**
 * Stand-in for the Facebook SDK: told the result of a login or dialog.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
