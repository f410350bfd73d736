/*
 * Reads the MAX ad unit IDs and the SDK key through MetaDataUtils once, when the class is first
 * loaded, and exposes them as static strings.
 */
package com.fenvabex.ads.googlemax;

import com.fenvabex.utils.MetaDataUtils;

public class LBMaxAdsId {
    public static String MAX_BANNER_ID = MetaDataUtils.getValueCaseToString("MAX_BANNER_ID");
    public static String MAX_INTERSTITIAL_ID = MetaDataUtils.getValueCaseToString("MAX_INTERSTITIAL_ID");
    public static String MAX_VIDEO_ID = MetaDataUtils.getValueCaseToString("MAX_VIDEO_ID");
    public static String MAX_SDK_KEY = MetaDataUtils.getValueCaseToString("sdk.key");
}
