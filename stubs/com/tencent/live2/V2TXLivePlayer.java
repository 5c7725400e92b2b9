// Stand-in for the live-video SDK's player interface (the SDK is a streaming and render engine,
// not rebuilt): the calls that the plug-ins make; V2TXLivePlayerImpl does them.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Calls that answer int give 0 on success and -1 when refused. */
public interface V2TXLivePlayer {

    void setObserver(V2TXLivePlayerObserver observer);

    int setRenderView(TXCloudVideoView view);

    int startLivePlay(String url);

    int stopPlay();

    /** 1 while playing, else 0. */
    int isPlaying();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();

    int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    int setPlayoutVolume(int volume);

    int setCacheParams(float minTime, float maxTime);

    int setProperty(String key, Object value);

    void showDebugView(boolean isShow);

    /** Volume readings (0 to 100) reach the observer every intervalMs; 0 turns them off. */
    int enableVolumeEvaluation(int intervalMs);

    int enableReceiveSeiMessage(boolean enable, int payloadType);

    int enableObserveVideoFrame(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat, V2TXLiveDef.V2TXLiveBufferType bufferType);

    /** The picture reaches the observer's onSnapshotComplete. */
    int snapshot();
}
