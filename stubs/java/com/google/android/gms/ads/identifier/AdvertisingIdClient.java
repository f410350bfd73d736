package com.google.android.gms.ads.identifier;

import android.content.Context;

import standin.Device;

/**
 * Stand-in for Google Play services: the advertising id, made once per install and kept.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(Device.installId(context.getApplicationContext(), "advertising_id"));
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
