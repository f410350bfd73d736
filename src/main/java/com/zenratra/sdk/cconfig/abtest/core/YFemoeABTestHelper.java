/*
 * Connects A/B test configuration to the SDK: init loads cached experiments from disk and
 * registers an imprint callback under uabtest, and each delivery starts a request chain carrying
 * its data as user properties. Each attempt runs on TaskRunner's background handler after a delay
 * chosen by the remaining count. A failure calls the chain again with one fewer attempt. A success
 * or a test-device reply instead replaces the shared timer with a repeating request.
 * configChangedListener is told on each success, and the app foreground and background events only
 * log.
 */
package com.zenratra.sdk.cconfig.abtest.core;

import android.content.Context;
import android.os.SystemClock;

import com.zenratra.sdk.cconfig.abtest.entity.Experiment;
import com.zenratra.sdk.cconfig.abtest.utils.ABLog;
import com.zenratra.sdk.cconfig.abtest.utils.JSONUtils;
import com.zenratra.sdk.cconfig.abtest.utils.TaskRunner;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.dataacqu.statistics.ConfigChangedListener;
import com.zenratra.sdk.dataacqu.statistics.ImplHandle;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class YFemoeABTestHelper implements AppStateManager.AppStateChangedListener {

    private static final String TAG = "YFemoeABTestHelper";

    private static final long   REQUEST_TIMEOUT   = 30 * 1000;
    /**
     * A chain starts at 4; the delay branch below checks for the literal 4 to skip waiting on the
     * first attempt.
     */
    private static final int    REQUEST_RETRY_TIMES = 4;
    private static final long   REQUEST_RETRY_TIME = 4 * 60 * 60 * 1000;
    private Context mContext;
    private ABTestConfigChangedListener configChangedListener;
    private Timer timer;

    public void init(Context context, ABTestConfigChangedListener configChangedListener){
        mContext=context;
        this.configChangedListener = configChangedListener;
        // Loading the disk cache first makes earlier experiments available before any network
        // reply.
        YFABTestCacheManager.getInstance().loadExperimentsFromDiskCache();
        ImplHandle.getImprintService(context).registImprintCallback("uabtest", new ConfigChangedListener() {
            @Override
            public void onStateChanged(JSONObject data, String md5) {
                ABLog.d("YFemoeABTestHelper" + "ConfigChangedListener" + " onStateChanged"+data);
                // Each imprint change starts a fresh chain with the full attempt count.
                requestExperimentsAndUpdateCacheWithRetry(data,REQUEST_RETRY_TIMES,0);
            }
        });
    }


    @Override
    public void onEnterForeground(boolean hasPreEnterBackground) {
        ABLog.d("AppStartupManageronEnterForeground");
    }

    @Override
    public void onEnterBackground() {
        ABLog.d("AppStartupManageronEnterBackground");
    }

    /**
     * 请求网络ABLog&重试
     * @param remindCount 剩余次数
     */
    private void requestExperimentsAndUpdateCacheWithRetry(final JSONObject userProperties, final int remindCount, long waitTime) {
        long currentTime = SystemClock.elapsedRealtime();
        // If every attempt fails, counts run 4, 3, 2, 1, 0: the first is sent at once, the next
        // three after 20 seconds each, the last after five minutes, and count -1 ends the chain.
        if (remindCount < 0) { // 当前网络请求重试次数
            return;
        }
        long runTaskTime = 0;
        if(remindCount == 0){//最后一次重试，5分钟后请求
            runTaskTime = 5*60*1000;
        }else if (remindCount == 4){ //首次请求，直接请求不需要等待
            runTaskTime = 0;
        }else{
            runTaskTime = 20*1000;
        }
        ABLog.d(TAG + " 当前请求重试次数:"+remindCount+" 当前请求等待时间:"+runTaskTime/1000+"秒");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ABLog.d(TAG + " 开始一个请求ab测试配置任务");
                // Each attempt uses a new helper instance and sends no params.
                new YFABTestApiRequestHelper().requestExperimentsAndUpdateCache(null, userProperties, new IApiCallback<Map<String, Experiment>>() {
                    @Override
                    public void onSuccess(Map<String, Experiment> experiments) {
                        ABLog.d("当前请求并更新完成的配置"+ JSONUtils.toLog(experiments));
                        if(configChangedListener !=null){
                            configChangedListener.onActiveComplete();
                        }else{
                            ABLog.d("当前请求配置更新监听为null");
                        }
                        // An argument of 0 makes requestRetry repeat every four hours.
                        requestRetry(userProperties,0);
                    }

                    @Override
                    public void onFailure(int error_code, String message) {
                        ABLog.d(TAG + " code:" + error_code + "请求ABLog错误，重试"+message);
                        // 2001 comes only from the test-device path in YFABTestApiRequestHelper.
                        if(error_code == 2001){ //测试设备 5分钟之后重新请求
                            requestRetry(userProperties,5 * 60 * 1000);
                        }else {
                            // The same user properties are kept, and only the remaining count goes
                            // down.
                            requestExperimentsAndUpdateCacheWithRetry(userProperties, remindCount - 1, currentTime);
                        }
                    }
                });
            }
        };
        TaskRunner.getBackHandler().postDelayed(task,runTaskTime);
    }


    /**
     * 重新请求 循环定时任务，默认4个小时请求一次
     */
    private void requestRetry(final JSONObject userProperties,long requestRTime){
        // The timer of an earlier success or test-device reply is replaced, so only one runs.
        if (timer != null) {
            timer.cancel();
        }
        // The Timer runs its task on its own thread, not on TaskRunner's handler.
        timer = new Timer();
        TimerTask task = new TimerTask() {//每隔一段时间定时执行一次
            @Override
            public void run() {
                ABLog.d("倒计时重新请求AB测试参数");
                // Each firing starts a new chain with the full count, so its failures get retries
                // of their own.
                requestExperimentsAndUpdateCacheWithRetry(userProperties, REQUEST_RETRY_TIMES, 0);
            }
        };
        long requestTime = 0;
        // 0 selects REQUEST_RETRY_TIME, 4 × 60 × 60 × 1000 = 14,400,000 ms; the test-device path
        // passes 300,000 ms instead.
        if(requestRTime == 0){
            requestTime = REQUEST_RETRY_TIME;
        }else {
            requestTime = requestRTime;
        }
        ABLog.d("循环定时请求时间"+requestTime);
        // The task repeats every requestTime until the next call cancels this Timer.
        timer.schedule(task,requestTime,requestTime);
    }
}
