// Stand-in for the live-video SDK's pusher interface (the SDK is a camera, encoder and streaming
// engine, not rebuilt): the calls that the plug-ins make; V2TXLivePusherImpl does them.
package com.tencent.live2;

import android.graphics.Bitmap;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Calls that answer int give 0 on success and -1 when refused. */
public interface V2TXLivePusher {

    void setObserver(V2TXLivePusherObserver observer);

    int setRenderView(TXCloudVideoView view);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int startScreenCapture();

    int stopScreenCapture();

    int startVirtualCamera(Bitmap image);

    int stopVirtualCamera();

    int startPush(String url);

    int stopPush();

    /** 1 while pushing, else 0. */
    int isPushing();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();

    int setVideoQuality(V2TXLiveDef.V2TXLiveVideoEncoderParam param);

    int setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);

    int setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType mirrorType);

    int setEncoderMirror(boolean mirror);

    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    int setWatermark(Bitmap image, float x, float y, float scale);

    void showDebugView(boolean isShow);

    int setProperty(String key, Object value);

    /** Volume readings (0 to 100) reach the observer every intervalMs; 0 turns them off. */
    int enableVolumeEvaluation(int intervalMs);

    int enableCustomVideoProcess(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType);

    int enableCustomVideoCapture(boolean enable);

    int sendCustomVideoFrame(V2TXLiveDef.V2TXLiveVideoFrame frame);

    int enableCustomAudioCapture(boolean enable);

    int sendCustomAudioFrame(V2TXLiveDef.V2TXLiveAudioFrame frame);

    /** The picture reaches the observer's onSnapshotComplete. */
    int snapshot();

    int sendSeiMessage(int payloadType, byte[] data);

    int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);

    TXAudioEffectManager getAudioEffectManager();

    TXBeautyManager getBeautyManager();

    TXDeviceManager getDeviceManager();
}
