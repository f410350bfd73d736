package com.zenratra.sdk.dataacqu.statistics;

import org.json.JSONObject;

/**
 * Stand-in for the data-acquisition SDK: told an imprint's data and its md5.
 */
public interface ConfigChangedListener {
    void onStateChanged(JSONObject data, String md5);
}
