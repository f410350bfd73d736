package com.fenvabex.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON to and from beans.
 */
public class JacksonUtils {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * The bean as JSON, or null when it can't be written.
     */
    public static String beanAsString(Object bean) {
        try {
            return mapper.writeValueAsString(bean);
        } catch (Exception e) {
            LogUtils.E("beanAsString: " + e);
            return null;
        }
    }

    /**
     * The bean read from JSON, or null when it can't be read.
     */
    public static <T> T stringAsBean(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            LogUtils.E("stringAsBean: " + e);
            return null;
        }
    }
}
