// Stand-in for the UGC SDK's video info reader (the SDK is a camera, encoder and player engine, not
// rebuilt): it reads what it can without decoding, the file's size and a stand-in video's duration;
// its cover is a blank frame. It needs no context.
package com.tencent.ugc;

import android.content.Context;

import java.io.File;

public class TXVideoInfoReader {

    private static final TXVideoInfoReader sInstance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return sInstance;
    }

    public static TXVideoInfoReader getInstance(Context context) {
        return sInstance;
    }

    /** Null when there is no such file. */
    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.fileSize = new File(path).length();
        info.duration = StandinVideo.duration(path);
        info.coverImage = StandinVideo.frame(0, 0);
        return info;
    }
}
