/*
 * Holds the one live player that the module and every player view share, and passes the player's
 * callbacks on to a single JavaScript callback. The player is built from the context given to init
 * on the first getV2TXLivePlayer call, so init must run first or the player gets a null context.
 * setPlayListener stores the JS callback and registers this object as the player's observer. From
 * then on, each overridden observer method packs its arguments into JSON and sends them, tagged
 * with the event name, through CallbackUtil.onKeepAliveCallback.
 */
package com.sun.txpro.lvb.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class TXLVBPlayerManager extends V2TXLivePlayerObserver {

    /**
     * Set by init and read only when the player is first created.
     */
    private Context mContext = null;
    private V2TXLivePlayer mLivePlayer = null;

    /**
     * Each setPlayListener call replaces it, so only the latest JS callback gets events; it is
     * null until then and is passed to CallbackUtil as it is.
     */
    private UniJSCallback mEventCallback = null;

    /**
     * Created lazily by getInstance and shared by the plugin, the module and every view.
     */
    private static TXLVBPlayerManager instance;

    public static TXLVBPlayerManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (TXLVBPlayerManager.class) {
                if (instance == null) {
                    instance = new TXLVBPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * A later call changes only the stored context; a player that already exists is not rebuilt.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Replaces the shared player outright; this class does not re-register itself as observer or
     * move any view's render surface to the new player.
     */
    public void setV2TXLivePlayer(V2TXLivePlayer livePlayer) {
        this.mLivePlayer = livePlayer;
    }

    /**
     * The player is created on first request using the context from init. Later calls return that
     * same player, or the one passed to setV2TXLivePlayer. Synchronized, so the view on the UI
     * thread and calls off it share one player.
     */
    public synchronized V2TXLivePlayer getV2TXLivePlayer() {
        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(mContext);
        }
        return mLivePlayer;
    }

    public void setPlayListener(UniJSCallback callback) {
        mEventCallback = callback;
        // getV2TXLivePlayer creates the player if none exists yet, so listening can begin before
        // any view or play call; after setV2TXLivePlayer, call this again to observe the new
        // player.
        getV2TXLivePlayer().setObserver(this);
    }

    @Override
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
        // Every callback calls the base first, then builds its payload; Bundles go through
        // ConvertUtil.convertBundle and are nested under extraInfo here.
        super.onError(player, code, msg, extraInfo);
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        data.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        // The event name goes first so one JS callback can tell all events apart.
        CallbackUtil.onKeepAliveCallback("onError", data, mEventCallback);
    }

    @Override
    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
        super.onWarning(player, code, msg, extraInfo);
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("msg", msg);
        data.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onWarning", data, mEventCallback);
    }

    @Override
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
        super.onVideoResolutionChanged(player, width, height);
        JSONObject data = new JSONObject();
        data.put("width", width);
        data.put("height", height);
        // For example, a switch to 1280 by 720 sends onVideoResolutionChanged with width 1280 and
        // height 720.
        CallbackUtil.onKeepAliveCallback("onVideoResolutionChanged", data, mEventCallback);
    }

    @Override
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
        super.onConnected(player, extraInfo);
        // Here the converted Bundle is the whole payload, not nested under extraInfo as in
        // onError.
        CallbackUtil.onKeepAliveCallback("onConnected", ConvertUtil.convertBundle(extraInfo), mEventCallback);
    }

    @Override
    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
        super.onVideoPlaying(player, firstPlay, extraInfo);
        JSONObject data = new JSONObject();
        // firstPlay is the flag the SDK passes in, sent as a JSON boolean.
        data.put("firstPlay", firstPlay);
        data.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onVideoPlaying", data, mEventCallback);
    }

    @Override
    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
        super.onAudioPlaying(player, firstPlay, extraInfo);
        JSONObject data = new JSONObject();
        data.put("firstPlay", firstPlay);
        data.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onAudioPlaying", data, mEventCallback);
    }

    @Override
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
        super.onVideoLoading(player, extraInfo);
        // Like onConnected, the loading events send the converted Bundle as the payload.
        CallbackUtil.onKeepAliveCallback("onVideoLoading", ConvertUtil.convertBundle(extraInfo), mEventCallback);
    }

    @Override
    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
        super.onAudioLoading(player, extraInfo);
        CallbackUtil.onKeepAliveCallback("onAudioLoading", ConvertUtil.convertBundle(extraInfo), mEventCallback);
    }

    @Override
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
        super.onPlayoutVolumeUpdate(player, volume);
        JSONObject data = new JSONObject();
        data.put("volume", volume);
        CallbackUtil.onKeepAliveCallback("onPlayoutVolumeUpdate", data, mEventCallback);
    }

    @Override
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        super.onStatisticsUpdate(player, statistics);
        // fastjson turns the statistics object's properties into a JSON structure by reflection,
        // so no field list is kept here.
        CallbackUtil.onKeepAliveCallback("onStatisticsUpdate", JSON.toJSON(statistics), mEventCallback);
    }

    @Override
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
        super.onSnapshotComplete(player, image);
        // The result of ConvertUtil.convertBitmap is sent as the entire payload.
        CallbackUtil.onKeepAliveCallback("onSnapshotComplete", ConvertUtil.convertBitmap(image), mEventCallback);
    }

    @Override
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
        super.onRenderVideoFrame(player, videoFrame);
        JSONObject data = new JSONObject();

        // Maps the SDK enum to small ints for JS: Unknown 0, I420 1, Texture2D 2, and anything
        // else also 0; an I420 frame sends pixelFormat 1.
        switch (videoFrame.pixelFormat) {
            case V2TXLivePixelFormatUnknown:
                data.put("pixelFormat", 0);
                break;
            case V2TXLivePixelFormatI420:
                data.put("pixelFormat", 1);
                break;
            case V2TXLivePixelFormatTexture2D:
                data.put("pixelFormat", 2);
                break;
            default:
                data.put("pixelFormat", 0);
        }

        // Same scheme for buffers: ByteBuffer 1, ByteArray 2, Texture 3, Unknown or anything else
        // 0.
        switch (videoFrame.bufferType) {
            case V2TXLiveBufferTypeUnknown:
                data.put("bufferType", 0);
                break;
            case V2TXLiveBufferTypeByteBuffer:
                data.put("bufferType", 1);
                break;
            case V2TXLiveBufferTypeByteArray:
                data.put("bufferType", 2);
                break;
            case V2TXLiveBufferTypeTexture:
                data.put("bufferType", 3);
                break;
            default:
                data.put("bufferType", 0);
        }

        // Only the field that matches bufferType has a value; the others may be null.
        if (videoFrame.texture != null) {
            // Only the GL texture id crosses to JS; the texture stays on the native side.
            data.put("textureId", videoFrame.texture.textureId);
        }

        if (videoFrame.data != null) {
            // NO_WRAP keeps the text on one line. A 640 by 360 I420 frame is 345,600 bytes and
            // becomes 460,800 Base64 characters for each frame.
            data.put("data", Base64.encodeToString(videoFrame.data, Base64.NO_WRAP));
        }
        // The buffer's bytes from its position to its limit, Base64 too, read through a duplicate
        // so the buffer's position stays where it was.
        if (videoFrame.buffer != null) {
            data.put("buffer", ConvertUtil.convertBuffer(videoFrame.buffer));
        }
        // Size and rotation are sent for every frame, whichever buffer field was filled.
        data.put("width", videoFrame.width);
        data.put("height", videoFrame.height);
        data.put("rotation", videoFrame.rotation);
        CallbackUtil.onKeepAliveCallback("onRenderVideoFrame", data, mEventCallback);
    }

    @Override
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
        super.onReceiveSeiMessage(player, payloadType, data);
        JSONObject result = new JSONObject();
        result.put("payloadType", payloadType);
        // SEI bytes use the same NO_WRAP Base64 as frame data, with the payload type passed as it
        // is.
        result.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        CallbackUtil.onKeepAliveCallback("onReceiveSeiMessage", result, mEventCallback);
    }
}
