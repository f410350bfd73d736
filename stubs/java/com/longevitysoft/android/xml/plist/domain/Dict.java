package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the plist library: a dictionary of plist values.
 */
public class Dict extends PListObject {

    final Map<java.lang.String, PListObject> entries = new HashMap<>();

    public void putConfig(java.lang.String key, PListObject value) {
        entries.put(key, value);
    }

    public String getConfiguration(java.lang.String key) {
        return (String) entries.get(key);
    }

    public String getConfigurationWithDefault(java.lang.String key, String defaultValue) {
        String value = getConfiguration(key);
        return value == null ? defaultValue : value;
    }
}
