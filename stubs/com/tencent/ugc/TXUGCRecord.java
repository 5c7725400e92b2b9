// Stand-in for the UGC SDK's recorder (a camera and encoder engine, not rebuilt): it keeps its
// settings and times the record on the main looper. Each pause ends a part; stop, or reaching the
// preview config's maximum length, writes the video (a stand-in video as long as its parts) and a
// blank cover frame at the paths given or chosen, and reports the result. The BGM is timed, not
// played, for the length that its audio file tells.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TXUGCRecord {

    /** The stand-in camera's zoom levels go from 0 to this. */
    private static final int MAX_ZOOM = 4;

    /** The record events that the SDK's documentation gives for a pause and a resume. */
    private static final int EVT_ID_PAUSE = 1;
    private static final int EVT_ID_RESUME = 2;

    private static TXUGCRecord sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private final TXUGCPartsManager mPartsManager = new TXUGCPartsManager();
    private final Map<String, Object> mSettings = new HashMap<>();
    private final StandinClock mPartClock = new StandinClock();
    private final StandinClock mBGMClock = new StandinClock();
    private TXRecordCommon.TXUGCSimpleConfig mConfig;
    private TXRecordCommon.ITXVideoRecordListener mListener;
    private TXRecordCommon.ITXBGMNotify mBGMNotify;
    private String mBGMPath;
    private boolean mRecording;
    private boolean mPaused;
    private int mPartCount;
    private String mVideoPath;
    private String mCoverPath;
    private String mSecondCoverPath;

    private TXUGCRecord(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord(context);
        }
        return sInstance;
    }

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public TXUGCPartsManager getPartsManager() {
        return mPartsManager;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mListener = listener;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        mConfig = config;
        // Only the view is kept: no camera is opened and nothing is drawn into it, whereas the SDK
        // shows the camera's picture in this view.
        keep("previewView", view);
    }

    public void stopCameraPreview() {
        mSettings.remove("previewView");
    }

    public int startRecord() {
        return startRecord(null, null, null);
    }

    public int startRecord(String videoPath, String coverPath) {
        return startRecord(videoPath, coverPath, null);
    }

    /** Empty paths are chosen in the app's cache; a record already under way is refused with -1. */
    public int startRecord(String videoPath, String coverPath, String vCoverPath) {
        if (mRecording) {
            return -1;
        }
        File folder = new File(mContext.getCacheDir(), "TXUGCRecord");
        long now = System.currentTimeMillis();
        mVideoPath = TextUtils.isEmpty(videoPath) ? new File(folder, "video_" + now + ".mp4").getPath() : videoPath;
        mCoverPath = TextUtils.isEmpty(coverPath) ? new File(folder, "cover_" + now + ".jpg").getPath() : coverPath;
        mSecondCoverPath = vCoverPath;
        mRecording = true;
        mPaused = false;
        startPart();
        return 0;
    }

    public int pauseRecord() {
        if (!mRecording || mPaused) {
            return -1;
        }
        endPart();
        mPaused = true;
        tellEvent(EVT_ID_PAUSE);
        return 0;
    }

    public int resumeRecord() {
        if (!mRecording || !mPaused) {
            return -1;
        }
        mPaused = false;
        startPart();
        tellEvent(EVT_ID_RESUME);
        return 0;
    }

    private void tellEvent(final int event) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordEvent(event, new Bundle());
                }
            }
        });
    }

    /** Writes the video and its cover, then reports the result; -1 when nothing is recording. */
    public int stopRecord() {
        if (!mRecording) {
            return -1;
        }
        if (!mPaused) {
            endPart();
        }
        mRecording = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        boolean written = StandinVideo.write(mVideoPath, mPartsManager.getDuration())
                && StandinVideo.writeFrame(mCoverPath)
                && (TextUtils.isEmpty(mSecondCoverPath) || StandinVideo.writeFrame(mSecondCoverPath));
        result.retCode = written ? 0 : -1;
        result.descMsg = written ? "record finished" : "could not write " + mVideoPath;
        result.videoPath = mVideoPath;
        result.coverPath = mCoverPath;
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    /** A part runs until paused or stopped, or until the record reaches its maximum length. */
    private void startPart() {
        long end = mConfig == null || mConfig.maxDuration <= 0 ? -1 : Math.max(0, mConfig.maxDuration - mPartsManager.getDuration());
        mPartClock.start(0, end, new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                if (mListener != null) {
                    mListener.onRecordProgress(mPartsManager.getDuration() + position);
                }
            }

            @Override
            public void onEnd() {
                stopRecord();
            }
        });
    }

    private void endPart() {
        File folder = new File(mContext.getCacheDir(), "TXUGCParts");
        String part = new File(folder, "part_" + System.currentTimeMillis() + "_" + (mPartCount++) + ".mp4").getPath();
        mPartClock.stop();
        if (StandinVideo.write(part, mPartClock.position())) {
            mPartsManager.addPart(part);
        }
    }

    public void snapshot(final TXRecordCommon.ITXSnapshotListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(StandinVideo.frame(0, 0));
            }
        });
    }

    public void setVideoResolution(int resolution) {
        keep("videoResolution", resolution);
    }

    public void setVideoRenderMode(int renderMode) {
        keep("videoRenderMode", renderMode);
    }

    public void setVideoBitrate(int bitrate) {
        keep("videoBitrate", bitrate);
    }

    public boolean setZoom(int distance) {
        if (distance < 0 || distance > MAX_ZOOM) {
            return false;
        }
        keep("zoom", distance);
        return true;
    }

    public int getMaxZoom() {
        // This limit is fixed here, whereas the SDK reports the zoom limit of the camera in use,
        // which differs from device to device.
        return MAX_ZOOM;
    }

    public boolean switchCamera(boolean isFront) {
        // The side is only stored and true is always returned, so no camera changes, unlike the
        // SDK, which switches between the front and back cameras.
        keep("front", isFront);
        return true;
    }

    public boolean toggleTorch(boolean enable) {
        // The flag is only stored and true is always returned, so no torch is lit, unlike the SDK,
        // which turns the camera's flash light on or off.
        keep("torch", enable);
        return true;
    }

    public void setFocusPosition(int x, int y) {
        keep("focus", new int[]{x, y});
    }

    public void setAspectRatio(int ratioType) {
        keep("aspectRatio", ratioType);
    }

    public void setRecordSpeed(int speed) {
        keep("recordSpeed", speed);
    }

    public boolean setMicVolume(float volume) {
        keep("micVolume", volume);
        return true;
    }

    public void setMute(boolean mute) {
        keep("mute", mute);
    }

    public void setHomeOrientation(int orientation) {
        keep("homeOrientation", orientation);
    }

    public void setRenderRotation(int rotation) {
        keep("renderRotation", rotation);
    }

    public void setWatermark(Bitmap watermark, TXVideoEditConstants.TXRect rect) {
        keep("watermark", watermark);
        keep("watermarkRect", rect);
    }

    public void setReverb(int reverbType) {
        keep("reverb", reverbType);
    }

    public void setVoiceChangerType(int voiceChangerType) {
        keep("voiceChanger", voiceChangerType);
    }

    public void setFilter(Bitmap leftFilter, float leftIntensity, Bitmap rightFilter, float rightIntensity, float leftRatio) {
        keep("filters", new Object[]{leftFilter, leftIntensity, rightFilter, rightIntensity, leftRatio});
    }

    /** 0 when the file is there, -1 when it is not. */
    public int setBGM(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        mBGMPath = path;
        return 0;
    }

    public void setBGMNofify(TXRecordCommon.ITXBGMNotify notify) {
        mBGMNotify = notify;
    }

    /**
     * Times the BGM from start to end (an end not after start: the length that the file says, if
     * it says one); false without a BGM.
     */
    public boolean playBGMFromTime(final int startTimeMs, int endTimeMs) {
        if (mBGMPath == null) {
            return false;
        }
        final long end = endTimeMs > startTimeMs ? endTimeMs
                : Math.max(startTimeMs, new TXAudioEffectManager().getMusicDurationInMS(mBGMPath));
        post(new Runnable() {
            @Override
            public void run() {
                if (mBGMNotify != null) {
                    mBGMNotify.onBGMStart();
                }
            }
        });
        mBGMClock.start(startTimeMs, end, new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                if (mBGMNotify != null) {
                    mBGMNotify.onBGMProgress(position - startTimeMs, end - startTimeMs);
                }
            }

            @Override
            public void onEnd() {
                if (mBGMNotify != null) {
                    mBGMNotify.onBGMComplete(0);
                }
            }
        });
        return true;
    }

    public boolean stopBGM() {
        mBGMClock.stop();
        return true;
    }

    public boolean pauseBGM() {
        mBGMClock.pause();
        return true;
    }

    public boolean resumeBGM() {
        mBGMClock.resume();
        return true;
    }

    public boolean setBGMVolume(float volume) {
        keep("bgmVolume", volume);
        return true;
    }
}
