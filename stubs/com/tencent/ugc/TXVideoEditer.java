// Stand-in for the UGC SDK's video editor (an encoder and player engine, not rebuilt): it keeps its
// settings, times the preview on the main looper, and makes its outputs as files: process and
// generate write a stand-in video (as long as the source, or its cut) after progress in steps;
// thumbnails are blank frames at times spread over the source. Each step of a preview or a generate
// is one frame, which goes through the custom process (with no GL here, as texture 0).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class TXVideoEditer {

    private static final long WORK_MS = 5 * StandinClock.STEP_MS;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mSettings = new HashMap<>();
    private final List<long[]> mEffects = new ArrayList<>();
    private final List<long[]> mTransitions = new ArrayList<>();
    private final StandinClock mPlayClock = new StandinClock();
    private final StandinClock mWorkClock = new StandinClock();
    private String mVideoPath;
    private String mProcessPath;
    private long mPicturesDuration;
    private long mCutStart;
    private long mCutEnd;
    private TXVideoEditConstants.TXThumbnail mThumbnail;
    private TXThumbnailListener mThumbnailListener;
    private TXVideoProcessListener mProcessListener;
    private TXVideoPreviewListener mPreviewListener;
    private TXVideoGenerateListener mGenerateListener;
    private TXVideoCustomProcessListener mCustomProcessListener;

    public TXVideoEditer(Context context) {
        mContext = context;
    }

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    /** The source's length: the pictures', else what the video file says. */
    private long duration() {
        return mVideoPath == null ? mPicturesDuration : StandinVideo.duration(mVideoPath);
    }

    /** 0, or -1 when there is no such file. */
    public int setVideoPath(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        mVideoPath = path;
        return 0;
    }

    public String getVideoSourcePath() {
        return mVideoPath;
    }

    public String getVideoProcessPath() {
        return mProcessPath;
    }

    /** -1 for no pictures or one that is not a picture; the pictures then stand for the video. */
    public int setPictureList(List<Bitmap> pictures, int defaultDuration) {
        if (pictures == null || pictures.isEmpty() || pictures.contains(null)) {
            return -1;
        }
        keep("pictures", pictures);
        mVideoPath = null;
        mPicturesDuration = (long) pictures.size() * defaultDuration;
        return 0;
    }

    /** The length of the video that the pictures make. */
    public long setPictureTransition(int transition) {
        keep("pictureTransition", transition);
        return mPicturesDuration;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
        // The view is only kept and nothing is ever drawn into it, unlike the SDK, which renders
        // the preview there.
        keep("preview", param);
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        mPreviewListener = listener;
    }

    /** Plays from start to end (an end not after start: to the source's end). */
    public void startPlayFromTime(long startTime, long endTime) {
        final StandinClock.Listener steps = previewSteps(() -> mPreviewListener);
        mPlayClock.start(startTime, endTime > startTime ? endTime : Math.max(startTime, duration()), new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                processFrame(position);
                steps.onStep(position);
            }

            @Override
            public void onEnd() {
                steps.onEnd();
            }
        });
    }

    private void processFrame(long timestampMs) {
        if (mCustomProcessListener != null) {
            mCustomProcessListener.onTextureCustomProcess(0, StandinVideo.FRAME_WIDTH, StandinVideo.FRAME_HEIGHT, timestampMs);
        }
    }

    /** A preview's steps and end, told to the preview listener of the moment. */
    static StandinClock.Listener previewSteps(final Supplier<? extends TXVideoPreviewListener> listener) {
        return new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                if (listener.get() != null) {
                    listener.get().onPreviewProgress((int) position);
                }
            }

            @Override
            public void onEnd() {
                if (listener.get() != null) {
                    listener.get().onPreviewFinished();
                }
            }
        };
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

    /** Shows the frame at that time: the preview stands there. */
    public void previewAtTime(long timeMs) {
        mPlayClock.pause();
        mPlayClock.seek(timeMs);
    }

    /** Nothing is drawn, so there is no frame to draw again. */
    public void refreshOneFrame() {
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
        mThumbnail = thumbnail;
    }

    public int getThumbnailCount() {
        return mThumbnail == null ? 0 : mThumbnail.count;
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        mThumbnailListener = listener;
    }

    public void getThumbnail(int count, int width, int height, boolean fast, TXThumbnailListener listener) {
        getThumbnail(spread(count), width, height, fast, listener);
    }

    /** One blank frame a time, a step apart, indexed from 0. */
    public void getThumbnail(List<Long> times, final int width, final int height, boolean fast, final TXThumbnailListener listener) {
        for (int i = 0; i < times.size(); i++) {
            final int index = i;
            final long time = times.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onThumbnail(index, time, StandinVideo.frame(width, height));
                }
            }, (i + 1) * StandinClock.STEP_MS);
        }
    }

    private List<Long> spread(int count) {
        List<Long> times = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            times.add(duration() * i / count);
        }
        return times;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        mProcessListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        mGenerateListener = listener;
    }

    public void setCustomVideoProcessListener(TXVideoCustomProcessListener listener) {
        mCustomProcessListener = listener;
    }

    /** Writes the whole source to a new file in the app's cache, with the thumbnails that setThumbnail asks for. */
    public void processVideo() {
        mProcessPath = new File(new File(mContext.getCacheDir(), "TXUGCProcess"), "process_" + System.currentTimeMillis() + ".mp4").getPath();
        work(mProcessPath, duration(), true);
    }

    /** Writes the source, or its cut, to the output path. */
    public void generateVideo(int videoCompressed, String videoOutputPath) {
        keep("videoCompressed", videoCompressed);
        // The speed list and the repeats are kept but never used for this length, whereas in the
        // SDK speed changes shorten or lengthen the output and repeats lengthen it.
        long duration = mCutEnd > mCutStart ? Math.min(mCutEnd, duration()) - mCutStart : duration();
        work(videoOutputPath, Math.max(0, duration), false);
    }

    /** Stops processing or generating; nothing is reported after. */
    public void cancel() {
        mWorkClock.stop();
    }

    private void work(final String outputPath, final long duration, final boolean process) {
        mWorkClock.start(0, WORK_MS, new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                float progress = position / (float) WORK_MS;
                if (process && mProcessListener != null) {
                    mProcessListener.onProcessProgress(progress);
                } else if (!process) {
                    processFrame((long) (progress * duration));
                    if (mGenerateListener != null) {
                        mGenerateListener.onGenerateProgress(progress);
                    }
                }
            }

            @Override
            public void onEnd() {
                TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
                boolean hasSource = mVideoPath != null || mPicturesDuration > 0;
                boolean written = hasSource && outputPath != null && StandinVideo.write(outputPath, duration);
                result.retCode = written ? 0 : -1;
                result.descMsg = written ? "" : hasSource ? "could not write " + outputPath : "no video or pictures";
                if (process) {
                    List<Long> times = spread(written && mThumbnail != null ? mThumbnail.count : 0);
                    for (int i = 0; i < times.size() && mThumbnailListener != null; i++) {
                        mThumbnailListener.onThumbnail(i, times.get(i), StandinVideo.frame(mThumbnail.width, mThumbnail.height));
                    }
                    if (mProcessListener != null) {
                        mProcessListener.onProcessComplete(result);
                    }
                } else if (mGenerateListener != null) {
                    mGenerateListener.onGenerateComplete(result);
                }
            }
        });
    }

    /** Stops all work; the custom process hears that its textures are gone. */
    public void release() {
        mPlayClock.stop();
        mWorkClock.stop();
        if (mCustomProcessListener != null) {
            mCustomProcessListener.onTextureDestroyed();
        }
    }

    public void setCutFromTime(long startTime, long endTime) {
        mCutStart = startTime;
        mCutEnd = endTime;
    }

    public void startEffect(int type, long startTime) {
        mEffects.add(new long[]{type, startTime, -1});
    }

    /** Ends the last effect of that type that is still open. */
    public void stopEffect(int type, long endTime) {
        for (int i = mEffects.size() - 1; i >= 0; i--) {
            if (mEffects.get(i)[0] == type && mEffects.get(i)[2] < 0) {
                mEffects.get(i)[2] = endTime;
                return;
            }
        }
    }

    public void deleteLastEffect() {
        if (!mEffects.isEmpty()) {
            mEffects.remove(mEffects.size() - 1);
        }
    }

    public void deleteAllEffect() {
        mEffects.clear();
    }

    public boolean setTransitionEffect(int type, long firstVideoIndex, long secondVideoIndex) {
        return setTransitionEffect(type, firstVideoIndex, secondVideoIndex, 0);
    }

    public boolean setTransitionEffect(int type, long firstVideoIndex, long secondVideoIndex, long duration) {
        return mTransitions.add(new long[]{type, firstVideoIndex, secondVideoIndex, duration});
    }

    public void deleteLastTransitionEffect() {
        if (!mTransitions.isEmpty()) {
            mTransitions.remove(mTransitions.size() - 1);
        }
    }

    /** 0, or -1 when there is no such file. */
    public int setBGM(String path) {
        if (path != null && !new File(path).isFile()) {
            return -1;
        }
        keep("bgm", path);
        return 0;
    }

    public void setBGMAtVideoTime(long videoStartTime) {
        keep("bgmAtVideoTime", videoStartTime);
    }

    public void setBGMFadeInOutDuration(long fadeInDuration, long fadeOutDuration) {
        keep("bgmFade", new long[]{fadeInDuration, fadeOutDuration});
    }

    public void setBGMLoop(boolean loop) {
        keep("bgmLoop", loop);
    }

    public void setBGMStartTime(long startTime, long endTime) {
        keep("bgmRange", new long[]{startTime, endTime});
    }

    public void setBGMVolume(float volume) {
        keep("bgmVolume", volume);
    }

    public void setVideoVolume(float volume) {
        keep("videoVolume", volume);
    }

    public void setFilter(Bitmap filter) {
        keep("filter", filter);
    }

    public void setFilter(Bitmap leftFilter, float leftIntensity, Bitmap rightFilter, float rightIntensity, float leftRatio) {
        keep("filter", new Object[]{leftFilter, leftIntensity, rightFilter, rightIntensity, leftRatio});
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        keep("beauty", new int[]{beautyLevel, whiteningLevel});
    }

    public void setSpecialRatio(float specialRatio) {
        keep("specialRatio", specialRatio);
    }

    public void setSpeedList(List<TXVideoEditConstants.TXSpeed> speedList) {
        keep("speedList", speedList);
    }

    public void setRepeatPlay(List<TXVideoEditConstants.TXRepeat> repeatList) {
        keep("repeatList", repeatList);
    }

    public void setReverse(boolean reverse) {
        keep("reverse", reverse);
    }

    public void setSubtitleList(List<TXVideoEditConstants.TXSubtitle> subtitleList) {
        keep("subtitleList", subtitleList);
    }

    public void setPasterList(List<TXVideoEditConstants.TXPaster> pasterList) {
        keep("pasterList", pasterList);
    }

    public void setAnimatedPasterList(List<TXVideoEditConstants.TXAnimatedPaster> animatedPasterList) {
        keep("animatedPasterList", animatedPasterList);
    }

    public void setWaterMark(Bitmap waterMark, TXVideoEditConstants.TXRect rect) {
        keep("waterMark", new Object[]{waterMark, rect});
    }

    public void setTailWaterMark(Bitmap tailWaterMark, TXVideoEditConstants.TXRect rect, int duration) {
        keep("tailWaterMark", new Object[]{tailWaterMark, rect, duration});
    }

    public void setVideoBitrate(int videoBitrate) {
        keep("videoBitrate", videoBitrate);
    }

    public void setAudioBitrate(int audioBitrate) {
        keep("audioBitrate", audioBitrate);
    }

    public void setProfile(int profile) {
        keep("profile", profile);
    }

    public void setRenderRotation(int rotation) {
        keep("renderRotation", rotation);
    }

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height, long timestamp);

        void onTextureDestroyed();
    }
}
