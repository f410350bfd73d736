/*
 * Connects in-app billing to Unity. When the activity is created, it gets the BillingManager
 * instance for the provider's activity, turns on consuming entitlements in testing for debuggable
 * builds, and registers itself as the JNI callback. Billing results then arrive in
 * callIabCSharpFunc, which forwards the string unchanged to a Unity object via UnitySendMessage.
 * The other lifecycle hooks do nothing.
 */
package com.fenvabex.finebehavior;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;
import com.unity3d.player.UnityPlayer;

public class FineIapModule extends AbstractGameIapModule implements BillingManager.IabJniCallbackInterface {
    private static BillingManager billingManager;

    /**
     * Stays null until onActivityCreate has run; the static field is shared by every instance.
     */
    public static BillingManager getIabHelper() {
        return billingManager;
    }

    private void initGoogleIab(final Activity context) {
        billingManager = BillingManager.getInstance(context);
        if (isApkInDebug(context.getApplicationContext())) {
            billingManager.enableConsumeEntitlementInTesting();
        }
        billingManager.setIabJniCallback(this);
    }

    /**
     * Reads FLAG_DEBUGGABLE from the installed application info, so it reflects how the APK was
     * built rather than any build constant.
     */
    private boolean isApkInDebug(Context context) {
        boolean isDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isDebug = false;
        }
        return isDebug;
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        initGoogleIab(ModuleProvider.get().activity);
    }

    @Override
    public void onApplicationCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void callIabCSharpFunc(String data) {
        UnityPlayer.UnitySendMessage("__IAP_MANAGER__", "Iap_Native_Callback", data);
    }
}
