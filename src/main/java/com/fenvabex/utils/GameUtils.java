package com.fenvabex.utils;

import android.view.View;
import android.view.Window;

/**
 * Window helpers for the game's full-screen look.
 */
public class GameUtils {

    /**
     * Immersive: the navigation bar stays hidden until the user swipes it in.
     */
    public static void hideWindowNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
