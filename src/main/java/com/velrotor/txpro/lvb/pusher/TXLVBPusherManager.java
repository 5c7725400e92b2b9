/*
 * Holds the one shared TXLivePusher and turns its push and record callbacks into JSON messages for
 * JS. The pusher is created lazily on the first getTXLivePusher call, using the context stored by
 * init, so init should run first. The module, view and component all reach this same instance
 * through getInstance. The manager registers itself as the SDK listener and routes push events to
 * one JS callback and record events to another, each wrapped as {type, data}.
 */
package com.velrotor.txpro.lvb.pusher;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.ugc.TXRecordCommon;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txpro.lvb.TXLVBConvertor;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class TXLVBPusherManager implements ITXLivePushListener, TXRecordCommon.ITXVideoRecordListener {
    private Context mContext = null;
    private TXLivePusher mLivePusher = null;
    /**
     * Each callback holds only the latest JS function. A new setPushListener or
     * setVideoRecordListener call replaces the previous one, so only one JS receiver gets each
     * kind of event.
     */
    private UniJSCallback mEventCallback = null;
    private UniJSCallback mVideoRecordCallback = null;

    private static TXLVBPusherManager instance = null;

    private TXLVBPusherManager() {

    }

    public static TXLVBPusherManager getInstance() {
        if (instance == null) {
            synchronized (TXLVBPusherManager.class) {
                if (instance == null) {
                    instance = new TXLVBPusherManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setLivePusher(TXLivePusher pusher) {
        mLivePusher = pusher;
    }

    /**
     * Returns the existing pusher or builds one with a fresh default TXLivePushConfig, so callers
     * always get an instance. After setLivePusher(null), a new pusher is built on the next call.
     */
    public TXLivePusher getTXLivePusher() {
        if (mLivePusher == null) {
            mLivePusher = new TXLivePusher(mContext);
            mLivePusher.setConfig(new TXLivePushConfig());
        }
        return mLivePusher;
    }

    public void setConfig(JSONObject config) {
        // The pusher's current config is handed to the convertor together with the JS object, and
        // whatever the convertor returns is applied to the pusher.
        TXLivePushConfig pushConfig = getTXLivePusher().getConfig();
        TXLivePushConfig result = TXLVBConvertor.convertToPushConfig(pushConfig, config);
        getTXLivePusher().setConfig(result);
    }

    public void setPushListener(UniJSCallback callback) {
        mEventCallback = callback;
        getTXLivePusher().setPushListener(this);
    }

    public void setVideoRecordListener(UniJSCallback callback) {
        mVideoRecordCallback = callback;
        getTXLivePusher().setVideoRecordListener(this);
    }

    /**
     * With a null callback the event is dropped. A null data leaves out the data key, and
     * invokeAndKeepAlive keeps the JS function usable for later events.
     */
    private void onCallback(String type, Object data, UniJSCallback callback) {
        if (callback != null) {
            JSONObject object = new JSONObject();
            object.put("type", type);
            if (data != null) {
                object.put("data", data);
            }
            callback.invokeAndKeepAlive(object);
        }
    }

    @Override
    public void onPushEvent(int evt, Bundle param) {
        JSONObject object = new JSONObject();
        object.put("event", evt);
        object.put("param", ConvertUtil.convertBundle(param));
        onCallback("onPushEvent", object, mEventCallback);
    }

    @Override
    public void onNetStatus(Bundle param) {
        onCallback("onNetStatus", ConvertUtil.convertBundle(param), mEventCallback);
    }

    @Override
    public void onRecordEvent(int evt, Bundle param) {
        JSONObject object = new JSONObject();
        object.put("event", evt);
        object.put("param", ConvertUtil.convertBundle(param));
        onCallback("onRecordEvent", object, mVideoRecordCallback);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        // The long is placed in data as a number, e.g. {type: "onRecordProgress", data: 1500}.
        onCallback("onRecordProgress", milliSecond, mVideoRecordCallback);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        onCallback("onRecordComplete", JSON.toJSON(result), mVideoRecordCallback);
    }
}
