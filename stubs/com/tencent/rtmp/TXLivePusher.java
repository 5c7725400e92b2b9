// Stand-in for the live-video SDK's older pusher (a camera, encoder and streaming engine, not
// rebuilt): the older API's calls, done by the newer API's pusher stand-in (V2TXLivePusherImpl),
// whose events it tells its listeners in the older API's form, on the main looper. There is no
// camera, microphone or network: pictures are blank, the microphone is silent, a push reaches no
// server, and a record is a stand-in video.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.StandinStreamRecord;
import com.tencent.ugc.TXRecordCommon;

public class TXLivePusher {

    /** The SEI payload type that a message travels in: H.264's user data, unregistered. */
    private static final int MESSAGE_PAYLOAD_TYPE = 5;

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final V2TXLivePusherImpl mPusher;
    private final TXDeviceManager mDeviceManager;
    private final StandinStreamRecord mRecord = new StandinStreamRecord();
    private TXLivePushConfig mConfig;
    private ITXLivePushListener mPushListener;
    private ITXAudioVolumeEvaluationListener mVolumeListener;
    private ITXSnapshotListener mSnapshotListener;

    public TXLivePusher(Context context) {
        mPusher = new V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        mDeviceManager = mPusher.getDeviceManager();
        mPusher.setObserver(new V2TXLivePusherObserver() {
            /** The stand-in's own event codes: the push status as the newer API numbers it. */
            @Override
            public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
                tell(status.ordinal(), msg);
            }

            @Override
            public void onMicrophoneVolumeUpdate(int volume) {
                if (mVolumeListener != null) {
                    mVolumeListener.onAudioVolumeEvaluationNotify(volume);
                }
            }

            @Override
            public void onSnapshotComplete(Bitmap image) {
                if (mSnapshotListener != null) {
                    mSnapshotListener.onSnapshot(image);
                }
            }
        });
    }

    private void tell(int event, String msg) {
        if (mPushListener != null) {
            Bundle param = new Bundle();
            param.putString("msg", msg);
            mPushListener.onPushEvent(event, param);
        }
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public TXLivePushConfig getConfig() {
        return mConfig;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mPushListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecord.setListener(listener);
    }

    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener listener) {
        mVolumeListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        mPusher.setRenderView(view);
        mPusher.startCamera(mDeviceManager.isFrontCamera());
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        mPusher.stopCamera();
    }

    /** 0 when the push starts, -1 without a URL. */
    public int startPusher(String url) {
        mPusher.startMicrophone();
        return mPusher.startPush(url);
    }

    /** Ends the push, and with it a record of it. */
    public void stopPusher() {
        mRecord.stop();
        mPusher.stopMicrophone();
        mPusher.stopPush();
    }

    public boolean isPushing() {
        return mPusher.isPushing() == 1;
    }

    public void startScreenCapture() {
        mPusher.startScreenCapture();
    }

    public void stopScreenCapture() {
        mPusher.stopScreenCapture();
    }

    public void pausePusher() {
        mPusher.pauseVideo();
    }

    public void resumePusher() {
        mPusher.resumeVideo();
    }

    public void setMute(boolean mute) {
        if (mute) {
            mPusher.pauseAudio();
        } else {
            mPusher.resumeAudio();
        }
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        mPusher.setProperty("videoQuality", new Object[]{quality, adjustBitrate, adjustResolution});
    }

    public void setRenderRotation(int rotation) {
        mPusher.setProperty("renderRotation", rotation);
    }

    public void setExposureCompensation(float value) {
        mPusher.setProperty("exposureCompensation", value);
    }

    public boolean setMirror(boolean mirror) {
        return mPusher.setEncoderMirror(mirror) == 0;
    }

    public void switchCamera() {
        mDeviceManager.switchCamera(!mDeviceManager.isFrontCamera());
    }

    public boolean turnOnFlashLight(boolean enable) {
        return mDeviceManager.enableCameraTorch(enable);
    }

    public int getMaxZoom() {
        return (int) mDeviceManager.getCameraZoomMaxRatio();
    }

    /** Zoom goes from 1 to getMaxZoom(); any other is refused. */
    public boolean setZoom(int zoom) {
        return mDeviceManager.setCameraZoomRatio(zoom) == 0;
    }

    public void setFocusPosition(float x, float y) {
        mDeviceManager.setCameraFocusPosition((int) x, (int) y);
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mPusher.enableVolumeEvaluation(intervalMs);
    }

    /** 0 when the record starts; -1 while not pushing, without a path or while recording. */
    public int startRecord(String path) {
        return isPushing() ? mRecord.start(path) : -1;
    }

    public void stopRecord() {
        mRecord.stop();
    }

    public void snapshot(ITXSnapshotListener listener) {
        mSnapshotListener = listener;
        mPusher.snapshot();
    }

    /** False while not pushing. */
    public boolean sendMessageEx(byte[] message) {
        return mPusher.sendSeiMessage(MESSAGE_PAYLOAD_TYPE, message) == 0;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return mPusher.getAudioEffectManager();
    }

    public TXBeautyManager getBeautyManager() {
        return mPusher.getBeautyManager();
    }
}
