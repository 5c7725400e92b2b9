// Stand-in for the live-video SDK's push settings (part of a camera, encoder and streaming engine,
// not rebuilt): it keeps what it is given, for a pusher to work by.
package com.tencent.rtmp;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class TXLivePushConfig {

    /**
     * Each setter only puts its value into this private map, which nothing reads back, so no
     * setting here changes a pusher's camera, encoder or stream; in the live-video SDK, the pusher
     * works by the settings of the config it is given.
     */
    private final Map<String, Object> mSettings = new HashMap<>();

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    public void setTouchFocus(boolean value) {
        keep("touchFocus", value);
    }

    public void setHomeOrientation(int value) {
        keep("homeOrientation", value);
    }

    public void setEnableZoom(boolean value) {
        keep("enableZoom", value);
    }

    /** Places the watermark at pixel x, y. */
    public void setWatermark(Bitmap image, int x, int y) {
        keep("watermark", new Object[]{image, x, y});
    }

    /** Places the watermark at x, y and width given as fractions of the picture. */
    public void setWatermark(Bitmap image, float x, float y, float width) {
        keep("watermark", new Object[]{image, x, y, width});
    }

    public void setLocalVideoMirrorType(int value) {
        keep("localVideoMirrorType", value);
    }

    /** The picture sent while the push is paused. */
    public void setPauseImg(Bitmap image) {
        keep("pauseImg", image);
    }

    /** How long (seconds) and at what rate the pause picture is sent. */
    public void setPauseImg(int time, int fps) {
        keep("pauseImgTime", time);
        keep("pauseImgFps", fps);
    }

    public void setPauseFlag(int value) {
        keep("pauseFlag", value);
    }

    public void setVideoResolution(int value) {
        keep("videoResolution", value);
    }

    public void setVideoFPS(int value) {
        keep("videoFPS", value);
    }

    public void setVideoEncodeGop(int value) {
        keep("videoEncodeGop", value);
    }

    public void setVideoBitrate(int value) {
        keep("videoBitrate", value);
    }

    public void setMaxVideoBitrate(int value) {
        keep("maxVideoBitrate", value);
    }

    public void setMinVideoBitrate(int value) {
        keep("minVideoBitrate", value);
    }

    public void setAutoAdjustBitrate(boolean value) {
        keep("autoAdjustBitrate", value);
    }

    public void setAudioSampleRate(int value) {
        keep("audioSampleRate", value);
    }

    public void setAudioChannels(int value) {
        keep("audioChannels", value);
    }

    public void enablePureAudioPush(boolean value) {
        keep("enablePureAudioPush", value);
    }

    public void enableScreenCaptureAutoRotate(boolean value) {
        keep("enableScreenCaptureAutoRotate", value);
    }

    public void enableHighResolutionCaptureMode(boolean value) {
        keep("enableHighResolutionCaptureMode", value);
    }

    public void setVideoEncoderXMirror(boolean value) {
        keep("videoEncoderXMirror", value);
    }

    public void setConnectRetryCount(int value) {
        keep("connectRetryCount", value);
    }

    public void setConnectRetryInterval(int value) {
        keep("connectRetryInterval", value);
    }

    public void setCustomModeType(int value) {
        keep("customModeType", value);
    }

    public void enableAEC(boolean value) {
        keep("enableAEC", value);
    }

    public void enableAGC(boolean value) {
        keep("enableAGC", value);
    }

    public void enableANS(boolean value) {
        keep("enableANS", value);
    }

    public void setVolumeType(int value) {
        keep("volumeType", value);
    }

    public void setHardwareAcceleration(int value) {
        keep("hardwareAcceleration", value);
    }

    public void enableVideoHardEncoderMainProfile(boolean value) {
        keep("enableVideoHardEncoderMainProfile", value);
    }

    public void enableNearestIP(boolean value) {
        keep("enableNearestIP", value);
    }
}
