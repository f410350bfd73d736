package com.fenvabex.modules;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenvabex.MyApplication;
import com.fenvabex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application, the current activity and the game's modules, and hands every lifecycle
 * call and engine call on to the modules in their order.
 */
public class ModuleProvider {

    /**
     * The manifest meta-data entry that lists the modules' class names, comma separated.
     */
    public static final String MODULES_META_DATA = "com.fenvabex.modules";

    private static final ModuleProvider instance = new ModuleProvider();

    public MyApplication application;
    public Activity activity;

    private final List<IModule> modules = new ArrayList<>();

    private ModuleProvider() {
    }

    public static ModuleProvider get() {
        return instance;
    }

    public MyApplication getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public List<IModule> getModules() {
        return modules;
    }

    /**
     * Replaces the modules with new instances of the listed classes, in order. A class that can't
     * be made is logged and left out.
     */
    public void createModules(String classNames) {
        modules.clear();
        if (classNames == null) {
            LogUtils.E("no modules listed in " + MODULES_META_DATA);
            return;
        }
        for (String className : classNames.split(",")) {
            if (className.trim().isEmpty()) {
                continue;
            }
            try {
                modules.add((IModule) Class.forName(className.trim()).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                LogUtils.E("module " + className.trim() + " can't be created: " + e);
            }
        }
    }

    public void onApplicationCreate() {
        for (IModule module : modules) module.onApplicationCreate();
    }

    public void onTerminate() {
        for (IModule module : modules) module.onTerminate();
    }

    public void onActivityCreate() {
        for (IModule module : modules) module.onActivityCreate();
    }

    public void onActivityResume() {
        for (IModule module : modules) module.onActivityResume();
    }

    public void onActivityPause() {
        for (IModule module : modules) module.onActivityPause();
    }

    public void onActivityDestroy() {
        for (IModule module : modules) module.onActivityDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule module : modules) module.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : modules) module.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        for (IModule module : modules) module.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IModule module : modules) module.onConfigurationChanged(newConfig);
    }

    public void onRestart() {
        for (IModule module : modules) module.onRestart();
    }

    /**
     * An engine call without answer reaches every module.
     */
    public void onReceiveCppMessage(int action, String params) {
        for (IModule module : modules) module.onReceiveCppMessage(action, params);
    }

    /**
     * An engine call with answer returns the first module's answer that is not null.
     */
    public String onReceiveCppMessageAndReturn(int action, String params) {
        for (IModule module : modules) {
            String answer = module.onReceiveCppMessageAndReturn(action, params);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }
}
