/*
 * Wraps a result in a fastjson JSONObject and hands it to uni-app JS callbacks. The int overload
 * keys the result by "code" and the String overloads by "type". A null data leaves the "data" key
 * out, and a null callback makes the call do nothing. The keep-alive variants use
 * invokeAndKeepAlive so that the same callback can fire again, and the list variant fans one event
 * out to each callback in the list.
 */
package com.sun.txpro.common.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

public class CallbackUtil {

    public static void onCallback(int code, Object data, UniJSCallback callback){
        if (null != callback) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            if (null != data) {
                result.put("data", data);
            }
            callback.invoke(result);
        }
    }

    public static void onCallback(String type, Object data, UniJSCallback callback){
        if (null != callback) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            if (null != data) {
                result.put("data", data);
            }
            // Only the String overloads log, writing each result under the tag liteav at error
            // level; the int overload logs nothing.
            Log.e("liteav", "onCallback " + type + " " + result.toString());
            callback.invoke(result);
        }
    }

    public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback){
        if (null != callback) {
            JSONObject result = new JSONObject();
            result.put("type", type);
            if (null != data) {
                result.put("data", data);
            }
            Log.e("liteav", "onKeepAliveCallback " + type + " " + result.toString());
            callback.invokeAndKeepAlive(result);
        }
    }

    public static void onKeepAliveCallbacks(String type, Object data, List<UniJSCallback> callbacks){
        // A null or empty list does nothing, and null entries inside the list are skipped by
        // onKeepAliveCallback's own null check.
        if (null != callbacks && callbacks.size() > 0) {
            for (UniJSCallback callback : callbacks) {
                onKeepAliveCallback(type, data, callback);
            }
        }
    }

}
