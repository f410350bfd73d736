/*
 * Gives each required IModule callback an empty body, so an in-app purchase module can extend this
 * and override only the callbacks it uses.
 */
package com.fenvabex.iap;

import android.content.Intent;

import com.fenvabex.modules.IModule;

/**
 * A module that overrides only the calls it needs.
 */
public abstract class AbstractGameIapModule implements IModule {

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onReceiveCppMessage(int action, String params) {
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String params) {
        // Null tells ModuleProvider that this module does not handle the action, so it asks the
        // next module.
        return null;
    }
}
