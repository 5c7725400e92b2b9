// Part of the UGC SDK stand-in (a camera, encoder and player engine, not rebuilt): moves a position
// forward in steps on the main looper, the way a player, recorder or encoder reports its progress.
package com.tencent.ugc;

import android.os.Handler;
import android.os.Looper;

class StandinClock {

    static final long STEP_MS = 100;

    interface Listener {
        void onStep(long position);

        void onEnd();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private long mPosition;
    private long mEnd;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            Listener listener = mListener;
            mPosition = mEnd < 0 ? mPosition + STEP_MS : Math.min(mEnd, mPosition + STEP_MS);
            boolean ended = ended();
            if (ended) {
                mRunning = false;
            } else {
                mHandler.postDelayed(this, STEP_MS);
            }
            listener.onStep(mPosition);
            if (ended) {
                listener.onEnd();
            }
        }
    };

    /** Runs from a position to an end (a negative end: on until stopped), one step at least. */
    void start(long from, long end, Listener listener) {
        stop();
        mPosition = from;
        mEnd = end;
        mListener = listener;
        mRunning = true;
        mHandler.postDelayed(mTick, STEP_MS);
    }

    void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    void resume() {
        if (mListener != null && !mRunning && !ended()) {
            mRunning = true;
            mHandler.postDelayed(mTick, STEP_MS);
        }
    }

    void stop() {
        pause();
        mListener = null;
    }

    void seek(long position) {
        mPosition = position;
    }

    long position() {
        return mPosition;
    }

    private boolean ended() {
        return mEnd >= 0 && mPosition >= mEnd;
    }
}
