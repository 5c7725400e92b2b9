/*
 * Reads typed values from a fastjson JSONObject with a default supplied by the caller. Each getter
 * returns the default only when the object is null or lacks the key. A present key, even one
 * mapped to null, goes to fastjson's own getter, so {"n":null} gives 0 from getIntValue rather
 * than the default, and null from getString.
 */
package com.sun.txpro.common.util;

import com.alibaba.fastjson.JSONObject;

public class JsonUtil {

    /**
     * For example, getIntValue(null, "k", 7) and getIntValue({}, "k", 7) both return 7, while
     * {"k":3} returns 3.
     */
    public static int getIntValue(JSONObject params, String key, int def) {
        if (null != params && params.containsKey(key)) {
            return params.getIntValue(key);
        }else {
            return def;
        }
    }

    public static byte getByteValue(JSONObject params, String key, byte def) {
        if (null != params && params.containsKey(key)) {
            return params.getByteValue(key);
        }else {
            return def;
        }
    }

    public static boolean getBooleanValue(JSONObject params, String key, boolean def) {
        if (null != params && params.containsKey(key)) {
            return params.getBooleanValue(key);
        }else {
            return def;
        }
    }

    public static long getLongValue(JSONObject params, String key, long def) {
        if (null != params && params.containsKey(key)) {
            return params.getLongValue(key);
        }else {
            return def;
        }
    }

    public static float getFloatValue(JSONObject params, String key, float def) {
        if (null != params && params.containsKey(key)) {
            return params.getFloatValue(key);
        }else {
            return def;
        }
    }

    public static double getDoubleValue(JSONObject params, String key, double def) {
        if (null != params && params.containsKey(key)) {
            return params.getDoubleValue(key);
        }else {
            return def;
        }
    }

    public static short getShortValue(JSONObject params, String key, short def) {
        if (null != params && params.containsKey(key)) {
            return params.getShortValue(key);
        }else {
            return def;
        }
    }

    public static String getString(JSONObject params, String key, String def) {
        if (null != params && params.containsKey(key)) {
            return params.getString(key);
        }else {
            return def;
        }
    }

    /**
     * The default array is returned as the same reference the caller passed in.
     */
    public static byte[] getBytes(JSONObject params, String key, byte[] def) {
        if (null != params && params.containsKey(key)) {
            return params.getBytes(key);
        }else {
            return def;
        }
    }
}
