/*
 * Holds the process-wide TXLivePlayer and turns its play, volume and recording callbacks into
 * messages for script callbacks. The player is created lazily on first use with the context given
 * to init, so init must run first. Each listener setter stores a single callback and replaces the
 * previous one. Messages are sent with invokeAndKeepAlive so the same callback can fire many
 * times.
 */
package com.velrotor.txpro.lvb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.ugc.TXRecordCommon;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txpro.lvb.TXLVBConvertor;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class TXLVBPlayerManager implements ITXLivePlayListener, TXLivePlayer.ITXAudioVolumeEvaluationListener, TXRecordCommon.ITXVideoRecordListener {
    /**
     * One shared instance is used by the player module, the player view and the player plugin.
     */
    private static TXLVBPlayerManager instance = null;

    private Context mContext = null;
    private TXLivePlayer mLivePlayer = null;
    private UniJSCallback mEventCallback = null;
    private UniJSCallback mAudioVolumeCallback = null;
    private UniJSCallback mVideoRecordCallback = null;

    private TXLVBPlayerManager()
    {

    }

    public static TXLVBPlayerManager getInstance() {
        if (instance == null) {
            synchronized (TXLVBPlayerManager.class) {
                if (instance == null) {
                    instance = new TXLVBPlayerManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context)
    {
        mContext = context;
    }

    public void setLivePlayer(TXLivePlayer player) { mLivePlayer = player;}

    /**
     * Creates the player on the first call using mContext. Later calls return that same player
     * until setLivePlayer replaces it.
     */
    public TXLivePlayer getTXLivePlayer() {
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(mContext);
            mLivePlayer.setConfig(new TXLivePlayConfig());
        }
        return mLivePlayer;
    }

    public void setConfig(JSONObject options)
    {
        getTXLivePlayer().setConfig(TXLVBConvertor.convertToPlayConfig(options));
    }

    /**
     * This manager is registered as the SDK listener on every call, but only the latest jsCallback
     * receives events.
     */
    public void setPlayListener(UniJSCallback jsCallback) {
        mEventCallback = jsCallback;
        getTXLivePlayer().setPlayListener(this);
    }

    /**
     * Unlike the other setters, this only stores the callback and does not register anything with
     * the player.
     */
    public void setAudioVolumeEvaluationListener(UniJSCallback jsCallback)
    {
        mAudioVolumeCallback = jsCallback;
    }

    public void setVideoRecordListener(UniJSCallback jsCallback)
    {
        mVideoRecordCallback = jsCallback;
        getTXLivePlayer().setVideoRecordListener(this);
    }

    /**
     * The snapshot bitmap is converted to a string by ConvertUtil and returned with invoke, so the
     * callback fires once. Without a callback the result is dropped.
     */
    public void snapshot(UniJSCallback jsCallback) {
        getTXLivePlayer().snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                String base64 = ConvertUtil.convertBitmap(bitmap);
                if(jsCallback != null)
                {
                    jsCallback.invoke(base64);
                }
            }
        });
    }

    /**
     * Wraps each event as an object with type and data, and leaves data out when params is null.
     * For example, onRecordProgress(1500) sends type onRecordProgress with data 1500. Does nothing
     * when no callback is set.
     */
    private void onCallback(String type, Object params, UniJSCallback jsCallback)
    {
        if(jsCallback != null)
        {
            JSONObject target = new JSONObject();
            target.put("type", type);
            if (params != null)
                target.put("data", params);
            jsCallback.invokeAndKeepAlive(target);
        }
    }

    /**
     * Play events and network status share mEventCallback, and script tells them apart by type.
     */
    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        JSONObject params = new JSONObject();
        params.put("event", event);
        params.put("param", ConvertUtil.convertBundle(bundle));
        onCallback("onPlayEvent", params, mEventCallback);
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        onCallback("onNetStatus", ConvertUtil.convertBundle(bundle), mEventCallback);
    }

    /**
     * The volume is sent as a bare number, not wrapped in the type and data object.
     */
    @Override
    public void onAudioVolumeEvaluationNotify(int volume) {
        if(mAudioVolumeCallback != null)
        {
            mAudioVolumeCallback.invokeAndKeepAlive(volume);
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        JSONObject params = new JSONObject();
        params.put("event", event);
        params.put("param", ConvertUtil.convertBundle(bundle));
        onCallback("onRecordEvent", params, mVideoRecordCallback);
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        onCallback("onRecordProgress", milliSecond, mVideoRecordCallback);
    }

    /**
     * The record result is converted into a JSON structure with fastjson's JSON.toJSON before it
     * is sent.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        onCallback("onRecordComplete", JSON.toJSON(txRecordResult), mVideoRecordCallback);
    }
}
