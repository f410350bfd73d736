/*
 * Parses one experiment entry from a JSON object into a name, a group and an ordered map of string
 * parameters, and writes the same three fields back out with toJson; toString gives a short
 * name/group form for the log.
 */
package com.zenratra.sdk.cconfig.abtest.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One experiment: the user's group in it and the config values that group sets.
 */
public class Experiment {

    public final String name;
    public final String group;
    public final Map<String, String> params = new LinkedHashMap<>();

    public Experiment(JSONObject json) {
        // A missing key yields "" rather than null, so name and group are never null.
        name = json.optString("name");
        group = json.optString("group");
        JSONObject values = json.optJSONObject("params");
        if (values != null) {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored as text: a number 3 becomes "3" and a nested object
                // becomes its JSON text.
                params.put(key, values.optString(key));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("group", group).put("params", new JSONObject(params));
    }

    @Override
    public String toString() {
        return name + "/" + group + params;
    }
}
