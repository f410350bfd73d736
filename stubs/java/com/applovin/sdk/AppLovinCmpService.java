package com.applovin.sdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for AppLovin MAX's consent platform: the consent form is a dialog with agree and
 * disagree buttons; the answer becomes the user's consent, then the listener is told.
 */
public class AppLovinCmpService {

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    AppLovinCmpService() {
    }

    public void showCmpForExistingUser(Activity activity, OnCompletedListener listener) {
        if (activity == null || activity.isFinishing()) {
            listener.onCompleted(new AppLovinCmpError(-1, "no activity to show the form"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("We and our partners use your data to show personalised ads.")
                .setPositiveButton("Agree", (dialog, which) -> {
                    AppLovinPrivacySettings.setHasUserConsent(true, activity);
                    listener.onCompleted(null);
                })
                .setNegativeButton("Disagree", (dialog, which) -> {
                    AppLovinPrivacySettings.setHasUserConsent(false, activity);
                    listener.onCompleted(null);
                })
                .setCancelable(false)
                .show();
    }
}
