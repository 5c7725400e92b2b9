// Stand-in for the UGC SDK's editing types (the SDK is a camera, encoder and player engine, not
// rebuilt): plain holders that the editor, joiner and info reader take and give.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class TXVideoEditConstants {

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXAbsoluteRect {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public static class TXSubtitle {
        public Bitmap titleImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static class TXPaster {
        public Bitmap pasterImage;
        public TXRect frame;
        public long startTime;
        public long endTime;
    }

    public static class TXAnimatedPaster {
        public String animatedPasterPathFolder;
        public TXRect frame;
        public long startTime;
        public long endTime;
        public float rotation;
    }

    public static class TXRepeat {
        public long startTime;
        public long endTime;
        public int repeatTimes;
    }

    public static class TXSpeed {
        public long startTime;
        public long endTime;
        public int speedLevel;
    }

    public static class TXThumbnail {
        public int count;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXJoinerResult {
        public int retCode;
        public String descMsg;
    }

    public static class TXVideoInfo {
        public Bitmap coverImage;
        public long duration;
        public long fileSize;
        public float fps;
        public int bitrate;
        public int width;
        public int height;
        public int audioSampleRate;
    }
}
