/*
 * Sets up the module system when the process starts. The application must be stored in
 * ModuleProvider before createModules, because MetaDataUtils reads the meta-data through that
 * stored application. If the list is null, there are no modules and the later calls do nothing.
 */
package com.fenvabex;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.MetaDataUtils;

/**
 * The game's application: creates the modules that the manifest lists and starts them.
 */
public class MyApplication extends Application {

    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        ModuleProvider provider = ModuleProvider.get();
        provider.application = this;
        provider.createModules(MetaDataUtils.getStringValue(ModuleProvider.MODULES_META_DATA));
        provider.onApplicationCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ModuleProvider.get().onTerminate();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
