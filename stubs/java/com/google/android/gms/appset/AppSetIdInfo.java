package com.google.android.gms.appset;

/**
 * Stand-in for Google Play services: the app set id.
 */
public class AppSetIdInfo {

    private final String id;

    AppSetIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
