// Stand-in for the live-video SDK's older player (a streaming and render engine, not rebuilt): the
// older API's calls, done by the newer API's player stand-in (V2TXLivePlayerImpl), whose events it
// tells its listeners in the older API's form, on the main looper. There is no network: a play
// connects to nothing, its picture is blank, and a record is a stand-in video in the app's cache.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.StandinStreamRecord;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;

public class TXLivePlayer {

    /** The stand-in's own event codes, in the order a play starts. */
    private static final int EVENT_CONNECTED = 1;
    private static final int EVENT_PLAYING = 2;

    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Context mContext;
    private final V2TXLivePlayerImpl mPlayer;
    private final StandinStreamRecord mRecord = new StandinStreamRecord();
    private TXLivePlayConfig mConfig;
    private ITXLivePlayListener mPlayListener;
    private ITXSnapshotListener mSnapshotListener;

    public TXLivePlayer(Context context) {
        mContext = context;
        mPlayer = new V2TXLivePlayerImpl(context);
        mPlayer.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
                tell(EVENT_CONNECTED, "connected");
            }

            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                tell(EVENT_PLAYING, "play began");
            }

            @Override
            public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
                if (mSnapshotListener != null) {
                    mSnapshotListener.onSnapshot(image);
                }
            }
        });
    }

    private void tell(int event, String msg) {
        if (mPlayListener != null) {
            Bundle param = new Bundle();
            param.putString("msg", msg);
            mPlayListener.onPlayEvent(event, param);
        }
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mPlayListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecord.setListener(listener);
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayer.setRenderView(view);
    }

    /** 0 when the play starts, -1 without a URL. */
    public int startPlay(String url, int playType) {
        mPlayer.setProperty("playType", playType);
        return mPlayer.startLivePlay(url);
    }

    /** Ends the play, and with it a record of it. */
    public int stopPlay(boolean clearLastFrame) {
        mRecord.stop();
        return mPlayer.stopPlay();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying() == 1;
    }

    public void pause() {
        mPlayer.pauseVideo();
        mPlayer.pauseAudio();
    }

    public void resume() {
        mPlayer.resumeVideo();
        mPlayer.resumeAudio();
    }

    public void setRenderMode(int mode) {
        mPlayer.setProperty("renderMode", mode);
    }

    public void setRenderRotation(int rotation) {
        mPlayer.setProperty("renderRotation", rotation);
    }

    public boolean enableHardwareDecode(boolean enable) {
        mPlayer.setProperty("hardwareDecode", enable);
        return true;
    }

    public void setMute(boolean mute) {
        mPlayer.setProperty("mute", mute);
    }

    public void setVolume(int volume) {
        mPlayer.setPlayoutVolume(volume);
    }

    public void setAudioRoute(int route) {
        mPlayer.setProperty("audioRoute", route);
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        mPlayer.enableVolumeEvaluation(intervalMs);
    }

    public int prepareLiveSeek(String domain, int bizId) {
        return mPlayer.setProperty("liveSeek", new Object[]{domain, bizId});
    }

    public int seek(int time) {
        return mPlayer.setProperty("seek", time);
    }

    public int resumeLive() {
        return mPlayer.setProperty("seek", null);
    }

    public void setRate(float rate) {
        mPlayer.setProperty("rate", rate);
    }

    public void callExperimentalAPI(String params) {
        mPlayer.setProperty("experimentalAPI", params);
    }

    public int switchStream(String url) {
        return mPlayer.setProperty("stream", url);
    }

    /** 0 when the record starts (in the app's cache); -1 while not playing or while recording. */
    public int startRecord(int recordType) {
        mPlayer.setProperty("recordType", recordType);
        File file = new File(mContext.getCacheDir(), "TXLivePlayer/record_" + System.currentTimeMillis() + ".mp4");
        return isPlaying() ? mRecord.start(file.getPath()) : -1;
    }

    /** -1 when nothing is recording. */
    public int stopRecord() {
        return mRecord.stop();
    }

    public void snapshot(ITXSnapshotListener listener) {
        mSnapshotListener = listener;
        mPlayer.snapshot();
    }
}
