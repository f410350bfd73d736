package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK: where an install came from. Public fields, as the app writes it
 * out as JSON.
 */
public class AdjustAttribution {

    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
}
