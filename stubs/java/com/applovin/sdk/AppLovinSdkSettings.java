package com.applovin.sdk;

import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for AppLovin MAX: the SDK's settings. This stand-in has no terms and privacy flow, so
 * only the user id has an effect: it is logged.
 */
public class AppLovinSdkSettings {

    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings = new TermsAndPrivacyPolicyFlowSettings();

    public void setExtraParameter(String key, String value) {
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.d("AppLovinSdk", "user id " + userIdentifier);
    }

    public static class TermsAndPrivacyPolicyFlowSettings {

        public void setEnabled(boolean enabled) {
        }

        public void setPrivacyPolicyUri(Uri uri) {
        }

        public void setTermsOfServiceUri(Uri uri) {
        }
    }
}
