package com.fenvabex.sociallogin;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ's answers as the QQ login handles them: a completed, non-empty JSON answer goes to
 * doComplete; errors, cancels and empty answers go to doError.
 */
public abstract class BaseUiListener extends DefaultUiListener {

    @Override
    public void onComplete(Object response) {
        if (response instanceof JSONObject && ((JSONObject) response).length() > 0) {
            doComplete((JSONObject) response);
        } else {
            doError();
        }
    }

    @Override
    public void onError(UiError error) {
        doError();
    }

    @Override
    public void onCancel() {
        doError();
    }

    protected abstract void doComplete(JSONObject jsonObject);

    protected abstract void doError();
}
