/*
 * Converts option maps sent from the JavaScript side into Tencent live SDK configuration objects,
 * frames and enum values. Each method builds or fills one SDK object and copies a field only when
 * its key is present in the map, so missing keys leave the SDK's own defaults in place. Integer
 * codes become SDK enums through if-chains, and each chain falls back to a fixed default for
 * unknown codes. All methods are static, share no state and can be called in any order.
 */
package com.sun.txpro.lvb;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txpro.lvb.pusher.bean.MyMixStream;
import com.tencent.live2.V2TXLiveDef.V2TXLiveAudioFrame;
import com.tencent.live2.V2TXLiveDef.V2TXLiveAudioQuality;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMirrorType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMixInputType;
import com.tencent.live2.V2TXLiveDef.V2TXLiveMixStream;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLiveRotation;
import com.tencent.live2.V2TXLiveDef.V2TXLiveTexture;
import com.tencent.live2.V2TXLiveDef.V2TXLiveTranscodingConfig;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoEncoderParam;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoFrame;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution;
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolutionMode;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePushConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 腾讯直播转化器
 */
public class TXLVBConvertor {

    /**
     * Updates the config passed in, or a new one if it is null, and copies only the keys present
     * in the map; a later call with a partial map therefore changes only those settings and keeps
     * earlier ones. A null map returns the config with no changes, or a fresh config with only
     * touch focus set.
     */
    public static TXLivePushConfig convertToPushConfig(TXLivePushConfig config, JSONObject map) {

        if (config == null) {
            config = new TXLivePushConfig();
            // Touch focus is switched off only on a newly created config; an existing config keeps
            // its setting unless the map has a touchFocus key.
            config.setTouchFocus(false);
        }

        if (map != null) {
            // 画面方向
            if (map.containsKey("homeOrientation"))
                config.setHomeOrientation(map.getIntValue("homeOrientation"));
            // 手动对焦
            if (map.containsKey("touchFocus"))
                config.setTouchFocus(map.getBooleanValue("touchFocus"));
            // 开启变焦
            if (map.containsKey("enableZoom"))
                config.setEnableZoom(map.getBooleanValue("enableZoom"));
            // 水印
            if (map.containsKey("watermark")) {
                // A watermark key whose value is JSON null gives a null object here, and the
                // watermark step is then skipped.
                JSONObject obj = map.getJSONObject("watermark");
                if (obj != null) {
                    // The image comes from the nested "watermark" string; if conversion gives
                    // null, neither watermark form is applied.
                    Bitmap bitmap = ConvertUtil.convertToBitmap(obj.getString("watermark"));
                    if (bitmap != null) {
                        // The pixel-position and fractional-position forms are checked separately,
                        // so if x/y and xf/yf/width are all present, setWatermark is called twice
                        // and the fractional call is the last one made.
                        if (obj.containsKey("x") && obj.containsKey("y")) {
                            config.setWatermark(bitmap, obj.getIntValue("x"), obj.getIntValue("y"));
                        }
                        // This form needs all three of xf, yf and width; with only xf and yf
                        // present it is skipped.
                        if (obj.containsKey("xf") && obj.containsKey("yf") && obj.containsKey("width")) {
                            config.setWatermark(bitmap, obj.getFloatValue("xf"), obj.getFloatValue("yf"), obj.getFloatValue("width"));
                        }
                    }
                }
            }
            // local镜像
            if (map.containsKey("localVideoMirrorType"))
                config.setLocalVideoMirrorType(map.getIntValue("localVideoMirrorType"));
            // 暂停图片
            if (map.containsKey("pauseImg")) {
                JSONObject obj = map.getJSONObject("pauseImg");
                if (obj != null) {
                    // The pause image and the pause timing are applied independently, so time and
                    // fps are still set when the bitmap conversion gives null.
                    Bitmap bitmap = ConvertUtil.convertToBitmap(obj.getString("pauseImg"));
                    if (bitmap != null) {
                        config.setPauseImg(bitmap);
                    }
                    if (obj.containsKey("time") && obj.containsKey("fps")) {
                        config.setPauseImg(obj.getIntValue("time"), obj.getIntValue("fps"));
                    }
                }
            }
            // 暂停配置标识
            if (map.containsKey("pauseFlag"))
                config.setPauseFlag(map.getIntValue("pauseFlag"));
            // 视频分辨率
            if (map.containsKey("videoResolution"))
                config.setVideoResolution(map.getIntValue("videoResolution"));
            // 视频帧率
            if (map.containsKey("videoFPS"))
                config.setVideoFPS(map.getIntValue("videoFPS"));
            // 视频GOP
            if (map.containsKey("videoEncodeGop"))
                config.setVideoEncodeGop(map.getIntValue("videoEncodeGop"));
            // 视频码率
            if (map.containsKey("videoBitrate"))
                config.setVideoBitrate(map.getIntValue("videoBitrate"));
            // 最大视频码率
            if (map.containsKey("maxVideoBitrate"))
                config.setMaxVideoBitrate(map.getIntValue("maxVideoBitrate"));
            // 最小视频码率
            if (map.containsKey("minVideoBitrate"))
                config.setMinVideoBitrate(map.getIntValue("minVideoBitrate"));
            // 自动调整码率
            if (map.containsKey("autoAdjustBitrate"))
                config.setAutoAdjustBitrate(map.getBooleanValue("autoAdjustBitrate"));
            // 音频采样率
            if (map.containsKey("audioSampleRate"))
                config.setAudioSampleRate(map.getIntValue("audioSampleRate"));
            // 音频通道数
            if (map.containsKey("audioChannels"))
                config.setAudioChannels(map.getIntValue("audioChannels"));
            // 纯音频推流
            if (map.containsKey("enablePureAudioPush"))
                config.enablePureAudioPush(map.getBooleanValue("enablePureAudioPush"));
            // 录屏自动旋转
            if (map.containsKey("enableScreenCaptureAutoRotate"))
                config.enableScreenCaptureAutoRotate(map.getBooleanValue("enableScreenCaptureAutoRotate"));
            // 高分辨率采集
            if (map.containsKey("enableHighResolutionCaptureMode"))
                config.enableHighResolutionCaptureMode(map.getBooleanValue("enableHighResolutionCaptureMode"));
            // Encoder镜像
            if (map.containsKey("videoEncoderXMirror"))
                config.setVideoEncoderXMirror(map.getBooleanValue("videoEncoderXMirror"));
            // 重连次数
            if (map.containsKey("connectRetryCount"))
                config.setConnectRetryCount(map.getIntValue("connectRetryCount"));
            // 重连间隔
            if (map.containsKey("connectRetryInterval"))
                config.setConnectRetryInterval(map.getIntValue("connectRetryInterval"));
            // 自定义模式类型
            if (map.containsKey("customModeType"))
                config.setCustomModeType(map.getIntValue("customModeType"));
            // 开启AEC
            if (map.containsKey("enableAEC"))
                config.enableAEC(map.getBooleanValue("enableAEC"));
            // 开启AGC
            if (map.containsKey("enableAGC"))
                config.enableAGC(map.getBooleanValue("enableAGC"));
            // 开启ANS
            if (map.containsKey("enableANS"))
                config.enableANS(map.getBooleanValue("enableANS"));
            // 音量模式
            if (map.containsKey("volumeType"))
                config.setVolumeType(map.getIntValue("volumeType"));
            // 启用硬件加速
            if (map.containsKey("hardwareAcceleration"))
                config.setHardwareAcceleration(map.getIntValue("hardwareAcceleration"));
            // 硬编码启用Main Profile
            if (map.containsKey("enableVideoHardEncoderMainProfile"))
                config.enableVideoHardEncoderMainProfile(map.getBooleanValue("enableVideoHardEncoderMainProfile"));
            // 开启就近IP
            if (map.containsKey("enableNearestIP"))
                config.enableNearestIP(map.getBooleanValue("enableNearestIP"));
        }
        // When a non-null config was passed in, the same instance is returned after changes, not a
        // copy.
        return config;
    }

    /**
     * Always starts from a new play config, so settings from earlier calls are not kept; a null
     * map returns SDK defaults.
     */
    public static TXLivePlayConfig convertToPlayConfig(JSONObject map) {
        TXLivePlayConfig config = new TXLivePlayConfig();
        if (map != null) {
            // 自动调整缓存
            if (map.containsKey("autoAdjustCacheTime"))
                config.setAutoAdjustCacheTime(map.getBooleanValue("autoAdjustCacheTime"));
            // 缓存时长
            if (map.containsKey("cacheTime"))
                config.setCacheTime(map.getFloatValue("cacheTime"));
            // 最大自动调整缓存
            if (map.containsKey("maxAutoAdjustCacheTime"))
                config.setMaxAutoAdjustCacheTime(map.getFloatValue("maxAutoAdjustCacheTime"));
            // 最小自动调整缓存
            if (map.containsKey("minAutoAdjustCacheTime"))
                config.setMinAutoAdjustCacheTime(map.getFloatValue("minAutoAdjustCacheTime"));
            // 视频阻塞阈值(毫秒)
            if (map.containsKey("videoBlockThreshold"))
                config.setVideoBlockThreshold(map.getIntValue("videoBlockThreshold"));
            // 重连次数
            if (map.containsKey("connectRetryCount"))
                config.setConnectRetryCount(map.getIntValue("connectRetryCount"));
            // 重连间隔
            if (map.containsKey("connectRetryInterval"))
                config.setConnectRetryInterval(map.getIntValue("connectRetryInterval"));
            // 回调SEI消息
            if (map.containsKey("enableMessage"))
                config.setEnableMessage(map.getBooleanValue("enableMessage"));
            // 开启回声消除
            if (map.containsKey("enableAEC"))
                config.setEnableAEC(map.getBooleanValue("enableAEC"));
        }
        return config;
    }

    /**
     * The map must be non-null because containsKey is called on it without a check. The resolution
     * string must match one of the listed values exactly; an absent or unmatched value stays at
     * 160x160, so "1280X720" with a capital X gives 160x160.
     */
    public static V2TXLiveVideoEncoderParam convertToPushVideoQuality(JSONObject map) {
        V2TXLiveVideoResolution resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160;
        if (map.containsKey("videoResolution")) {
            if (map.getString("videoResolution").equals("160x160")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution160x160;
            } else if (map.getString("videoResolution").equals("270x270")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution270x270;
            } else if (map.getString("videoResolution").equals("480x480")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution480x480;
            } else if (map.getString("videoResolution").equals("320x240")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution320x240;
            } else if (map.getString("videoResolution").equals("480x360")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution480x360;
            } else if (map.getString("videoResolution").equals("640x480")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480;
            } else if (map.getString("videoResolution").equals("320x180")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution320x180;
            } else if (map.getString("videoResolution").equals("480x270")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution480x270;
            } else if (map.getString("videoResolution").equals("640x360")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360;
            } else if (map.getString("videoResolution").equals("960x540")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540;
            } else if (map.getString("videoResolution").equals("1280x720")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720;
            } else if (map.getString("videoResolution").equals("1920x1080")) {
                resolution = V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080;
            }
        }
        // Mode code 0 selects landscape and 1 selects portrait; an absent key or any other code
        // keeps portrait.
        V2TXLiveVideoResolutionMode resolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
        if (map.containsKey("videoResolutionMode")) {
            if (map.getIntValue("videoResolutionMode") == 0) {
                resolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape;
            } else if (map.getIntValue("videoResolutionMode") == 1) {
                resolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
            }
        }
        // The resolution goes into the constructor, and the mode is set on the object afterwards.
        V2TXLiveVideoEncoderParam param = new V2TXLiveVideoEncoderParam(resolution);
        param.videoResolutionMode = resolutionMode;
        // The key here is "videoFps", which differs in case from the "videoFPS" key read by
        // convertToPushConfig, so a shared map sets only one of the two.
        if (map.containsKey("videoFps"))
            param.videoFps = map.getIntValue("videoFps");
        if (map.containsKey("videoBitrate"))
            param.videoBitrate = map.getIntValue("videoBitrate");
        if (map.containsKey("minVideoBitrate"))
            param.minVideoBitrate = map.getIntValue("minVideoBitrate");
        return param;
    }

    /**
     * Maps 0 to speech, 1 to default and 2 to music; any other code, such as -1 or 3, gives
     * default.
     */
    public static V2TXLiveAudioQuality convertToPushAudioQuality(int quality) {
        V2TXLiveAudioQuality audioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
        if (quality == 0) {
            audioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualitySpeech;
        } else if (quality == 1) {
            audioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;
        } else if (quality == 2) {
            audioQuality = V2TXLiveAudioQuality.V2TXLiveAudioQualityMusic;
        }
        return audioQuality;
    }

    /**
     * Maps 0 to auto, 1 to always mirror and 2 to never mirror; any other code gives auto.
     */
    public static V2TXLiveMirrorType convertToPushMirrorType(int mirrorType) {
        V2TXLiveMirrorType type = V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
        if (mirrorType == 0) {
            type = V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto;
        } else if (mirrorType == 1) {
            type = V2TXLiveMirrorType.V2TXLiveMirrorTypeEnable;
        } else if (mirrorType == 2) {
            type = V2TXLiveMirrorType.V2TXLiveMirrorTypeDisable;
        }
        return type;
    }

    /**
     * Codes count quarter turns clockwise from 0, so 2 gives 180 degrees; any code outside 0 to 3
     * gives 0 degrees.
     */
    public static V2TXLiveRotation convertToPushRenderRotation(int rotation) {
        V2TXLiveRotation rotationType = V2TXLiveRotation.V2TXLiveRotation0;
        if (rotation == 0) {
            rotationType = V2TXLiveRotation.V2TXLiveRotation0;
        } else if (rotation == 1) {
            rotationType = V2TXLiveRotation.V2TXLiveRotation90;
        } else if (rotation == 2) {
            rotationType = V2TXLiveRotation.V2TXLiveRotation180;
        } else if (rotation == 3) {
            rotationType = V2TXLiveRotation.V2TXLiveRotation270;
        }
        return rotationType;
    }

    /**
     * Only codes 0, 1 and 4 are recognised; 2, 3 and any other value give unknown.
     */
    public static V2TXLivePixelFormat convertToPushPixelFormat(int pixelFormat) {
        V2TXLivePixelFormat format = V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
        if (pixelFormat == 0) {
            format = V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
        } else if (pixelFormat == 1) {
            format = V2TXLivePixelFormat.V2TXLivePixelFormatI420;
        } else if (pixelFormat == 4) {
            format = V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
        }
        return format;
    }

    /**
     * Codes 0 to 3 map in order to unknown, ByteBuffer, byte array and texture; other codes give
     * unknown.
     */
    public static V2TXLiveBufferType convertToPushBufferType(int bufferType) {
        V2TXLiveBufferType type = V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
        if (bufferType == 0) {
            type = V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
        } else if (bufferType == 1) {
            type = V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer;
        } else if (bufferType == 2) {
            type = V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
        } else if (bufferType == 3) {
            type = V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
        }
        return type;
    }

    /**
     * Requires a non-null map. Only present keys are copied, so a map with only width and height
     * leaves the pixel format and buffer type at the frame's defaults.
     */
    public static V2TXLiveVideoFrame convertToPushVideoFrame(JSONObject map) {
        V2TXLiveVideoFrame frame = new V2TXLiveVideoFrame();
        if (map.containsKey("pixelFormat"))
            frame.pixelFormat = convertToPushPixelFormat(map.getIntValue("pixelFormat"));
        if (map.containsKey("bufferType"))
            frame.bufferType = convertToPushBufferType(map.getIntValue("bufferType"));
        // A texture object is always attached, even without a texture key, and its id then keeps
        // the object's default value.
        V2TXLiveTexture texture = new V2TXLiveTexture();
        if (map.containsKey("texture"))
            texture.textureId = map.getIntValue("texture");
        frame.texture = texture;
        // data becomes the string's bytes in the platform default charset, while buffer below is
        // encoded as UTF-8 into a ByteBuffer.
        if (map.containsKey("data"))
            frame.data = map.getString("data").getBytes();
        if (map.containsKey("buffer")) {
            frame.buffer = StandardCharsets.UTF_8.encode(map.getString("buffer"));
        }
        if (map.containsKey("width"))
            frame.width = map.getIntValue("width");
        if (map.containsKey("height"))
            frame.height = map.getIntValue("height");
        if (map.containsKey("rotation"))
            frame.rotation = map.getIntValue("rotation");
        return frame;
    }

    /**
     * Requires a non-null map. Copies only the keys that are present, and data is taken as the
     * bytes of the string in the platform default charset.
     */
    public static V2TXLiveAudioFrame convertToPushAudioFrame(JSONObject map) {
        V2TXLiveAudioFrame frame = new V2TXLiveAudioFrame();
        if (map.containsKey("data"))
            frame.data = map.getString("data").getBytes();
        if (map.containsKey("sampleRate"))
            frame.sampleRate = map.getIntValue("sampleRate");
        if (map.containsKey("channel"))
            frame.channel = map.getIntValue("channel");
        return frame;
    }

    /**
     * Requires a non-null map. Scalar fields are copied only when present, and a mixStreams array
     * is rebuilt as a new list of SDK mix streams.
     */
    public static V2TXLiveTranscodingConfig convertToMixTranscodingConfig(JSONObject map) {
        V2TXLiveTranscodingConfig config = new V2TXLiveTranscodingConfig();
        if (map.containsKey("videoWidth"))
            config.videoWidth = map.getIntValue("videoWidth");
        if (map.containsKey("videoHeight"))
            config.videoHeight = map.getIntValue("videoHeight");
        if (map.containsKey("videoBitrate"))
            config.videoBitrate = map.getIntValue("videoBitrate");
        if (map.containsKey("videoFramerate"))
            config.videoFramerate = map.getIntValue("videoFramerate");
        if (map.containsKey("videoGOP"))
            config.videoGOP = map.getIntValue("videoGOP");
        if (map.containsKey("backgroundColor"))
            config.backgroundColor = map.getIntValue("backgroundColor");
        if (map.containsKey("backgroundImage"))
            config.backgroundImage = map.getString("backgroundImage");
        if (map.containsKey("audioSampleRate"))
            config.audioSampleRate = map.getIntValue("audioSampleRate");
        if (map.containsKey("audioBitrate"))
            config.audioBitrate = map.getIntValue("audioBitrate");
        if (map.containsKey("audioChannels"))
            config.audioChannels = map.getIntValue("audioChannels");
        if (map.containsKey("outputStreamId"))
            config.outputStreamId = map.getString("outputStreamId");
        if (map.containsKey("mixStreams")) {
            // The array is written back to JSON text and parsed again, so each element is bound to
            // MyMixStream by field name before its values are copied.
            List<MyMixStream> streamList = JSONObject.parseArray(map.getJSONArray("mixStreams").toJSONString(), MyMixStream.class);
            ArrayList<V2TXLiveMixStream> liveStreamList = new ArrayList<>();
            for (MyMixStream stream : streamList) {
                V2TXLiveMixStream liveStream = new V2TXLiveMixStream();
                liveStream.userId = stream.userId;
                liveStream.streamId = stream.streamId;
                liveStream.x = stream.x;
                liveStream.y = stream.y;
                liveStream.width = stream.width;
                liveStream.height = stream.height;
                liveStream.zOrder = stream.zOrder;
                // inputType 0 gives audio and video, 1 video only and 2 audio only; any other
                // value, such as 5, falls back to audio and video.
                if (stream.inputType == 0) {
                    liveStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
                } else if (stream.inputType == 1) {
                    liveStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypePureVideo;
                } else if (stream.inputType == 2) {
                    liveStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypePureAudio;
                } else {
                    liveStream.inputType = V2TXLiveMixInputType.V2TXLiveMixInputTypeAudioVideo;
                }
                liveStreamList.add(liveStream);
            }
            // The list replaces any mixStreams value on the config; an empty array gives an empty
            // list, and an absent key leaves the default.
            config.mixStreams = liveStreamList;
        }
        return config;
    }

}
