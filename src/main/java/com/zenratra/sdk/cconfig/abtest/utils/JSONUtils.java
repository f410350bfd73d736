package com.zenratra.sdk.cconfig.abtest.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text for the log.
 */
public class JSONUtils {

    /**
     * Indented JSON, or the text as it came when it isn't a JSON object.
     */
    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }

    public static String toLog(Object value) {
        return String.valueOf(value);
    }
}
