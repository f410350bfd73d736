package com.fenvabex.utils;

import android.content.Context;

import com.fenvabex.lbfineboost.LBMaxUtil;

/**
 * Device ids.
 */
public class DeviceUtils {

    /**
     * The Google advertising id, answered on the main thread (the same lookup as LBMaxUtil's).
     */
    public static void getDeviceIdByGooglePlay(Context context, Callback callback) {
        LBMaxUtil.getDeviceAAIdByGooglePlay(context, callback);
    }

    public interface Callback extends LBMaxUtil.Callback {
    }
}
