package com.zenratra.gameops;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the redeem-code SDK: a small local code store. The codes and their content come
 * from stubs/data/stubs/gamecodes.properties; an activated code is kept as used for good in the
 * application's SharedPreferences. Listeners are called back on the main thread, later, as a
 * network SDK would.
 */
public class YFGameCode {

    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_UNKNOWN_CODE = 1002;
    public static final int ERROR_CODE_USED = 1003;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Properties codes;
    private static SharedPreferences used;

    public static void init(Application application, String appKey, String gameId) {
        init(application);
    }

    public static void init(Application application) {
        codes = new Properties();
        try (InputStream in = YFGameCode.class.getResourceAsStream("/stubs/gamecodes.properties")) {
            codes.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("gamecodes.properties can't be read", e);
        }
        used = application.getSharedPreferences("yfgamecode_used", Application.MODE_PRIVATE);
    }

    public static void query(String cdkey, GCQueryListener listener) {
        handler.post(() -> {
            if (codes == null) {
                listener.onFailed(ERROR_NOT_INITIALIZED, "not initialized");
            } else if (!codes.containsKey(cdkey)) {
                listener.onFailed(ERROR_UNKNOWN_CODE, "unknown code");
            } else {
                listener.onCompleted(new GameCode(cdkey, codes.getProperty(cdkey)));
            }
        });
    }

    public static void activate(String cdkey, String extra, GCActivateListener listener) {
        handler.post(() -> {
            if (codes == null) {
                listener.onError(cdkey, ERROR_NOT_INITIALIZED, "not initialized");
            } else if (!codes.containsKey(cdkey)) {
                listener.onError(cdkey, ERROR_UNKNOWN_CODE, "unknown code");
            } else if (used.getBoolean(cdkey, false)) {
                listener.onError(cdkey, ERROR_CODE_USED, "code already used");
            } else {
                used.edit().putBoolean(cdkey, true).commit();
                listener.onCompleted(codes.getProperty(cdkey));
            }
        });
    }
}
