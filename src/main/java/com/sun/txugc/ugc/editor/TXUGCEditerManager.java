/*
 * Holds the single TXVideoEditer that the module and the preview view share, and relays the
 * editor's events to JS. Each set…Listener method stores a JS callback and registers the manager
 * itself on the editor. Each event method then packs its arguments and sends them with
 * CallbackUtil.onKeepAliveCallback, under the event's name, to the callback stored for that kind.
 * init must have supplied a context before the first getTXVideoEditer call creates the editor.
 */
package com.sun.txugc.ugc.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class TXUGCEditerManager implements TXVideoEditer.TXThumbnailListener,
        TXVideoEditer.TXVideoProcessListener,
        TXVideoEditer.TXVideoPreviewListener,
        TXVideoEditer.TXVideoGenerateListener,
        TXVideoEditer.TXVideoCustomProcessListener {

    private Context mContext = null;
    /**
     * Created lazily by getInstance and kept for the life of the process, so the context and
     * editor below outlive any single page.
     */
    private static TXUGCEditerManager instance = null;
    private TXVideoEditer mTXVideoEditer = null;
    /**
     * One JS callback per event kind, null until its setter runs. A second setter call overwrites
     * the stored callback, so only the latest JS listener gets events.
     */
    private UniJSCallback mThumbnailCallback = null;
    private UniJSCallback mVideoProcessCallback = null;
    private UniJSCallback mVideoPreviewCallback = null;
    private UniJSCallback mVideoGenerateCallback = null;
    private UniJSCallback mCustomVideoProcessCallback = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static TXUGCEditerManager getInstance() {
        if (instance == null) {
            synchronized (TXUGCEditerManager.class) {
                if (instance == null) {
                    instance = new TXUGCEditerManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Listeners registered earlier were attached to the editor in use at that time. The
     * set…Listener methods must run again to attach this manager to the new editor.
     */
    public void setEditer(TXVideoEditer editer) {
        mTXVideoEditer = editer;
    }

    /**
     * Created on first use from the context given to init, so init must run before this
     * (TXUGCEditorPlugin.initPlugin does that). Once set, later calls return the same instance
     * until setEditer replaces it. Synchronized, so callers on the UI thread and off it share one
     * editor.
     */
    public synchronized TXVideoEditer getTXVideoEditer() {
        if (mTXVideoEditer == null) {
            mTXVideoEditer = new TXVideoEditer(mContext);
        }
        return mTXVideoEditer;
    }

    /// 各种事件的回调
    public void setThumbnailListener(UniJSCallback callback) {
        mThumbnailCallback = callback;
        // The editor's listener is always this manager, never the JS callback, so every thumbnail
        // event goes through onThumbnail below and reaches whichever callback was stored last.
        getTXVideoEditer().setThumbnailListener(this);
    }

    @Override
    public void onThumbnail(int index, long timeMs, Bitmap bmp) {
        // Each thumbnail becomes an object holding its index, its time in ms and the image
        // converted to a string, sent under the "onThumbnail" event name. The keep-alive call lets
        // the same JS callback receive every thumbnail.
        String base64 = ConvertUtil.convertBitmap(bmp);
        JSONObject object = new JSONObject();
        object.put("index", index);
        object.put("time", timeMs);
        object.put("bitmap", base64);
        CallbackUtil.onKeepAliveCallback("onThumbnail", object, mThumbnailCallback);
    }

    public void setVideoProcessListener(UniJSCallback callback) {
        mVideoProcessCallback = callback;
        getTXVideoEditer().setVideoProcessListener(this);
    }

    @Override
    public void onProcessProgress(float progress) {
        CallbackUtil.onKeepAliveCallback("onProcessProgress", progress, mVideoProcessCallback);
    }

    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        // fastjson's JSON.toJSON turns the SDK result object into a JSON tree, so JS gets its
        // fields rather than a Java object.
        CallbackUtil.onKeepAliveCallback("onProcessComplete", JSON.toJSON(result), mVideoProcessCallback);
    }

    public void setTXVideoPreviewListener(UniJSCallback callback) {
        mVideoPreviewCallback = callback;
        getTXVideoEditer().setTXVideoPreviewListener(this);
    }

    @Override
    public void onPreviewProgress(int time) {
        CallbackUtil.onKeepAliveCallback("onPreviewProgress", time, mVideoPreviewCallback);
    }

    @Override
    public void onPreviewFinished() {
        // Preview end carries no data from the editor, so a fixed text message is sent as the
        // payload.
        CallbackUtil.onKeepAliveCallback("onPreviewFinished", "视频预览结束", mVideoPreviewCallback);
    }

    public void setVideoGenerateListener(UniJSCallback callback) {
        mVideoGenerateCallback = callback;
        getTXVideoEditer().setVideoGenerateListener(this);
    }

    @Override
    public void onGenerateProgress(float progress) {
        CallbackUtil.onKeepAliveCallback("onGenerateProgress", progress, mVideoGenerateCallback);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        CallbackUtil.onKeepAliveCallback("onGenerateComplete", JSON.toJSON(result), mVideoGenerateCallback);
    }

    public void setCustomVideoProcessListener(UniJSCallback callback) {
        mCustomVideoProcessCallback = callback;
        getTXVideoEditer().setCustomVideoProcessListener(this);
    }

    @Override
    public int onTextureCustomProcess(int textureId, int width, int height, long timestamp) {
        JSONObject object = new JSONObject();
        object.put("textureId", textureId);
        object.put("width", width);
        object.put("height", height);
        object.put("timestamp", timestamp);
        CallbackUtil.onKeepAliveCallback("onTextureCustomProcess", object, mCustomVideoProcessCallback);
        // JS receives only the texture description, with id, size and timestamp. The editor gets
        // its own texture back to go on with, whatever JS does with it.
        return textureId;
    }

    @Override
    public void onTextureDestroyed() {
        // The event name doubles as the payload, because the editor passes no arguments here.
        CallbackUtil.onKeepAliveCallback("onTextureDestroyed", "onTextureDestroyed", mCustomVideoProcessCallback);
    }

}
