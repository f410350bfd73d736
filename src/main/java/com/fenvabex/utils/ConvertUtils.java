package com.fenvabex.utils;

import android.content.res.Resources;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    /**
     * dp to pixels on this screen, rounded.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
