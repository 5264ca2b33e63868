/*
 * parseBean round-trips the object through its JSON text into the class, filling private fields
 * too. getString maps a missing key to an empty string, and getInteger trims the text before
 * parsing.
 */
package net.duohuo.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * JSON reads that never throw: a bad input gives null, "" or 0.
 */
public class SafeJsonUtil {

    public static <T> T parseBean(JSONObject json, Class<T> clazz) {
        try {
            return JSON.parseObject(json.toJSONString(), clazz, Feature.SupportNonPublicField);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        try {
            String value = json.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getInteger(String value) {
        try {
            // " 42 " gives 42; null, "" or "4.2" give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
