/*
 * initialize posts its answer to the main looper and reports GDPR geography when Device.inEea is
 * true for this context.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import standin.Device;

/**
 * Stand-in for AppLovin MAX: initialize answers on the main thread, later, with the consent
 * geography of the device's country.
 */
public class AppLovinSdk {

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinCmpService cmpService = new AppLovinCmpService();
    public AppLovinSdkInitializationConfiguration initializationConfiguration;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppLovinSdk(app);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initializationConfiguration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean gdpr = Device.inEea(context);
            Log.d("AppLovinSdk", "initialized with key " + configuration.sdkKey + ", " + (gdpr ? "GDPR" : "other") + " region");
            listener.onSdkInitialized(new AppLovinSdkConfiguration(gdpr
                    ? AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                    : AppLovinSdkConfiguration.ConsentFlowUserGeography.OTHER));
        });
    }

    /**
     * This only logs a line, while AppLovin MAX opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger");
    }
}
