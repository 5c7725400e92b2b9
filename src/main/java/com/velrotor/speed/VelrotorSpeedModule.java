/*
 * Exposes a JS-callable speed feed. speed starts a repeating task that samples download and upload
 * rates from the shared SpeedManger each second. It sends two kept-alive callback messages, each
 * with a type, the raw bytes-per-second speed and a formatted string. stop and activity
 * destruction cancel the scheduled task and drop the handler, so a later speed call can start a
 * fresh loop.
 */
package com.velrotor.speed;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class VelrotorSpeedModule extends UniModule {

    private TimeTaskHandler mTimeTaskHandler = null;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if (mTimeTaskHandler != null) {
            mTimeTaskHandler.removeCallbacks();
        }

        mTimeTaskHandler = null;
    }

    @UniJSMethod
    public void speed(UniJSCallback jsCallback) {
        // Only one loop runs at a time: while a handler exists, further calls are ignored along
        // with their callbacks, and a null callback starts nothing.
        if (mTimeTaskHandler == null) {
            if (jsCallback != null) {
                mTimeTaskHandler = new TimeTaskHandler();
                mTimeTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "download");
                        float downloadSpeed = SpeedManger.getInstance().getDownloadSpeed();
                        jsonObject.put("speed", downloadSpeed);
                        jsonObject.put("data", SpeedManger.getInstance().format(downloadSpeed));
                        jsCallback.invokeAndKeepAlive(jsonObject);

                        jsonObject = new JSONObject();
                        jsonObject.put("type", "upload");
                        float uploadSpeed = SpeedManger.getInstance().getUploadSpeed();
                        jsonObject.put("speed", uploadSpeed);
                        jsonObject.put("data", SpeedManger.getInstance().format(uploadSpeed));
                        jsCallback.invokeAndKeepAlive(jsonObject);

                        // Re-posting itself keeps the loop going, and because the same runnable
                        // object is reused, the handler's duplicate check keeps its list at one
                        // entry.
                        mTimeTaskHandler.postDelayed(this, 1000);
                    }
                });
            }
        }
    }

    @UniJSMethod
    public void stop() {
        if (mTimeTaskHandler != null) {
            mTimeTaskHandler.removeCallbacks();
        }

        mTimeTaskHandler = null;
    }
}
