/*
 * Gives the game static read access to remote config values and to the region state that
 * AbTestModule writes.
 */
package com.fenvabex.lbfineabtest;

import com.zenratra.sdk.cconfig.YFRemoteConfig;

public class AbTestHelper {
    public static String getConfigValue(String key) {
        return YFRemoteConfig.getInstance().getConfigValue(key);
    }
    public static String getRegion (){
        return AbTestModule.mRegion;
    }
    public static boolean getIsRegionFinished(){
        return AbTestModule.isRegionFinished;
    }
}
