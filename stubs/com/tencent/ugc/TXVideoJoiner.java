// Stand-in for the UGC SDK's video joiner (an encoder and player engine, not rebuilt): it keeps its
// settings, times the preview on the main looper, and after progress in steps writes the joined
// video as a stand-in video: as long as all the videos one after another, or, split screen, as the
// longest of them.
package com.tencent.ugc;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TXVideoJoiner {

    private static final long WORK_MS = 5 * StandinClock.STEP_MS;

    private final Map<String, Object> mSettings = new HashMap<>();
    private final StandinClock mPlayClock = new StandinClock();
    private final StandinClock mWorkClock = new StandinClock();
    private List<String> mPaths = new ArrayList<>();
    private List<TXVideoEditConstants.TXAbsoluteRect> mSplitScreenList;
    private TXVideoPreviewListener mPreviewListener;
    private TXVideoJoinerListener mJoinerListener;

    public TXVideoJoiner(Context context) {
    }

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    /** 0, or -1 (the list unchanged) for no videos or one that is not a file. */
    public int setVideoPathList(List<String> videoPathList) {
        if (videoPathList == null || videoPathList.isEmpty()) {
            return -1;
        }
        for (String path : videoPathList) {
            if (path == null || !new File(path).isFile()) {
                return -1;
            }
        }
        mPaths = new ArrayList<>(videoPathList);
        return 0;
    }

    public void setSplitScreenList(List<TXVideoEditConstants.TXAbsoluteRect> rects, int canvasWidth, int canvasHeight) {
        mSplitScreenList = rects;
        keep("canvas", new int[]{canvasWidth, canvasHeight});
    }

    public void setVideoVolumes(List<Float> volumes) {
        keep("volumes", volumes);
    }

    public void setNeedEdit(boolean needEdit) {
        keep("needEdit", needEdit);
    }

    public void setProfile(int profile) {
        keep("profile", profile);
    }

    public void setRecordPath(String recordPath) {
        keep("recordPath", recordPath);
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        keep("preview", param);
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    public void setVideoJoinerListener(TXVideoJoinerListener listener) {
        mJoinerListener = listener;
    }

    /** Plays the videos one after another. */
    public void startPlay() {
        mPlayClock.start(0, total(false), TXVideoEditer.previewSteps(() -> mPreviewListener));
    }

    public void pausePlay() {
        mPlayClock.pause();
    }

    public void resumePlay() {
        mPlayClock.resume();
    }

    public void stopPlay() {
        mPlayClock.stop();
    }

    public void joinVideo(int videoCompressed, String videoOutputPath) {
        join(videoCompressed, videoOutputPath, false);
    }

    /** Needs a place on the split screen for each video. */
    public void splitJoinVideo(int videoCompressed, String videoOutputPath) {
        join(videoCompressed, videoOutputPath, true);
    }

    /** Stops joining; nothing is reported after. */
    public void cancel() {
        mWorkClock.stop();
    }

    private long total(boolean split) {
        long total = 0;
        for (String path : mPaths) {
            long duration = StandinVideo.duration(path);
            total = split ? Math.max(total, duration) : total + duration;
        }
        return total;
    }

    private void join(int videoCompressed, final String outputPath, final boolean split) {
        keep("videoCompressed", videoCompressed);
        mWorkClock.start(0, WORK_MS, new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                if (mJoinerListener != null) {
                    mJoinerListener.onJoinProgress(position / (float) WORK_MS);
                }
            }

            @Override
            public void onEnd() {
                TXVideoEditConstants.TXJoinerResult result = new TXVideoEditConstants.TXJoinerResult();
                String error = mPaths.isEmpty() ? "no videos"
                        : split && (mSplitScreenList == null || mSplitScreenList.size() != mPaths.size()) ? "no place on the split screen for each video"
                        : outputPath == null || !StandinVideo.write(outputPath, total(split)) ? "could not write " + outputPath : null;
                result.retCode = error == null ? 0 : -1;
                result.descMsg = error == null ? "" : error;
                if (mJoinerListener != null) {
                    mJoinerListener.onJoinComplete(result);
                }
            }
        });
    }

    /** The same calls as the editor's preview listener. */
    public interface TXVideoPreviewListener extends TXVideoEditer.TXVideoPreviewListener {
    }

    public interface TXVideoJoinerListener {
        void onJoinProgress(float progress);

        void onJoinComplete(TXVideoEditConstants.TXJoinerResult result);
    }
}
