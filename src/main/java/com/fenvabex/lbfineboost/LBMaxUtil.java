/*
 * Static helpers for the ad layer. They cover debug-only logging gated on the app's debuggable
 * flag, a five-second gate measured from a stored timestamp, and two asynchronous Google Play
 * device-ID lookups. Both lookups work on a new thread. Each outcome goes to the Callback by
 * posting to the application's main handler, not from the worker thread.
 */
package com.fenvabex.lbfineboost;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.fenvabex.MyApplication;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

public class LBMaxUtil {
    /**
     * This is read once, when the class is first used, so ModuleProvider must already hold the
     * application by then. Both lookups post their results through it.
     */
    private static MyApplication application = ModuleProvider.get().application;

    //输出日志
    public static void maxLogDebug(String msg) {
        if (LBMaxUtil.isApkInDebug(ModuleProvider.get().getApplication())) {
            LogUtils.D("QiXun Mediation - " + msg);
        }
    }

    /**
     * 是否处于开发阶段
     */
    public static boolean isApkInDebug(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Any exception, including a null context, leaves the result false, which also
            // suppresses maxLogDebug.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ignored) {

        }
        return debuggable;
    }

    /**
     * 启动后，特定时间内广告不准播放
     *
     * @return true 距记录时间已超过5秒，false 未超过5秒
     */
    public static boolean adReadyFunTimeIsThanSec() {
        long startTime = System.currentTimeMillis(); // 获取当前时间
        // Example: with 10000 stored and a clock of 14999 the gap is 4999, so the result is false;
        // at 15000 it is true. With nothing stored, getTime returns 0, so this is true at once.
        if (startTime - LBMaxUtil.getTime() >= 5000L) {
            return true;
        }
        return false;
    }

    //加载广告时记录时间
    public static void setTime(long time) {
        SPUtils.getInstance("time_action")
                .put("time_action_time", time);
    }

    //获取记录的时间
    public static long getTime() {
        return SPUtils.getInstance("time_action")
                .getLong("time_action_time", 0L);
    }

    //获取谷歌aaid
    public static void getDeviceAAIdByGooglePlay(Context context, final Callback callback) {
        new Thread(() -> {
            try {
                String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                // A null or all-zero ID still goes to onSuccess, as an empty string; only an
                // exception reaches onFailed.
                if (id != null && !id.equals("00000000-0000-0000-0000-000000000000")) {
                    application.getMainHandler().post(() -> callback.onSuccess(id));
                } else {
                    application.getMainHandler().post(() -> callback.onSuccess(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                application.getMainHandler().post(() -> callback.onFailed(e.getMessage()));
            }
        }).start();
    }

    //获取谷歌appset id
    public static void getDeviceSetIdByGooglePlay(final Context context, final Callback callback) {
        new Thread(() -> {
            try {
                // The result arrives later in the completion listener. A failed task reports a
                // fixed message, not exception text.
                AppSet.getClient(context).getAppSetIdInfo().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        AppSetIdInfo adInfo = task.getResult();
                        application.getMainHandler().post(() -> callback.onSuccess(adInfo.getId()));
                    } else {
                        application.getMainHandler().post(() -> callback.onFailed("Google app set id get failed."));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                application.getMainHandler().post(() -> callback.onFailed(e.getMessage()));
            }
        }).start();
    }

    /**
     * Each lookup call posts at most one of these two methods.
     */
    public interface Callback {
        void onSuccess(String deviceId);

        void onFailed(String msg);
    }
}
