/*
 * Builds an A/B test experiment request, posts it to a region-dependent endpoint and turns the
 * reply into cached experiments. The three requestExperiments overloads all end in the
 * four-argument one, which sends the JSON body through HttpUtil.post and hands the decoded reply
 * text to a string callback. requestExperimentsAndUpdateCache parses that reply and takes one of
 * three paths: for a test device it loads the server list as is and reports code 2001; for an
 * updateTime it has already stored it stops without calling back; otherwise, on code 200, it
 * merges into YFABTestCacheManager and returns the merged map. The store keys key_with_updateTime
 * and key_with_isdebug are read and written through IStoreManagerFactory, so they carry over
 * between helper instances and requests.
 */
package com.zenratra.sdk.cconfig.abtest.core;

import android.text.TextUtils;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.abtest.entity.Experiment;
import com.zenratra.sdk.cconfig.abtest.entity.ExperimentRequest;
import com.zenratra.sdk.cconfig.abtest.store.IStoreManagerFactory;
import com.zenratra.sdk.cconfig.abtest.utils.ABLog;
import com.zenratra.sdk.cconfig.abtest.utils.JSONUtils;
import com.zenratra.sdk.cconfig.utils.HttpUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YFABTestApiRequestHelper<T> {

    private static final String TAG = "SAB.SensorsABTestApiRequestHelper";


    private boolean mHasCallback = false;
    private String mUserIdentifier;


    /**
     * Sends only a user identifier; the user properties passed on are null.
     */
    void requestExperiments(Map<String, String> params, String userIdentifier, final IApiCallback<String> callBack) {
        requestExperiments(params, userIdentifier, null, callBack);
    }

    /**
     * Sends only user properties; the user identifier passed on is null.
     */
    void requestExperiments(Map<String, String> params, JSONObject userProperties, final IApiCallback<String> callBack) {
        requestExperiments(params, null, userProperties, callBack);
    }

    /**
     * ExperimentRequest turns the three inputs into the JSON body; params, identifier and
     * properties may each be null, depending on which overload called.
     */
    void requestExperiments(Map<String, String> params, String userIdentifier, JSONObject userProperties, final IApiCallback<String> callBack) {
        ExperimentRequest request = new ExperimentRequest(params, userIdentifier, userProperties);
        String data = request.createRequestBody().toString();

        if (TextUtils.isEmpty(data)) {
            ABLog.d(TAG + "request body is empty and request cancel");
            return;
        }
        String url;
        // YFRemoteConfig.isInland selects which of the two hosts gets the request, before any
        // system property override.
        if(YFRemoteConfig.isInland){
            url = "https://epcfg.zenratra.cn/abtest/v1/";
        }else {
            url = "https://epcfg.zenratra.com/abtest/v1/";
        }
        // The system property abtest.url, when set, replaces the server (a local one for runs and tests).
        url = System.getProperty("abtest.url", url);
        ABLog.d(TAG + "[imprint] requestExperiments url:" + url);
        HttpUtil.post(url, null, data, false, new HttpUtil.CallBack() {
            @Override
            public void onSuccess(HttpUtil.Response response) {
                // The reply body is run through HttpUtil.decodeData before anyone sees it; with a
                // null callBack the reply is only logged.
                String respse = HttpUtil.decodeData(response.responseContent);
                ABLog.d("YFRemoteConfig request ablog onSuccess respse：" + respse);
                if(callBack != null){
                    callBack.onSuccess(respse);
                }
            }

            @Override
            public void onError(HttpUtil.Response response) {
                if(callBack != null){
                    // Transport or HTTP errors reach the caller as responseCode and errorMessage,
                    // with no parsing.
                    callBack.onFailure(response.responseCode,response.errorMessage);
                }
            }
        });

    }

    /**
     * 判断当前是否需要请求远程配置
     */
    private boolean isgetRemoteConfing(long time){
        // A time of 0 means the reply had no updateTime, since the caller starts time at 0, so
        // such a reply is never treated as new.
        if(time == 0){
            return false;
        }
        // The stored value is 0 when nothing was saved yet or after a failed reply reset it.
        // Example: stored 1000 and reply 1000 returns false; reply 1001 stores 1001 and returns
        // true.
        long oldTimeStamp = IStoreManagerFactory.getStoreManager().getLong("key_with_updateTime", 0);

        if (oldTimeStamp != 0 && time == oldTimeStamp) {
            ABLog.d(TAG +"当前本地最后一次请求的时间撮不为空同时和线上版本一致，不进行处理");
            ABLog.d(TAG+ "[imprint] newTimeStamp.equals(oldTimeStamp)");
            return false;
        }
        // The timestamp is saved before the data is merged; a reply with a code other than 200
        // clears it again.
        IStoreManagerFactory.getStoreManager().putLong("key_with_updateTime", time);
        ABLog.d(TAG + "将线上版本的时间撮进行保存" + time);
        return true;
    }

    /**
     * 是否是测试设备
     */
    private boolean isDebug(int debug){
        // Any value other than 1 stores false, so the stored flag always reflects the latest
        // parsed reply.
        if(debug==1){
                IStoreManagerFactory.getStoreManager().putBoolean("key_with_isdebug", true);
            return true;
        }else{
            IStoreManagerFactory.getStoreManager().putBoolean("key_with_isdebug", false);
            return false;
        }
    }


    void requestExperimentsAndUpdateCache(Map<String, String> params, JSONObject userProperties, final IApiCallback<Map<String, Experiment>> callback) {
        // This path sends no user identifier, only params and userProperties.
        requestExperiments(params, userProperties, new IApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Map<String, Experiment> jsonResults = null;
                    JSONObject results = new JSONObject(response);
                    int code = 0;
                    JSONArray data = null;
                    long time = 0;
                    // debug starts at 1, so a reply without a debug field takes the test-device
                    // path.
                    int debug = 1;
                    if (results.has("code")) {
                        code = results.getInt("code");
                    }
                    if (results.has("updateTime")) {
                        time = results.getLong("updateTime");
                    }
                    if (results.has("debug")) {
                        debug = results.getInt("debug");
                    }
                    // The test-device flag is stored on every parsed reply, before updateTime is
                    // checked.
                    boolean isdebug = isDebug(debug);
                    if(isdebug){
                        ABLog.d(TAG + "当前ab测试是测试设备，走测试逻辑,参数以服务端为准，不进行参数合并");
                        JSONObject redata =null;
                        // The data array is wrapped as an object with key experiments, the shape
                        // the cache manager loads; with no data array an empty string is passed.
                        if(results.optJSONArray("data") != null){
                            data = results.optJSONArray("data");
                            redata = new JSONObject();
                            redata.put("experiments",data);
                        }

                        // Test devices take the server list without a merge and leave
                        // key_with_updateTime untouched, so a later normal reply is still compared
                        // against the old value.
                        YFABTestCacheManager.getInstance().loadExperimentsFromCache(redata!=null?redata.toString():"");
                        // Code 2001 with the raw reply is a signal, not a real error; the retry
                        // helper answers it with a five-minute repeating request.
                        if(callback != null) callback.onFailure(2001,response);
                        return;
                    }
                    // Nothing is called back when updateTime is unchanged or missing, so the
                    // caller neither succeeds nor retries.
                    boolean isgetconfing = isgetRemoteConfing(time);
                    if(!isgetconfing){
                        ABLog.d(TAG + "当前ab测试配置无更新不处理");
                        return;
                    }

                    ABLog.d(TAG + String.format("试验返回：response：%s", response));
                    // A missing code stays 0 and so takes the failure branch.
                    if (code == 200) {
                        ABLog.d(TAG+ String.format("获取试验成功：results：%s", JSONUtils.formatJson(results.toString())));
                        JSONObject redata =null;
                        if(results.optJSONArray("data") != null){
                             data = results.optJSONArray("data");
                             redata = new JSONObject();
                             redata.put("experiments",data);
                        }
                        // The merged map returned by the cache manager is what onSuccess receives.
                        jsonResults = YFABTestCacheManager.getInstance().merageExperimentAndLoadCache(redata!=null?redata.toString():"");
                    } else {
                        ABLog.d(TAG+ "获取实验失败");
                        // Not merged, so this updateTime is not seen yet and the retry's reply loads.
                        IStoreManagerFactory.getStoreManager().putLong("key_with_updateTime", 0);
                        if(callback != null) callback.onFailure(code,response);
                        return;
                    }

                    if (callback != null) {
                        callback.onSuccess(jsonResults);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ABLog.d(TAG+ String.format("试验数据解析失败，response ：%s！", response+" \n"+e.getMessage()));
                    // When parsing or the merge fails, callers get onFailure and retry.
                    if (callback != null) {
                        // Code 0 marks a reply that could not be parsed or merged, which keeps it
                        // apart from HTTP codes.
                        callback.onFailure(0, response);
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String message) {
                // Failures from the HTTP layer are passed through with their own code and message.
                ABLog.d(TAG+ "onFailure error_code: " + error_code+",message: "+message);
                if (callback != null) {
                    callback.onFailure(error_code,message);
                }
            }
        });
    }

    /**
     * Defaults to 30 seconds, the same value as DEFAULT_TIMEOUT.
     */
    private int timeoutMillSeconds = 30 * 1000;

    /**
     * 请求超时时长
     *
     * @param millSeconds 超时毫秒
     */
    public YFABTestApiRequestHelper setTimeoutMillSeconds(int millSeconds) {
        // Returns this, so the setter can be chained after the constructor.
        timeoutMillSeconds = millSeconds;
        return this;
    }

    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    private void debug(){
    }
}
