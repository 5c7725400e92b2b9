// Part of the live-video SDK's stand-in (V2TXLivePusherImpl, V2TXLivePlayerImpl): what a pusher and a
// player share. Settings are kept; events reach the observer on the main looper. A player of a URL
// that a pusher of the app pushes receives what that pusher sends.
package com.tencent.live2.impl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLiveDef.V2TXLiveBufferType;
import com.tencent.live2.V2TXLiveDef.V2TXLivePixelFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

abstract class LiveStream<O> {

    /** The SDK reports statistics this often. */
    static final int STATISTICS_INTERVAL_MS = 2000;
    /** The app's pushers that are pushing, by URL. */
    static final Map<String, V2TXLivePusherImpl> sPushing = new HashMap<>();
    static final List<V2TXLivePlayerImpl> sPlaying = new ArrayList<>();

    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mSettings = new HashMap<>();
    O mObserver;

    /** While the push or play runs: its statistics, every interval. */
    final Runnable mStatisticsTick = new Runnable() {
        @Override
        public void run() {
            if (running()) {
                tellStatistics();
                mHandler.postDelayed(this, STATISTICS_INTERVAL_MS);
            }
        }
    };

    abstract boolean running();

    abstract void tellStatistics();

    int keep(String name, Object value) {
        mSettings.put(name, value);
        return 0;
    }

    void tell(Consumer<O> event) {
        mHandler.post(() -> {
            if (mObserver != null) {
                event.accept(mObserver);
            }
        });
    }

    void restart(Runnable tick, int delayMs) {
        mHandler.removeCallbacks(tick);
        mHandler.postDelayed(tick, delayMs);
    }

    /** A black picture in the given form; a texture frame has no GL texture (id 0) here. */
    static V2TXLiveDef.V2TXLiveVideoFrame blankFrame(V2TXLivePixelFormat format, V2TXLiveBufferType type, int width, int height) {
        V2TXLiveDef.V2TXLiveVideoFrame frame = new V2TXLiveDef.V2TXLiveVideoFrame();
        frame.pixelFormat = format;
        frame.bufferType = type;
        frame.width = width;
        frame.height = height;
        if (type == V2TXLiveBufferType.V2TXLiveBufferTypeTexture) {
            frame.texture = new V2TXLiveDef.V2TXLiveTexture();
        } else if (type == V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer) {
            frame.buffer = ByteBuffer.allocate(width * height * 3 / 2);
        } else if (type == V2TXLiveBufferType.V2TXLiveBufferTypeByteArray) {
            frame.data = new byte[width * height * 3 / 2];
        }
        return frame;
    }

    public void setObserver(O observer) {
        mObserver = observer;
    }

    public int pauseAudio() {
        return keep("audioPaused", true);
    }

    public int resumeAudio() {
        return keep("audioPaused", false);
    }

    public int pauseVideo() {
        return keep("videoPaused", true);
    }

    public int resumeVideo() {
        return keep("videoPaused", false);
    }

    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return keep("renderRotation", rotation);
    }

    public void showDebugView(boolean isShow) {
        keep("debugView", isShow);
    }

    public int setProperty(String key, Object value) {
        return keep("property." + key, value);
    }
}
