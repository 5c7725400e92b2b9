// Part of the UGC SDK stand-in (a camera, encoder and player engine, not rebuilt): the files it
// writes. Nothing is encoded, so a video that it writes is one line of text that says how long the
// video lasts, and a picture it takes is a blank frame.
package com.tencent.ugc;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class StandinVideo {

    private static final String HEAD = "stand-in video, ms: ";
    static final int FRAME_WIDTH = 180;
    static final int FRAME_HEIGHT = 320;

    static boolean write(String path, long durationMs) {
        try {
            Files.write(prepare(path).toPath(), (HEAD + durationMs + "\n").getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The duration a stand-in video says it has; 0 for any other file, which is not decoded. */
    static long duration(String path) {
        try (InputStream in = new FileInputStream(path)) {
            String head = new String(in.readNBytes(64), StandardCharsets.UTF_8);
            return head.startsWith(HEAD) ? Long.parseLong(head.substring(HEAD.length()).trim()) : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** A blank frame, the camera's size unless a size is asked for. */
    static Bitmap frame(int width, int height) {
        return Bitmap.createBitmap(width > 0 ? width : FRAME_WIDTH, height > 0 ? height : FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    static boolean writeFrame(String path) {
        try (OutputStream out = new FileOutputStream(prepare(path))) {
            return frame(0, 0).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The file at the path, its folders made. */
    private static File prepare(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }
}
