/*
 * Turns JSON option maps from script into Tencent live push and play config objects. Both methods
 * copy only the keys present in the options, so a key left out keeps the value the config already
 * had, or its SDK default. convertToPushConfig updates an existing push config in place, or
 * creates one when none is given. convertToPlayConfig builds a fresh play config on every call.
 * Watermark and pause images arrive as strings and are turned into bitmaps by
 * ConvertUtil.convertToBitmap before they are set.
 */
package com.velrotor.txpro.lvb;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePushConfig;
import com.sun.txpro.common.util.ConvertUtil;

public class TXLVBConvertor {

    /**
     * Returns the same object it was given, or a new one when pushConfig is null. Null options
     * leave the config untouched. Each key is checked with containsKey before it is read, because
     * fastjson's getIntValue and getBooleanValue return 0 or false for a missing key, which would
     * otherwise overwrite existing settings.
     */
    public static TXLivePushConfig convertToPushConfig(TXLivePushConfig pushConfig, JSONObject options) {

            if (pushConfig == null) {
                pushConfig = new TXLivePushConfig();
                // Touch focus is turned off only for a newly created config. A config passed in
                // keeps its own touch focus setting unless options carry touchFocus.
                pushConfig.setTouchFocus(false); // 默认关闭手工聚焦
            }
            if (options != null) {
                if (options.containsKey("homeOrientation"))
                    pushConfig.setHomeOrientation(options.getIntValue("homeOrientation"));
                if (options.containsKey("touchFocus"))
                    pushConfig.setTouchFocus(options.getBooleanValue("touchFocus")); // 手工聚焦
                if (options.containsKey("enableZoom"))
                    pushConfig.setEnableZoom(options.getBooleanValue("enableZoom"));
                // The watermark option is a nested object whose own watermark key holds the image
                // string. If that string gives no bitmap, no watermark is set at all.
                if (options.containsKey("watermark")) { // 设置水印
                    JSONObject watermark = options.getJSONObject("watermark");
                    if (watermark != null) {
                        Bitmap bmp = ConvertUtil.convertToBitmap(watermark.getString("watermark"));

                        if (bmp != null) {
                            // The pixel pair x, y and the float set xf, yf, width are checked
                            // separately. When both sets are present, setWatermark is called twice
                            // and the float form is applied last.
                            if (watermark.containsKey("x") && watermark.containsKey("y"))
                                pushConfig.setWatermark(bmp, watermark.getIntValue("x"), watermark.getIntValue("y"));

                            if (watermark.containsKey("xf") && watermark.containsKey("yf") && watermark.containsKey("width"))
                                pushConfig.setWatermark(bmp, watermark.getFloatValue("xf"), watermark.getFloatValue("yf"), watermark.getFloatValue("width"));
                        }
                    }
                }
                if (options.containsKey("localVideoMirrorType"))
                    pushConfig.setLocalVideoMirrorType(options.getIntValue("localVideoMirrorType"));
                // Like the watermark, pauseImg is a nested object that holds the image string
                // under its own pauseImg key.
                if (options.containsKey("pauseImg")) { // 设置暂停图片
                    JSONObject pauseImg = options.getJSONObject("pauseImg");
                    if (pauseImg != null) {
                        Bitmap bmp = ConvertUtil.convertToBitmap(pauseImg.getString("pauseImg"));
                        if (bmp != null)
                            pushConfig.setPauseImg(bmp);
                        // Duration and frame rate are applied even when the image string gives no
                        // bitmap, because this check is separate from the bitmap check above.
                        if (pauseImg.containsKey("time") && pauseImg.containsKey("fps"))
                            pushConfig.setPauseImg(pauseImg.getIntValue("time"), pauseImg.getIntValue("fps")); // 暂停图片推流的时长和帧率
                    }
                }
                if (options.containsKey("pauseFlag"))
                    pushConfig.setPauseFlag(options.getIntValue("pauseFlag"));
                // Resolution, frame rate, GOP and bitrate values go straight to the SDK with no
                // range checks here.
                if (options.containsKey("videoResolution"))
                    pushConfig.setVideoResolution(options.getIntValue("videoResolution"));
                if (options.containsKey("videoFPS"))
                    pushConfig.setVideoFPS(options.getIntValue("videoFPS"));
                if (options.containsKey("videoEncodeGop"))
                    pushConfig.setVideoEncodeGop(options.getIntValue("videoEncodeGop"));
                if (options.containsKey("videoBitrate"))
                    pushConfig.setVideoBitrate(options.getIntValue("videoBitrate"));
                // The maximum and minimum bitrates are set independently, and nothing here
                // compares them with each other.
                if (options.containsKey("maxVideoBitrate"))
                    pushConfig.setMaxVideoBitrate(options.getIntValue("maxVideoBitrate"));
                if (options.containsKey("minVideoBitrate"))
                    pushConfig.setMinVideoBitrate(options.getIntValue("minVideoBitrate"));
                if (options.containsKey("autoAdjustBitrate"))
                    pushConfig.setAutoAdjustBitrate(options.getBooleanValue("autoAdjustBitrate"));  // 动态码率
                if (options.containsKey("audioSampleRate"))
                    pushConfig.setAudioSampleRate(options.getIntValue("audioSampleRate"));
                if (options.containsKey("audioChannels"))
                    pushConfig.setAudioChannels(options.getIntValue("audioChannels"));
                if (options.containsKey("enablePureAudioPush"))
                    pushConfig.enablePureAudioPush(options.getBooleanValue("enablePureAudioPush")); // 纯音频推流
                if (options.containsKey("enableScreenCaptureAutoRotate"))
                    pushConfig.enableScreenCaptureAutoRotate(options.getBooleanValue("enableScreenCaptureAutoRotate")); // 录屏画面自动旋转
                /////////////////////////////////////////////////////////////////////////////////
                //
                //                      高级参数设置
                //
                // /////////////////////////////////////////////////////////////////////////////////
                if (options.containsKey("enableHighResolutionCaptureMode"))
                    pushConfig.enableHighResolutionCaptureMode(options.getBooleanValue("enableHighResolutionCaptureMode")); // 高分辨率采集模式
                // Advanced, weak-network, audio and hardware settings below follow the same rule:
                // a key is applied only if present, and its value is passed unchanged.
                if (options.containsKey("videoEncoderXMirror"))
                    pushConfig.setVideoEncoderXMirror(options.getBooleanValue("videoEncoderXMirror"));     // 推流编码镜像
                /////////////////////////////////////////////////////////////////////////////////
                //
                //                      弱网优化策略
                //
                // /////////////////////////////////////////////////////////////////////////////////
                if (options.containsKey("connectRetryCount"))
                    pushConfig.setConnectRetryCount(options.getIntValue("connectRetryCount"));             // 设置自动重连的最大次数
                if (options.containsKey("connectRetryInterval"))
                    pushConfig.setConnectRetryInterval(options.getIntValue("connectRetryInterval"));         // 设置自动重连的时间间隔
                /////////////////////////////////////////////////////////////////////////////////
                //
                //                      音频处理
                //
                // /////////////////////////////////////////////////////////////////////////////////
                if (options.containsKey("customModeType"))
                    pushConfig.setCustomModeType(options.getIntValue("customModeType"));
                // The echo cancellation, gain control and noise suppression switches are each read
                // as booleans, so any value fastjson cannot treat as true ends up false.
                if (options.containsKey("enableAEC"))
                    pushConfig.enableAEC(options.getBooleanValue("enableAEC"));                 // 回音消除
                if (options.containsKey("enableAGC"))
                    pushConfig.enableAGC(options.getBooleanValue("enableAGC"));
                if (options.containsKey("enableANS"))
                    pushConfig.enableANS(options.getBooleanValue("enableANS"));
                if (options.containsKey("volumeType"))
                    pushConfig.setVolumeType(options.getIntValue("volumeType"));
                /////////////////////////////////////////////////////////////////////////////////
                //
                //                      SDK 硬件加速设置
                //
                // /////////////////////////////////////////////////////////////////////////////////
                if (options.containsKey("hardwareAcceleration"))
                    pushConfig.setHardwareAcceleration(options.getIntValue("hardwareAcceleration"));
                // The hardware acceleration mode is an integer code, and the Main Profile switch
                // is a separate boolean.
                if (options.containsKey("enableVideoHardEncoderMainProfile"))
                    pushConfig.enableVideoHardEncoderMainProfile(options.getBooleanValue("enableVideoHardEncoderMainProfile")); // 硬编码使用 Main Profile
                /////////////////////////////////////////////////////////////////////////////////
                //
                //                      enableNearestIP
                //
                // /////////////////////////////////////////////////////////////////////////////////
                if (options.containsKey("enableNearestIP"))
                    pushConfig.enableNearestIP(options.getBooleanValue("enableNearestIP"));
            }
        // Returning the config matters when the caller passed null, because otherwise nothing else
        // would reach the newly created object.
        return pushConfig;
    }

    /**
     * Starts from a default TXLivePlayConfig on every call, so a key left out here goes back to
     * the SDK default and does not keep a value from an earlier setConfig. Null options return
     * that default config.
     */
    public static TXLivePlayConfig convertToPlayConfig(JSONObject options) {
        final TXLivePlayConfig playConfig = new TXLivePlayConfig();
        if (options != null) {
            if (options.containsKey("autoAdjustCacheTime"))
                playConfig.setAutoAdjustCacheTime(options.getBooleanValue("autoAdjustCacheTime"));
            // Cache times are read as floats, so 1.5 stays 1.5. The block threshold and retry
            // settings below are read as ints.
            if (options.containsKey("cacheTime"))
                playConfig.setCacheTime(options.getFloatValue("cacheTime"));
            if (options.containsKey("maxAutoAdjustCacheTime"))
                playConfig.setMaxAutoAdjustCacheTime(options.getFloatValue("maxAutoAdjustCacheTime"));
            if (options.containsKey("minAutoAdjustCacheTime"))
                playConfig.setMinAutoAdjustCacheTime(options.getFloatValue("minAutoAdjustCacheTime"));
            if (options.containsKey("videoBlockThreshold"))
                playConfig.setVideoBlockThreshold(options.getIntValue("videoBlockThreshold"));
            if (options.containsKey("connectRetryCount"))
                playConfig.setConnectRetryCount(options.getIntValue("connectRetryCount"));
            if (options.containsKey("connectRetryInterval"))
                playConfig.setConnectRetryInterval(options.getIntValue("connectRetryInterval"));
            if (options.containsKey("enableMessage"))
                playConfig.setEnableMessage(options.getBooleanValue("enableMessage"));
            if (options.containsKey("enableAEC"))
                playConfig.enableAEC(options.getBooleanValue("enableAEC"));
        }
        return playConfig;
    }
}
