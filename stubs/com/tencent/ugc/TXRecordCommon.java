// Stand-in for the UGC SDK's record types (the SDK is a camera, encoder and player engine, not
// rebuilt): the recorder's settings, its result and its listeners.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.os.Bundle;

public class TXRecordCommon {

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
        public int minDuration;
        public int maxDuration;
        public boolean touchFocus;
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    public interface ITXBGMNotify {
        void onBGMStart();

        void onBGMProgress(long progress, long duration);

        void onBGMComplete(int err);
    }
}
