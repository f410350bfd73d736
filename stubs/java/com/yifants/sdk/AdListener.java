package com.yifants.sdk;

import com.yifants.ads.model.AdBase;

/**
 * Stand-in for the QiXun ad SDK: told an ad's events; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String msg, Exception e) {
    }

    public void onRewarded(AdBase adBase) {
    }

    public void onAdShow(AdBase adBase) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    public void onAdClicked(AdBase adBase) {
    }
}
