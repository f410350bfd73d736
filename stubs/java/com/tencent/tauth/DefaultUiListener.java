package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK: a listener that ignores what it isn't given to handle.
 */
public class DefaultUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
