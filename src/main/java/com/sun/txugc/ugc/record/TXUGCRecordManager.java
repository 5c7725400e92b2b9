/*
 * Holds one process-wide recorder and forwards its recording events to a single script callback.
 * The plugin calls init with a context first; getTXUGCRecord then fetches the recorder lazily with
 * that context, and setVideoRecordListener makes this object the recorder's listener so events,
 * progress and completion reach script as keep-alive callbacks. On a successful finish the cover
 * image is saved to the album and the video file copied before the result is reported.
 */
package com.sun.txugc.ugc.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txugc.common.util.FileUtils;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class TXUGCRecordManager implements TXRecordCommon.ITXVideoRecordListener {

    /**
     * Set by init; used both to obtain the recorder and for the file exports after recording.
     */
    private Context mContext;

    /**
     * Only one script callback is kept; registering again replaces the previous one.
     */
    private UniJSCallback mVideoRecordCallback;

    private TXUGCRecord mTXUGCRecord;

    public TXUGCRecordManager() {
        mContext = null;
        mVideoRecordCallback = null;
    }

    private static TXUGCRecordManager instance;

    /**
     * Lazy creation that takes the class lock only while the instance is still null.
     */
    public static TXUGCRecordManager getInstance() {
        if (instance == null) {
            synchronized (TXUGCRecordManager.class) {
                if (instance == null) {
                    instance = new TXUGCRecordManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public void setRecord(TXUGCRecord record) {
        this.mTXUGCRecord = record;
    }

    /**
     * A recorder given to setRecord is returned as is; otherwise one is fetched with mContext,
     * which is still null if init has not run.
     */
    public TXUGCRecord getTXUGCRecord() {
        if (this.mTXUGCRecord == null) {
            this.mTXUGCRecord = TXUGCRecord.getInstance(mContext);
        }
        return this.mTXUGCRecord;
    }

    public void setVideoRecordListener(UniJSCallback videoRecordCallback) {
        this.mVideoRecordCallback = videoRecordCallback;
        getTXUGCRecord().setVideoRecordListener(this);
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
        // Each event is sent as a dictionary holding the event code and the converted bundle under
        // "bundle".
        JSONObject dictionary = new JSONObject();
        dictionary.put("event", event);
        dictionary.put("bundle", ConvertUtil.convertBundle(param));
        CallbackUtil.onKeepAliveCallback("onRecordEvent", dictionary, mVideoRecordCallback);

    }

    @Override
    public void onRecordProgress(long milliSecond) {
        CallbackUtil.onKeepAliveCallback("onRecordProgress", milliSecond, mVideoRecordCallback);
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // retCode 0 counts as success and only then are the files exported, each path skipped when
        // empty; the callback below fires on every outcome with the whole result converted to
        // JSON.
        if (result.retCode == 0) {
            if (!TextUtils.isEmpty(result.coverPath)) {
                FileUtils.saveImgFileToAlbum(mContext, result.coverPath);
            }
            if (!TextUtils.isEmpty(result.videoPath)) {
                FileUtils.copyFile(mContext, result.videoPath);
            }
        }
        CallbackUtil.onKeepAliveCallback("onRecordComplete", JSON.toJSON(result), mVideoRecordCallback);

    }

}
