package com.google.android.gms.appset;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.Device;

/**
 * Stand-in for Google Play services: the app set id, made once per install and kept.
 */
public class AppSetIdClient {

    private final Context context;

    AppSetIdClient(Context context) {
        this.context = context;
    }

    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forResult(new AppSetIdInfo(Device.installId(context, "app_set_id")));
    }
}
