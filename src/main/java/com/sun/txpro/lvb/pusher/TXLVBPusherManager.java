/*
 * Holds the one live pusher shared by the module and the preview view, and forwards each pusher
 * event to JS. The plugin's init stores the Context, and createPusher builds the pusher with it.
 * setPushListener stores the JS callback and registers this object as the pusher's observer. Each
 * observer method packs its arguments into JSON and hands them, with an event name, to
 * CallbackUtil.onKeepAliveCallback. Order matters: a pusher created after setPushListener has no
 * observer until setPushListener runs again, and deallocate drops the pusher so that module calls
 * return -1.
 */
package com.sun.txpro.lvb.pusher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.nio.ByteBuffer;

public class TXLVBPusherManager extends V2TXLivePusherObserver {

    /**
     * Created lazily by getInstance and shared by the module, view and plugin, so its fields carry
     * state across pages and components.
     */
    private static TXLVBPusherManager instance = null;
    /**
     * Set by init from the plugin and passed to the SDK by createPusher, so init must run before
     * any pusher is created.
     */
    private Context mContext = null;
    private V2TXLivePusher mLivePusher = null;
    /**
     * Stored by setPushListener and passed along with every event; replacing it redirects all
     * later events to the new JS function.
     */
    private UniJSCallback mEventCallback = null;


    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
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

    /**
     * Installs a pusher built elsewhere; setPushListener must be called afterwards for that
     * pusher's events to reach JS.
     */
    public void setV2TXLivePusher(V2TXLivePusher livePusher) {
        mLivePusher = livePusher;
    }

    public V2TXLivePusher getV2TXLivePusher() {
        return mLivePusher;
    }

    /**
     * Mode 0 gives an RTMP pusher, and 1 or any other value, such as 2 or -1, gives an RTC pusher.
     * The previous pusher is replaced without being stopped.
     */
    public void createPusher(int mode) {
        if (mode == 0) {
            mLivePusher = new V2TXLivePusherImpl(mContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        } else if(mode == 1) {
            mLivePusher =  new V2TXLivePusherImpl(mContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        } else {
            mLivePusher = new V2TXLivePusherImpl(mContext, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC);
        }
    }

    /**
     * Stops the push, camera and microphone, then drops the reference; module calls then return -1
     * until createPusher runs again.
     */
    public void deallocate() {
        if (mLivePusher != null) {
            mLivePusher.stopPush();
            mLivePusher.stopCamera();
            mLivePusher.stopMicrophone();
        }
        mLivePusher = null;
    }

    /**
     * The observer is attached only when a pusher exists. With none, the callback is still stored,
     * and a later call that finds a pusher attaches the observer.
     */
    public void setPushListener(UniJSCallback callback) {
        mEventCallback = callback;
        V2TXLivePusher pusher = getV2TXLivePusher();
        if (pusher != null) {
            pusher.setObserver(this);
        }
    }

    /**
     * 推流器错误通知
     *
     * @param code      错误码
     * @param msg       错误信息
     * @param extraInfo 扩展数据
     */
    @Override
    public void onError(int code, String msg, Bundle extraInfo) {
        super.onError(code, msg, extraInfo);
        // extraInfo is converted with ConvertUtil.convertBundle before going into the payload, and
        // it is sent under the same keys that onWarning uses.
        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("msg", msg);
        params.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onError", params, mEventCallback);
    }

    /**
     * 推流器警告通知
     *
     * @param code      警告码
     * @param msg       警告信息
     * @param extraInfo 扩展数据
     */
    @Override
    public void onWarning(int code, String msg, Bundle extraInfo) {
        super.onWarning(code, msg, extraInfo);
        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("msg", msg);
        params.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onWarning", params, mEventCallback);
    }

    /**
     * 首帧音频采集事件。
     */
    @Override
    public void onCaptureFirstAudioFrame() {
        super.onCaptureFirstAudioFrame();
        // Events with no data send their own name as the payload, so JS receives a non-empty value
        // it can match on.
        CallbackUtil.onKeepAliveCallback("onCaptureFirstAudioFrame", "onCaptureFirstAudioFrame", mEventCallback);
    }

    /**
     * 首帧视频采集事件。
     */
    @Override
    public void onCaptureFirstVideoFrame() {
        super.onCaptureFirstVideoFrame();
        CallbackUtil.onKeepAliveCallback("onCaptureFirstVideoFrame", "onCaptureFirstVideoFrame", mEventCallback);
    }

    /**
     * 麦克风音量大小事件。
     *
     * @param volume 音量大小
     */
    @Override
    public void onMicrophoneVolumeUpdate(int volume) {
        super.onMicrophoneVolumeUpdate(volume);
        // The volume is sent as a bare number, not wrapped in a JSON object.
        CallbackUtil.onKeepAliveCallback("onMicrophoneVolumeUpdate", volume, mEventCallback);
    }

    /**
     * 推流状态通知。
     *
     * @param status    推流状态
     * @param msg       状态的描述
     * @param extraInfo 扩展数据
     */
    @Override
    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
        super.onPushStatusUpdate(status, msg, extraInfo);
        JSONObject params = new JSONObject();
        // Maps the SDK enum to numbers JS can compare: Disconnected 0, Connecting 1,
        // ConnectSuccess 2, Reconnecting 3. Any other status leaves the status key out, while msg
        // and extraInfo are still sent.
        switch (status) {
            case V2TXLivePushStatusDisconnected:
                params.put("status", 0);
                break;
            case V2TXLivePushStatusConnecting:
                params.put("status", 1);
                break;
            case V2TXLivePushStatusConnectSuccess:
                params.put("status", 2);
                break;
            case V2TXLivePushStatusReconnecting:
                params.put("status", 3);
                break;
            default:
                break;
        }
        params.put("msg", msg);
        params.put("extraInfo", ConvertUtil.convertBundle(extraInfo));
        CallbackUtil.onKeepAliveCallback("onPushStatusUpdate", params, mEventCallback);
    }

    /**
     * 推流器统计数据回调
     *
     * @param statistics 推流统计数据
     */
    @Override
    public void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics) {
        super.onStatisticsUpdate(statistics);
        // fastjson turns the statistics object's readable properties into a JSON structure, so JS
        // receives the SDK's field names.
        CallbackUtil.onKeepAliveCallback("onStatisticsUpdate", JSON.toJSON(statistics), mEventCallback);
    }

    /**
     * 截屏回调
     *
     * @param bitmap 截屏生成的图片
     */
    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
        super.onSnapshotComplete(bitmap);
        // The bitmap is converted by ConvertUtil.convertBitmap before sending, so JS receives that
        // converted value rather than the Bitmap object.
        CallbackUtil.onKeepAliveCallback("onSnapshotComplete", ConvertUtil.convertBitmap(bitmap), mEventCallback);
    }

    @Override
    public void onGLContextCreated() {
        super.onGLContextCreated();
        CallbackUtil.onKeepAliveCallback("onGLContextCreated", "onGLContextCreated", mEventCallback);
    }

    /**
     * 自定义视频处理回调，将原始帧和目标帧的信息传给 JS 端。
     *
     * @param srcFrame 原始视频帧
     * @param dstFrame 目标视频帧
     * @return 父类的处理结果
     */
    @Override
    public int onProcessVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame srcFrame, V2TXLiveDef.V2TXLiveVideoFrame dstFrame) {
        // Runs for each frame while custom video processing is on. pixelFormat maps Unknown to 0,
        // I420 to 1 and Texture2D to 2; bufferType maps Unknown to 0, ByteBuffer to 1, ByteArray
        // to 2 and Texture to 3. Unlisted values fall back to 0.
        JSONObject params = new JSONObject();
        JSONObject srcFrameObj = new JSONObject();
        switch (srcFrame.pixelFormat) {
            case V2TXLivePixelFormatUnknown:
                srcFrameObj.put("pixelFormat", 0);
                break;
            case V2TXLivePixelFormatI420:
                srcFrameObj.put("pixelFormat", 1);
                break;
            case V2TXLivePixelFormatTexture2D:
                srcFrameObj.put("pixelFormat", 2);
                break;
            default:
                srcFrameObj.put("pixelFormat", 0);
                break;
        }
        switch (srcFrame.bufferType) {
            case V2TXLiveBufferTypeUnknown:
                srcFrameObj.put("bufferType", 0);
                break;
            case V2TXLiveBufferTypeByteBuffer:
                srcFrameObj.put("bufferType", 1);
                break;
            case V2TXLiveBufferTypeByteArray:
                srcFrameObj.put("bufferType", 2);
                break;
            case V2TXLiveBufferTypeTexture:
                srcFrameObj.put("bufferType", 3);
                break;
            default:
                srcFrameObj.put("bufferType", 0);
                break;
        }
        // 只有与 bufferType 对应的字段有值，其余可能为 null
        if (srcFrame.texture != null) {
            srcFrameObj.put("textureId", srcFrame.texture.textureId);
        }
        if (srcFrame.data != null) {
            // NO_WRAP keeps the Base64 text on one line; a 6-byte array, for example, becomes 8
            // characters with no trailing newline.
            srcFrameObj.put("data", Base64.encodeToString(srcFrame.data, Base64.NO_WRAP));
        }
        if (srcFrame.buffer != null) {
            // Read through a duplicate, so the SDK still finds the bytes from the buffer's position.
            srcFrameObj.put("buffer", ConvertUtil.convertBuffer(srcFrame.buffer));
        }
        srcFrameObj.put("width", srcFrame.width);
        srcFrameObj.put("height", srcFrame.height);
        srcFrameObj.put("rotation", srcFrame.rotation);
        // The destination frame is described field for field in the same way, so JS can read both
        // objects alike.
        JSONObject dstFrameObj = new JSONObject();
        switch (dstFrame.pixelFormat) {
            case V2TXLivePixelFormatUnknown:
                dstFrameObj.put("pixelFormat", 0);
                break;
            case V2TXLivePixelFormatI420:
                dstFrameObj.put("pixelFormat", 1);
                break;
            case V2TXLivePixelFormatTexture2D:
                dstFrameObj.put("pixelFormat", 2);
                break;
            default:
                dstFrameObj.put("pixelFormat", 0);
                break;
        }
        switch (dstFrame.bufferType) {
            case V2TXLiveBufferTypeUnknown:
                dstFrameObj.put("bufferType", 0);
                break;
            case V2TXLiveBufferTypeByteBuffer:
                dstFrameObj.put("bufferType", 1);
                break;
            case V2TXLiveBufferTypeByteArray:
                dstFrameObj.put("bufferType", 2);
                break;
            case V2TXLiveBufferTypeTexture:
                dstFrameObj.put("bufferType", 3);
                break;
            default:
                dstFrameObj.put("bufferType", 0);
                break;
        }
        if (dstFrame.texture != null) {
            dstFrameObj.put("textureId", dstFrame.texture.textureId);
        }
        if (dstFrame.data != null) {
            dstFrameObj.put("data", Base64.encodeToString(dstFrame.data, Base64.NO_WRAP));
        }
        if (dstFrame.buffer != null) {
            // Read through a duplicate, so the SDK still finds the bytes from the buffer's position.
            dstFrameObj.put("buffer", ConvertUtil.convertBuffer(dstFrame.buffer));
        }
        dstFrameObj.put("width", dstFrame.width);
        dstFrameObj.put("height", dstFrame.height);
        dstFrameObj.put("rotation", dstFrame.rotation);
        params.put("srcFrame", srcFrameObj);
        params.put("dstFrame", dstFrameObj);
        CallbackUtil.onKeepAliveCallback("onProcessVideoFrame", params, mEventCallback);
        // JS receives only serialised copies of the frame fields, so nothing it does can change
        // dstFrame before the parent's result is returned: the captured picture goes on as it is.
        if (srcFrame.texture != null && dstFrame.texture != null) {
            // For texture frames, the output points at the input texture id instead of copying
            // pixels.
            dstFrame.texture.textureId = srcFrame.texture.textureId;
        }
        if (srcFrame.data != null && dstFrame.data != null) {
            // Copies only as many bytes as both arrays hold; a 100-byte source into a 60-byte
            // destination copies the first 60.
            System.arraycopy(srcFrame.data, 0, dstFrame.data, 0, Math.min(srcFrame.data.length, dstFrame.data.length));
        }
        if (srcFrame.buffer != null && dstFrame.buffer != null) {
            // Duplicates share the bytes but keep their own position and limit, so neither frame's
            // buffer position moves. The limit caps the read at the destination's room: with 100
            // source bytes remaining and 60 free, the limit becomes position+60 and 60 bytes are
            // copied, which avoids BufferOverflowException.
            ByteBuffer picture = srcFrame.buffer.duplicate();
            picture.limit(picture.position() + Math.min(picture.remaining(), dstFrame.buffer.remaining()));
            dstFrame.buffer.duplicate().put(picture);
        }
        return super.onProcessVideoFrame(srcFrame, dstFrame);
    }

    @Override
    public void onGLContextDestroyed() {
        super.onGLContextDestroyed();
        CallbackUtil.onKeepAliveCallback("onGLContextDestroyed", "onGLContextDestroyed", mEventCallback);
    }

    @Override
    public void onSetMixTranscodingConfig(int errCode, String errMsg) {
        super.onSetMixTranscodingConfig(errCode, errMsg);
        // Uses the same code and msg keys as onError, so JS can handle both payloads alike.
        JSONObject params = new JSONObject();
        params.put("code", errCode);
        params.put("msg", errMsg);
        CallbackUtil.onKeepAliveCallback("onSetMixTranscodingConfig", params, mEventCallback);
    }
}
