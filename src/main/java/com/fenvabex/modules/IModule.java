package com.fenvabex.modules;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A module of the game's Java layer: ModuleProvider hands it the application and activity
 * lifecycle and the engine's action codes.
 */
public interface IModule {

    void onApplicationCreate();

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * An engine call that wants no answer.
     */
    void onReceiveCppMessage(int action, String params);

    /**
     * An engine call that wants an answer; null means the action is not this module's.
     */
    String onReceiveCppMessageAndReturn(int action, String params);

    default void onTerminate() {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onNewIntent(Intent intent) {
    }

    default void onRestart() {
    }
}
