package com.applovin.sdk;

/**
 * Stand-in for AppLovin MAX: what initialize found out; the consent geography is GDPR when the
 * device's country is in the EU/EEA.
 */
public class AppLovinSdkConfiguration {

    public enum ConsentFlowUserGeography {GDPR, OTHER}

    private final ConsentFlowUserGeography geography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography geography) {
        this.geography = geography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
