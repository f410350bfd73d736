package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK: told QQ's answer.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
