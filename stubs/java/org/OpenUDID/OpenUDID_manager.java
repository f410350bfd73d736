package org.OpenUDID;

import android.content.Context;

import standin.Device;

/**
 * Stand-in for OpenUDID: sync makes the device's open id once and keeps it.
 */
public class OpenUDID_manager {

    public static void sync(Context context) {
        Device.installId(context, "open_udid");
    }
}
