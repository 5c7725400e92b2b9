// Stand-in for the live-video SDK's audio effects (part of an audio engine, not rebuilt): it keeps
// the voice and music settings, and plays music silently: it reads the file's length (WAV, AIFF or
// AU, through javax.sound) and tells the music's observer, on the main looper, its start, its
// progress as it would play, and its end.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class TXAudioEffectManager {

    private static final int PROGRESS_INTERVAL_MS = 200;

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7,
        TXLiveVoiceReverbType_8, TXLiveVoiceReverbType_9, TXLiveVoiceReverbType_10
    }

    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public interface TXMusicPlayObserver {
        /** errCode 0: playing; otherwise the music could not be read. */
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    /**
     * Only id and path exist in this stub. The SDK's param also has loopCount, publish,
     * isShortFile, startTimeMS and endTimeMS, so here the whole file always plays once, from start
     * to end.
     */
    public static class AudioMusicParam {
        public int id;
        public String path;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mSettings = new HashMap<>();
    private final Map<Integer, TXMusicPlayObserver> mObservers = new HashMap<>();
    private final Map<Integer, Music> mMusics = new HashMap<>();

    /** One music playing: it moves on by the interval times its speed rate at each step. */
    private class Music implements Runnable {
        final int id;
        final long durationMs;
        long posMs;
        float speedRate = 1;

        Music(int id, long durationMs) {
            this.id = id;
            this.durationMs = durationMs;
        }

        @Override
        public void run() {
            posMs = Math.min(durationMs, posMs + (long) (PROGRESS_INTERVAL_MS * speedRate));
            TXMusicPlayObserver observer = mObservers.get(id);
            if (observer != null) {
                observer.onPlayProgress(id, posMs, durationMs);
            }
            if (posMs < durationMs) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            } else {
                mMusics.remove(id);
                if (observer != null) {
                    observer.onComplete(id, 0);
                }
            }
        }
    }

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    public void enableVoiceEarMonitor(boolean enable) {
        keep("voiceEarMonitor", enable);
    }

    public void setVoiceEarMonitorVolume(int volume) {
        keep("voiceEarMonitorVolume", volume);
    }

    public void setVoiceReverbType(TXVoiceReverbType type) {
        keep("voiceReverbType", type);
    }

    public void setVoiceChangerType(TXVoiceChangerType type) {
        keep("voiceChangerType", type);
    }

    public void setVoiceCaptureVolume(int volume) {
        keep("voiceCaptureVolume", volume);
    }

    public void setVoicePitch(double pitch) {
        keep("voicePitch", pitch);
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        mObservers.put(id, observer);
    }

    /** A file that cannot be read is refused: false, and onStart with errCode -1. */
    public boolean startPlayMusic(final AudioMusicParam param) {
        stopPlayMusic(param.id);
        final long duration = getMusicDurationInMS(param.path);
        mHandler.post(() -> {
            TXMusicPlayObserver observer = mObservers.get(param.id);
            if (observer != null) {
                observer.onStart(param.id, duration < 0 ? -1 : 0);
            }
        });
        if (duration < 0) {
            return false;
        }
        Music music = new Music(param.id, duration);
        mMusics.put(param.id, music);
        mHandler.postDelayed(music, PROGRESS_INTERVAL_MS);
        return true;
    }

    public void stopPlayMusic(int id) {
        Music music = mMusics.remove(id);
        if (music != null) {
            mHandler.removeCallbacks(music);
        }
    }

    public void pausePlayMusic(int id) {
        Music music = mMusics.get(id);
        if (music != null) {
            mHandler.removeCallbacks(music);
        }
    }

    public void resumePlayMusic(int id) {
        Music music = mMusics.get(id);
        if (music != null) {
            mHandler.removeCallbacks(music);
            mHandler.postDelayed(music, PROGRESS_INTERVAL_MS);
        }
    }

    public void setMusicPublishVolume(int id, int volume) {
        keep("musicPublishVolume." + id, volume);
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        keep("musicPlayoutVolume." + id, volume);
    }

    public void setAllMusicVolume(int volume) {
        keep("allMusicVolume", volume);
    }

    public void setMusicPitch(int id, float pitch) {
        keep("musicPitch." + id, pitch);
    }

    public void setMusicSpeedRate(int id, float speedRate) {
        Music music = mMusics.get(id);
        if (music != null) {
            music.speedRate = speedRate;
        }
    }

    /** -1 when the music is not playing. */
    public long getMusicCurrentPosInMS(int id) {
        Music music = mMusics.get(id);
        return music == null ? -1 : music.posMs;
    }

    public void seekMusicToPosInMS(int id, int posInMS) {
        Music music = mMusics.get(id);
        if (music != null) {
            music.posMs = Math.max(0, Math.min(music.durationMs, posInMS));
        }
    }

    /** -1 when the file cannot be read or its length is not told. */
    public long getMusicDurationInMS(String path) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            long frames = format.getFrameLength();
            return frames < 0 ? -1 : (long) (frames * 1000 / format.getFormat().getFrameRate());
        } catch (Exception e) {
            return -1;
        }
    }
}
