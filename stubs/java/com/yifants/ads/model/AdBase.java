package com.yifants.ads.model;

/**
 * Stand-in for the QiXun ad SDK: an ad: its type (banner, interstitial, video), the name of the
 * network that filled it, and its placement.
 */
public class AdBase {

    public String type;
    public String name;
    public String page;

    public AdBase(String type, String name, String page) {
        this.type = type;
        this.name = name;
        this.page = page;
    }
}
