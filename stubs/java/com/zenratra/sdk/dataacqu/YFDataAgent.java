package com.zenratra.sdk.dataacqu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.dataacqu.listener.RegionCallback;
import com.zenratra.sdk.dataacqu.statistics.ImplHandle;

import org.json.JSONObject;

import standin.Device;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

/**
 * Stand-in for the data-acquisition SDK. Init succeeds on the main thread, later; then the
 * imprints reach their callbacks. The region is the device's (SIM) country. Events and user
 * properties are appended in order, with the login account, to the queue file
 * files/yfdataagent_queue.jsonl (one JSON object a line) and logged.
 */
public class YFDataAgent {

    private static final String TAG = "YFDataAgent";
    public static final String QUEUE_FILE = "yfdataagent_queue.jsonl";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static boolean initialized;
    private static String loginAccount;
    private static String loginMethod;

    public static void setLogSwitch(boolean on) {
        Log.d(TAG, "log " + (on ? "on" : "off"));
    }

    public static void init(Context appContext, AcquInitCallBack callBack) {
        context = appContext.getApplicationContext();
        initialized = false;
        loginAccount = null;
        loginMethod = null;
        handler.post(() -> {
            initialized = true;
            callBack.onInitSuccess();
            ImplHandle.getImprintService(context).deliverAll();
        });
    }

    /** Whether init has succeeded in this application. */
    public static boolean isInitialized(Context appContext) {
        return initialized && context == appContext;
    }

    public static void getRegion(RegionCallback callback) {
        handler.post(() -> {
            String country = Device.country(context);
            if (country.isEmpty()) {
                callback.onRegFailed("the device has no country");
            } else {
                callback.onRegSuccess(country);
            }
        });
    }

    public static void setLoginAccount(String account, String method) {
        loginAccount = account;
        loginMethod = method;
        Log.d(TAG, "login " + account + " by " + method);
    }

    public static void trackEvents(String name, Map<String, Object> properties) {
        queue("event", name, properties);
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        queue("user_set_once", null, properties);
    }

    public static void trackUserSet(Map<String, Object> properties) {
        queue("user_set", null, properties);
    }

    public static void trackUserAdd(Map<String, Object> properties) {
        queue("user_add", null, properties);
    }

    /** This install's user properties: an install id kept across restarts, app version, country. */
    public static JSONObject userProperties(Context context) throws Exception {
        return new JSONObject()
                .put("install_id", Device.installId(context, "yfdataagent_install_id"))
                .put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                .put("country", Device.country(context));
    }

    private static synchronized void queue(String type, String name, Map<String, Object> properties) {
        try {
            JSONObject record = new JSONObject().put("type", type).putOpt("name", name)
                    .put("properties", new JSONObject(properties))
                    .putOpt("account", loginAccount).putOpt("login_method", loginMethod);
            try (FileWriter out = new FileWriter(new File(context.getFilesDir(), QUEUE_FILE), true)) {
                out.write(record + "\n");
            }
            Log.d(TAG, "queued " + record);
        } catch (Exception e) {
            Log.e(TAG, "can't queue " + type + ": " + e);
        }
    }
}
