// Stand-in for UGCKit's output paths (part of the UGC SDK's screen kit): a new video path in the
// app's own files. UGCKit's context comes only with its start, behind the licence, so the path is
// found through the running application itself.
package com.tencent.qcloud.ugckit.utils;

import android.app.ActivityThread;

import java.io.File;
import java.util.UUID;

public class VideoPathUtil {

    /** A file that is not there yet, in the TXUGC folder of the app's files (made if missing). */
    public static String generateVideoPath() {
        File folder = new File(ActivityThread.currentApplication().getFilesDir(), "TXUGC");
        folder.mkdirs();
        return new File(folder, "TXVideo_" + UUID.randomUUID() + ".mp4").getPath();
    }
}
