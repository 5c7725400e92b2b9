/*
 * Exposes pusher control to uni-app JS as the module that the plugin registers. Each call looks up
 * the shared pusher in TXLVBPusherManager at call time, so it acts on whichever pusher
 * createPusher made most recently. Methods returning int pass on the SDK's result, or -1 when no
 * pusher exists, and void ones then do nothing. JS arguments that need SDK types go through
 * TXLVBConvertor or ConvertUtil first, even when no pusher exists. The get...Manager methods hand
 * SDK sub-managers to TXCommonManager instead of returning them to JS.
 */
package com.sun.txpro.lvb.pusher;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.TXCommonManager;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txpro.lvb.TXLVBConvertor;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXLVBPusherModule extends UniModule {

    /**
     * Reads the singleton on every call instead of caching, so deallocate or a new createPusher
     * takes effect for all later calls.
     */
    protected V2TXLivePusher getLivePusher() {
        return TXLVBPusherManager.getInstance().getV2TXLivePusher();
    }

    @Override
    public void onActivityDestroy() {
        // Only stopPush is called; the pusher itself stays held by the manager until deallocate
        // runs.
        super.onActivityDestroy();
        // 退出时停止推流
        V2TXLivePusher pusher = getLivePusher();
        if (pusher != null) {
            pusher.stopPush();
        }
    }

    /**
     * 创建推流器
     *
     * @param mode 直播模式, 0：RTMP模式，1：RTC模式 V2TXLiveMode
     */
    @UniJSMethod
    public void createPusher(int mode) {
        TXLVBPusherManager.getInstance().createPusher(mode);
    }

    /**
     * 销毁推流器
     */
    @UniJSMethod
    public void deallocate() {
        TXLVBPusherManager.getInstance().deallocate();
    }

    /**
     * 设置推流器事件监听
     */
    @UniJSMethod
    public void setPushListener(UniJSCallback callback) {
        // Call this after createPusher, because the manager attaches its observer only to a pusher
        // that already exists.
        TXLVBPusherManager.getInstance().setPushListener(callback);
    }

    /**
     * 开始推流
     */
    @UniJSMethod(uiThread = false)
    public int startPush(String url) {
        return getLivePusher() != null ? getLivePusher().startPush(url) : -1;
    }

    /**
     * 关闭推流
     */
    @UniJSMethod
    public int stopPush() {
        return getLivePusher() != null ? getLivePusher().stopPush() : -1;
    }

    /**
     * 暂停推流的音频。
     */
    @UniJSMethod
    public int pauseAudio() {
        return getLivePusher() != null ? getLivePusher().pauseAudio() : -1;
    }

    /**
     * 暂停推流的视频。
     */
    @UniJSMethod
    public int pauseVideo() {
        return getLivePusher() != null ? getLivePusher().pauseVideo() : -1;
    }

    /**
     * 恢复推流的音频。
     */
    @UniJSMethod
    public int resumeAudio() {
        return getLivePusher() != null ? getLivePusher().resumeAudio() : -1;
    }

    /**
     * 恢复推流的视频。
     */
    @UniJSMethod
    public int resumeVideo() {
        return getLivePusher() != null ? getLivePusher().resumeVideo() : -1;
    }

    /**
     * 判断推流器是否正在推流
     */
    @UniJSMethod(uiThread = false)
    public int isPushing() {
        // -1 here means only that no pusher exists; otherwise the SDK's own result is returned
        // unchanged.
        return getLivePusher() != null ? getLivePusher().isPushing() : -1;
    }

    /**
     * 启动屏幕采集。
     */
    @UniJSMethod
    public int startScreenCapture() {
        return getLivePusher() != null ? getLivePusher().startScreenCapture() : -1;
    }

    /**
     * 停止屏幕采集。
     */
    @UniJSMethod
    public int stopScreenCapture() {
        return getLivePusher() != null ? getLivePusher().stopScreenCapture() : -1;
    }

    /**
     * 设置推流的视频编码参数。
     */
    @UniJSMethod
    public int setVideoQuality(JSONObject param) {
        V2TXLiveDef.V2TXLiveVideoEncoderParam params =
                TXLVBConvertor.convertToPushVideoQuality(param);
        return getLivePusher() != null ? getLivePusher().setVideoQuality(params) : -1;
    }

    /**
     * 设置推流的音频质量。
     */
    @UniJSMethod
    public int setAudioQuality(int quality) {
        V2TXLiveDef.V2TXLiveAudioQuality params =
                TXLVBConvertor.convertToPushAudioQuality(quality);
        return getLivePusher() != null ? getLivePusher().setAudioQuality(params) : -1;
    }

    /**
     * 设置推流画面镜像。
     */
    @UniJSMethod
    public int setRenderMirror(int mirrorType) {
        V2TXLiveDef.V2TXLiveMirrorType params =
                TXLVBConvertor.convertToPushMirrorType(mirrorType);
        return getLivePusher() != null ? getLivePusher().setRenderMirror(params) : -1;
    }

    /**
     * 是否开启观看端镜像。
     */
    @UniJSMethod
    public int setEncoderMirror(boolean isMirror) {
        return getLivePusher() != null ? getLivePusher().setEncoderMirror(isMirror) : -1;
    }

    /**
     * 设置本地画面的旋转角度。
     */
    @UniJSMethod
    public int setRenderRotation(int rotation) {
        V2TXLiveDef.V2TXLiveRotation params =
                TXLVBConvertor.convertToPushRenderRotation(rotation);
        return getLivePusher() != null ? getLivePusher().setRenderRotation(params) : -1;
    }

    /**
     * 开启摄像头采集。
     */
    @UniJSMethod()
    public int startCamera(boolean frontCamera) {
        return getLivePusher() != null ? getLivePusher().startCamera(frontCamera) : -1;
    }

    /**
     * 停止摄像头采集。
     */
    @UniJSMethod
    public int stopCamera() {
        return getLivePusher() != null ? getLivePusher().stopCamera() : -1;
    }

    /**
     * 开启麦克风采集。
     */
    @UniJSMethod
    public int startMicrophone() {
        return getLivePusher() != null ? getLivePusher().startMicrophone() : -1;
    }

    /**
     * 停止麦克风采集。
     */
    @UniJSMethod
    public int stopMicrophone() {
        return getLivePusher() != null ? getLivePusher().stopMicrophone() : -1;
    }

    /**
     * 推流时，启动虚拟摄像头。
     */
    @UniJSMethod
    public int startVirtualCamera(String filePath) {
        // The file path is loaded into a Bitmap by ConvertUtil before the pusher check is made.
        Bitmap image = ConvertUtil.convertToBitmap(filePath);
        return getLivePusher() != null ? getLivePusher().startVirtualCamera(image) : -1;
    }

    /**
     * 推流时，停止虚拟摄像头。
     */
    @UniJSMethod
    public int stopVirtualCamera() {
        return getLivePusher() != null ? getLivePusher().stopVirtualCamera() : -1;
    }

    /**
     * 启用音量大小提示。
     */
    @UniJSMethod
    public int enableVolumeEvaluation(int interval) {
        return getLivePusher() != null ? getLivePusher().enableVolumeEvaluation(interval) : -1;
    }

    /**
     * 开启或关闭自定义视频处理。
     */
    @UniJSMethod
    public int enableCustomVideoProcess(boolean enable, int pixelFormat, int bufferType) {
        V2TXLiveDef.V2TXLivePixelFormat pixelFormatParams =
                TXLVBConvertor.convertToPushPixelFormat(pixelFormat);
        V2TXLiveDef.V2TXLiveBufferType bufferTypeParams =
                TXLVBConvertor.convertToPushBufferType(bufferType);
        // Both ints become SDK enums through TXLVBConvertor. While processing is enabled, frames
        // reach TXLVBPusherManager.onProcessVideoFrame, which reports them to the listener set by
        // setPushListener.
        return getLivePusher() != null ? getLivePusher().enableCustomVideoProcess(enable, pixelFormatParams, bufferTypeParams) : -1;
    }

    /**
     * 开启或关闭自定义视频采集。
     */
    @UniJSMethod
    public int enableCustomVideoCapture(boolean enable) {
        return getLivePusher() != null ? getLivePusher().enableCustomVideoCapture(enable) : -1;
    }

    /**
     * 推送自定义采集的 Video 数据。
     */
    @UniJSMethod
    public int sendCustomVideoFrame(JSONObject frame) {
        V2TXLiveDef.V2TXLiveVideoFrame frameParams =
                TXLVBConvertor.convertToPushVideoFrame(frame);
        return getLivePusher() != null ? getLivePusher().sendCustomVideoFrame(frameParams) : -1;
    }

    /**
     * 推送自定义采集的 Audio 数据。
     */
    @UniJSMethod
    public int sendCustomAudioFrame(JSONObject frame) {
        V2TXLiveDef.V2TXLiveAudioFrame frameParams =
                TXLVBConvertor.convertToPushAudioFrame(frame);
        return getLivePusher() != null ? getLivePusher().sendCustomAudioFrame(frameParams) : -1;
    }

    /**
     * 开启或关闭自定义音频采集。
     */
    @UniJSMethod
    public int enableCustomAudioCapture(boolean enable) {
        return getLivePusher() != null ? getLivePusher().enableCustomAudioCapture(enable) : -1;
    }

    /**
     * 截图。
     */
    @UniJSMethod
    public int snapshot() {
        return getLivePusher() != null ? getLivePusher().snapshot() : -1;
    }

    /**
     * 发送 SEI 信息（H264 video）。
     */
    @UniJSMethod
    public int sendSeiMessage(int repeatCount, String data) {
        // getBytes uses the platform default charset and runs before the pusher check, so a null
        // string throws NullPointerException even when no pusher exists.
        byte[] dataParams = data.getBytes();
        return getLivePusher() != null ? getLivePusher().sendSeiMessage(repeatCount, dataParams) : -1;
    }

    /**
     * 设置水印的图片、位置和大小
     */
    @UniJSMethod
    public int setWatermark(String image,float x, float y, float scale) {
        // image is treated as a path and loaded into a Bitmap by ConvertUtil; x, y and scale pass
        // to the SDK unchanged.
        Bitmap imageParams =
                ConvertUtil.convertToBitmap(image);

        return getLivePusher() != null ? getLivePusher().setWatermark(imageParams, x, y, scale) : -1;
    }

    /**
     * 是否显示调试视图
     */
    @UniJSMethod
    public void showDebugView(boolean showType) {
        // Returns nothing, so JS cannot tell whether a pusher existed.
        if (getLivePusher() != null) {
            getLivePusher().showDebugView(showType);
        }

    }

    /**
     * 设置推流器属性。
     */
    @UniJSMethod
    public int setProperty(String key, Object value) {
        // key and value reach the SDK untouched; value has whatever type the bridge produced from
        // the JS argument.
        return getLivePusher() != null ? getLivePusher().setProperty(key, value) : -1;
    }

    /**
     *  更新云端的转码配置。
     */
    @UniJSMethod
    public int setMixTranscodingConfig(JSONObject config) {
        V2TXLiveDef.V2TXLiveTranscodingConfig configParams = TXLVBConvertor.convertToMixTranscodingConfig(config);
        return getLivePusher() != null ? getLivePusher().setMixTranscodingConfig(configParams) : -1;
    }

    /**
     * AudioEffectManager：音效管理类。
     */
    @UniJSMethod
    public void getAudioEffectManager() {
        // Stores the manager in TXCommonManager instead of returning it, so later calls through
        // that shared manager act on this pusher's audio effects. With no pusher, the stored one
        // is left as it was.
        V2TXLivePusher liveStreamer = getLivePusher();
        if (liveStreamer != null) {
        TXCommonManager.getInstance().setAudioEffectManager(liveStreamer.getAudioEffectManager());
        }
    }

    /**
     * BeautyManager：美颜管理类。
     */
    @UniJSMethod
    public void getBeautyManager() {
        V2TXLivePusher liveStreamer = getLivePusher();
        if (liveStreamer != null) {
            // Same pattern as getAudioEffectManager, for the beauty settings of the current
            // pusher.
            TXCommonManager.getInstance().setBeautyManager(liveStreamer.getBeautyManager());
        }
    }

    /**
     * DeviceManager：设备相关接口类。
     */
    @UniJSMethod
    public void getDeviceManager() {
        V2TXLivePusher liveStreamer = getLivePusher();
        if (liveStreamer != null) {
            // Same pattern, for the current pusher's device manager.
            TXCommonManager.getInstance().setDeviceManager(liveStreamer.getDeviceManager());
        }
    }

}
