// Stand-in for the live-video SDK's player (a streaming and render engine, not rebuilt): it keeps
// what it is given and tells its observer, on the main looper, what each call would cause on a
// device. There is no network: a play receives only what a pusher of the app sends to its URL; its
// picture is blank and as large as that pusher's, else as its render view, and its sound is silent.
package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;


public class V2TXLivePlayerImpl extends LiveStream<V2TXLivePlayerObserver> implements V2TXLivePlayer {

    /** The rate at which pictures are shown. */
    private static final int FRAME_INTERVAL_MS = 1000 / 15;

    private TXCloudVideoView mRenderView;
    private boolean mPlaying;
    private String mUrl;
    /** Null while SEI messages are not received. */
    private Integer mSeiPayloadType;
    private int mVolumeIntervalMs;
    /** Null while frames are not observed. */
    private V2TXLivePixelFormat mObserveFormat;
    private V2TXLiveBufferType mObserveBufferType;

    private final Runnable mFrameTick = new Runnable() {
        @Override
        public void run() {
            if (mObserveFormat == null || !mPlaying) {
                return;
            }
            if (mObserver != null) {
                int[] size = pictureSize();
                mObserver.onRenderVideoFrame(V2TXLivePlayerImpl.this, blankFrame(mObserveFormat,
                        mObserveBufferType, size[0], size[1]));
            }
            mHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    private final Runnable mVolumeTick = new Runnable() {
        @Override
        public void run() {
            if (mVolumeIntervalMs <= 0 || !mPlaying) {
                return;
            }
            if (mObserver != null) {
                mObserver.onPlayoutVolumeUpdate(V2TXLivePlayerImpl.this, 0);
            }
            mHandler.postDelayed(this, mVolumeIntervalMs);
        }
    };

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    boolean running() {
        return mPlaying;
    }

    @Override
    void tellStatistics() {
        V2TXLiveDef.V2TXLivePlayerStatistics statistics = new V2TXLiveDef.V2TXLivePlayerStatistics();
        int[] size = pictureSize();
        statistics.width = size[0];
        statistics.height = size[1];
        if (mObserver != null) {
            mObserver.onStatisticsUpdate(this, statistics);
        }
    }

    /** The size that the app's pusher of this URL sends, else the render view's. */
    private int[] pictureSize() {
        V2TXLivePusherImpl pusher = mUrl == null ? null : sPushing.get(mUrl);
        if (pusher != null) {
            return pusher.pictureSize();
        }
        return mRenderView == null ? new int[]{1, 1}
                : new int[]{Math.max(1, mRenderView.getWidth()), Math.max(1, mRenderView.getHeight())};
    }

    /** A message that a pusher sends to a URL: heard when this player plays it and takes that type. */
    void receiveSeiMessage(String url, int payloadType, byte[] data) {
        if (mPlaying && url.equals(mUrl) && mSeiPayloadType != null && mSeiPayloadType == payloadType) {
            tell(observer -> observer.onReceiveSeiMessage(this, payloadType, data));
        }
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        mRenderView = view;
        return 0;
    }

    @Override
    public int startLivePlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mPlaying = true;
        mUrl = url;
        if (!sPlaying.contains(this)) {
            sPlaying.add(this);
        }
        int[] size = pictureSize();
        tell(observer -> observer.onConnected(this, new Bundle()));
        tell(observer -> observer.onVideoLoading(this, new Bundle()));
        tell(observer -> observer.onAudioLoading(this, new Bundle()));
        tell(observer -> observer.onVideoResolutionChanged(this, size[0], size[1]));
        tell(observer -> observer.onVideoPlaying(this, true, new Bundle()));
        tell(observer -> observer.onAudioPlaying(this, true, new Bundle()));
        restart(mFrameTick, 0);
        restart(mVolumeTick, Math.max(0, mVolumeIntervalMs));
        restart(mStatisticsTick, STATISTICS_INTERVAL_MS);
        return 0;
    }

    @Override
    public int stopPlay() {
        mPlaying = false;
        sPlaying.remove(this);
        return 0;
    }

    @Override
    public int isPlaying() {
        return mPlaying ? 1 : 0;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return keep("fillMode", mode);
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return keep("playoutVolume", volume);
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return keep("cacheParams", new float[]{minTime, maxTime});
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        mVolumeIntervalMs = intervalMs;
        restart(mVolumeTick, Math.max(0, intervalMs));
        return 0;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        mSeiPayloadType = enable ? payloadType : null;
        return 0;
    }

    @Override
    public int enableObserveVideoFrame(boolean enable, V2TXLivePixelFormat pixelFormat, V2TXLiveBufferType bufferType) {
        mObserveFormat = enable ? pixelFormat : null;
        mObserveBufferType = bufferType;
        restart(mFrameTick, 0);
        return 0;
    }

    @Override
    public int snapshot() {
        int[] size = pictureSize();
        Bitmap image = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        tell(observer -> observer.onSnapshotComplete(this, image));
        return 0;
    }
}
