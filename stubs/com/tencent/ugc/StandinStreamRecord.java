// Part of the live-video SDK stand-in (TXLivePusher, TXLivePlayer; the SDK is an encoder engine,
// not rebuilt): records the pushed or played stream. Nothing is encoded: it times the record on
// the main looper, and stop writes a stand-in video as long as the record ran and reports it.
package com.tencent.ugc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class StandinStreamRecord {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final StandinClock mClock = new StandinClock();
    private TXRecordCommon.ITXVideoRecordListener mListener;
    /** Null while nothing is recording. */
    private String mPath;

    public void setListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mListener = listener;
    }

    /** -1 without a path or while a record is under way. */
    public int start(String path) {
        if (TextUtils.isEmpty(path) || mPath != null) {
            return -1;
        }
        mPath = path;
        mClock.start(0, -1, new StandinClock.Listener() {
            @Override
            public void onStep(long position) {
                if (mListener != null) {
                    mListener.onRecordProgress(position);
                }
            }

            @Override
            public void onEnd() {
            }
        });
        return 0;
    }

    /** Writes the video and reports the result; -1 when nothing is recording. */
    public int stop() {
        if (mPath == null) {
            return -1;
        }
        mClock.stop();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        boolean written = StandinVideo.write(mPath, mClock.position());
        result.retCode = written ? 0 : -1;
        result.descMsg = written ? "record finished" : "could not write " + mPath;
        result.videoPath = mPath;
        mPath = null;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onRecordComplete(result);
            }
        });
        return 0;
    }
}
