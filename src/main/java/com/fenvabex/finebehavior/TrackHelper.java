/*
 * Turns strings from the game into maps and passes them to the YFDataAgent tracking calls. Every
 * method is static; getInstance only lazily creates an unused-state singleton under the class
 * lock. JSON values are read with optString, so every value reaches the agent as a string: numbers
 * become text, and nested objects become their JSON text. Malformed JSON is logged and the event
 * is dropped.
 */
package com.fenvabex.finebehavior;

import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.fenvabex.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackHelper {
    private TrackHelper() {
    }
    /**
     * Forwards the account id and login method to YFDataAgent without changes.
     */
    public static void login(final String openId,final String method){
        YFDataAgent.setLoginAccount(openId,method);
    }
    private static TrackHelper trackHelper;
    public static TrackHelper getInstance() {
        synchronized (TrackHelper.class) {
            if (null == trackHelper) {
                trackHelper = new TrackHelper();
            }
        }
        return trackHelper;
    }

    public static void trackEvents(final String data) {
        try {
            // Expects "name|||json". For example, "level_up|||{\"lv\":3}" gives the name level_up
            // and the map {lv="3"}. The input "level_up|||" splits to a single element, because
            // trailing empty parts are dropped, so it is logged and skipped. Any parts after the
            // second one are ignored.
            String[] dataArr = data.split("\\|\\|\\|");
            if (dataArr.length < 2) {
                LogUtils.E("data error --->" + data);
                return;
            }
            String name = dataArr[0];
            String dataMapStr = dataArr[1];
            Map<String, Object> map = jsonToHashMap(new JSONObject(dataMapStr));

            LogUtils.D("name--->" + name + "map--->" + map);
            YFDataAgent.trackEvents(name, map);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.E("trackEvents error:" + e + ",data:" + data);
        }
    }

    /**
     * Copies only top-level keys. An empty object yields an empty map, which is still sent.
     */
    private static Map<String, Object> jsonToHashMap(JSONObject jsonObject) {
        Map<String, Object> valueMap = new HashMap<String, Object>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                valueMap.put(key, jsonObject.optString(key));
            }
        return valueMap;
    }

    public static void trackUserSetOnce(final String data) {
        try {
            Map<String, Object> map = jsonToHashMap(new JSONObject(data));

            LogUtils.D("map--->" + map);
            YFDataAgent.trackUserSetOnce(map);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.E("trackUserSetOnce error:" + e + ",data:" + data);
        }
    }

    public static void trackUserSet(final String data) {
        try {
            Map<String, Object> map = jsonToHashMap(new JSONObject(data));

            LogUtils.D("map--->" + map);
            YFDataAgent.trackUserSet(map);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.E("trackUserSet error:" + e + ",data:" + data);
        }
    }

    public static void trackUserAdd(final String data) {
        try {
            Map<String, Object> map = jsonToHashMap(new JSONObject(data));

            LogUtils.D("map--->" + map);
            YFDataAgent.trackUserAdd(map);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.E("trackUserAdd error:" + e + ",data:" + data);
        }
    }

}
