// Stand-in for the live-video SDK's pusher (a camera, encoder and streaming engine, not rebuilt):
// it keeps what it is given and tells its observer, on the main looper, what each call would cause
// on a device. There is no camera, microphone or network: pictures are blank, the microphone is
// silent, and a push reaches only the app's own players of its URL.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLiveDef.V2TXLivePushStatus;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePusherImpl extends LiveStream<V2TXLivePusherObserver> implements V2TXLivePusher {

    private final TXAudioEffectManager mAudioEffectManager = new TXAudioEffectManager();
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXDeviceManager mDeviceManager = new TXDeviceManager();
    private V2TXLiveDef.V2TXLiveVideoEncoderParam mVideoParam =
            new V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540);
    private boolean mPushing;
    private String mUrl;
    /** Whether processing with textures has its GL context. */
    private boolean mGLContext;
    private boolean mCameraOn;
    private boolean mCustomVideoCapture;
    private boolean mCustomAudioCapture;
    /** Null while custom video processing is off. */
    private V2TXLivePixelFormat mProcessFormat;
    private V2TXLiveBufferType mProcessBufferType;
    private int mVolumeIntervalMs;
    /** Level (0 to 100) of the last captured audio. */
    private int mVolume;

    private final Runnable mFrameTick = new Runnable() {
        @Override
        public void run() {
            if (mProcessFormat == null || !mCameraOn) {
                return;
            }
            int[] size = pictureSize();
            if (mProcessBufferType == V2TXLiveBufferType.V2TXLiveBufferTypeTexture && !mGLContext) {
                mGLContext = true;
                if (mObserver != null) {
                    mObserver.onGLContextCreated();
                }
            }
            if (mObserver != null) {
                mObserver.onProcessVideoFrame(blankFrame(mProcessFormat, mProcessBufferType, size[0], size[1]),
                        blankFrame(mProcessFormat, mProcessBufferType, size[0], size[1]));
            }
            mHandler.postDelayed(this, 1000 / Math.max(1, mVideoParam.videoFps));
        }
    };

    private final Runnable mVolumeTick = new Runnable() {
        @Override
        public void run() {
            if (mVolumeIntervalMs <= 0) {
                return;
            }
            if (mObserver != null) {
                mObserver.onMicrophoneVolumeUpdate(mVolume);
            }
            mHandler.postDelayed(this, mVolumeIntervalMs);
        }
    };

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        keep("mode", mode);
    }

    @Override
    boolean running() {
        return mPushing;
    }

    @Override
    void tellStatistics() {
        V2TXLiveDef.V2TXLivePusherStatistics statistics = new V2TXLiveDef.V2TXLivePusherStatistics();
        int[] size = pictureSize();
        statistics.width = size[0];
        statistics.height = size[1];
        statistics.fps = mVideoParam.videoFps;
        statistics.videoBitrate = mVideoParam.videoBitrate;
        if (mObserver != null) {
            mObserver.onStatisticsUpdate(statistics);
        }
    }

    /** Width and height of the encoded picture: the resolution's name, turned for portrait. */
    int[] pictureSize() {
        String[] size = mVideoParam.videoResolution.name().replace("V2TXLiveVideoResolution", "").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        return mVideoParam.videoResolutionMode == V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape
                ? new int[]{width, height} : new int[]{height, width};
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        return keep("renderView", view);
    }

    @Override
    public int startCamera(boolean frontCamera) {
        mCameraOn = true;
        mDeviceManager.switchCamera(frontCamera);
        tell(V2TXLivePusherObserver::onCaptureFirstVideoFrame);
        restart(mFrameTick, 0);
        return 0;
    }

    @Override
    public int stopCamera() {
        mCameraOn = false;
        return 0;
    }

    @Override
    public int startMicrophone() {
        tell(V2TXLivePusherObserver::onCaptureFirstAudioFrame);
        return keep("microphone", true);
    }

    @Override
    public int stopMicrophone() {
        return keep("microphone", false);
    }

    @Override
    public int startScreenCapture() {
        return keep("screenCapture", true);
    }

    @Override
    public int stopScreenCapture() {
        return keep("screenCapture", false);
    }

    @Override
    public int startVirtualCamera(Bitmap image) {
        // The image is only kept in this stub and gives no frames, whereas the SDK sends it as the
        // pushed picture.
        return image == null ? -1 : keep("virtualCamera", image);
    }

    @Override
    public int stopVirtualCamera() {
        return keep("virtualCamera", null);
    }

    @Override
    public int startPush(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mPushing = true;
        mUrl = url;
        sPushing.put(url, this);
        restart(mStatisticsTick, STATISTICS_INTERVAL_MS);
        tell(observer -> observer.onPushStatusUpdate(V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting", new Bundle()));
        // Any non-empty URL reports connecting and then success at once in this stub, unlike the
        // SDK, which reports success only after the server accepts the push and reports a failure
        // when it cannot connect.
        tell(observer -> observer.onPushStatusUpdate(V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected", new Bundle()));
        return keep("url", url);
    }

    @Override
    public int stopPush() {
        if (mPushing) {
            mPushing = false;
            sPushing.remove(mUrl, this);
            tell(observer -> observer.onPushStatusUpdate(V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "disconnected", new Bundle()));
        }
        endGLContext();
        return 0;
    }

    @Override
    public int isPushing() {
        return mPushing ? 1 : 0;
    }

    @Override
    public int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param) {
        mVideoParam = param;
        return 0;
    }

    @Override
    public int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        return keep("audioQuality", quality);
    }

    @Override
    public int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType) {
        return keep("renderMirror", mirrorType);
    }

    @Override
    public int setEncoderMirror(boolean mirror) {
        return keep("encoderMirror", mirror);
    }

    @Override
    public int setWatermark(Bitmap image, float x, float y, float scale) {
        return keep("watermark", new Object[]{image, x, y, scale});
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        mVolumeIntervalMs = intervalMs;
        restart(mVolumeTick, Math.max(0, intervalMs));
        return 0;
    }

    @Override
    public int enableCustomVideoProcess(boolean enable, V2TXLivePixelFormat pixelFormat, V2TXLiveBufferType bufferType) {
        if (!enable || bufferType != V2TXLiveBufferType.V2TXLiveBufferTypeTexture) {
            endGLContext();
        }
        mProcessFormat = enable ? pixelFormat : null;
        mProcessBufferType = bufferType;
        restart(mFrameTick, 0);
        return 0;
    }

    private void endGLContext() {
        if (mGLContext) {
            mGLContext = false;
            tell(V2TXLivePusherObserver::onGLContextDestroyed);
        }
    }

    @Override
    public int enableCustomVideoCapture(boolean enable) {
        mCustomVideoCapture = enable;
        return 0;
    }

    @Override
    public int sendCustomVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame frame) {
        // An accepted frame is only kept in this stub; the SDK encodes and pushes it.
        return mCustomVideoCapture && frame != null ? keep("customVideoFrame", frame) : -1;
    }

    @Override
    public int enableCustomAudioCapture(boolean enable) {
        mCustomAudioCapture = enable;
        mVolume = 0;
        return 0;
    }

    /** The frame's level is the peak of its 16-bit little-endian samples. */
    @Override
    public int sendCustomAudioFrame(V2TXLiveDef.V2TXLiveAudioFrame frame) {
        if (!mCustomAudioCapture || frame == null || frame.data == null) {
            return -1;
        }
        int peak = 0;
        for (int i = 0; i + 1 < frame.data.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((frame.data[i] & 0xff) | (frame.data[i + 1] << 8))));
        }
        mVolume = peak * 100 / 32768;
        return 0;
    }

    @Override
    public int snapshot() {
        int[] size = pictureSize();
        Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        tell(observer -> observer.onSnapshotComplete(image));
        return 0;
    }

    @Override
    public int sendSeiMessage(int payloadType, byte[] data) {
        if (!mPushing) {
            return -1;
        }
        for (V2TXLivePlayerImpl player : sPlaying) {
            player.receiveSeiMessage(mUrl, payloadType, data);
        }
        return 0;
    }

    @Override
    public int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config) {
        keep("mixTranscoding", config);
        // The callback reports success (0) for any config in this stub, while the SDK reports the
        // mixing server's answer.
        tell(observer -> observer.onSetMixTranscodingConfig(0, ""));
        return 0;
    }

    @Override
    public TXAudioEffectManager getAudioEffectManager() {
        return mAudioEffectManager;
    }

    @Override
    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    @Override
    public TXDeviceManager getDeviceManager() {
        return mDeviceManager;
    }
}
