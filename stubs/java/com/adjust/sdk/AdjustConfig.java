package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK: the configuration that Adjust.initSdk keeps.
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public boolean sendingInBackground;
    public boolean costDataInAttribution;
    OnAttributionChangedListener attributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        // Keeps the context as passed; the Adjust SDK keeps its application context instead.
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChangedListener = listener;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    public void enableCostDataInAttribution() {
        costDataInAttribution = true;
    }
}
