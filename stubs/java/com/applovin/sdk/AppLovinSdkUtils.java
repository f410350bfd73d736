/*
 * Size keeps only its height in this stub, while AppLovin MAX's Size also gives back its width.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin MAX: unit helpers.
 */
public class AppLovinSdkUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Size {
        private final int height;

        public Size(int width, int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
