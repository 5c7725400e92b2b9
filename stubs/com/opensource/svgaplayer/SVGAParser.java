// Stand-in for the SVGA player library's parser: it reads the whole stream or URL off the main
// thread and answers on the main thread; empty or unreadable data is an error. Nothing is
// decoded (see SVGAVideoEntity).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SVGAParser {

    public static final Companion Companion = new Companion();

    private static final SVGAParser sShareParser = new SVGAParser();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static class Companion {
        public SVGAParser shareParser() {
            return sShareParser;
        }
    }

    /** Nothing is kept on disk here, so the context is not needed. */
    public void init(Context context) {
    }

    /**
     * The cacheKey is ignored in this stub. The library uses it to cache what it decodes. Each
     * call here also starts a fresh thread, where the library uses a shared thread pool.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback, final boolean closeInputStream) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(inputStream, closeInputStream, callback);
            }
        }, "svga-parser").start();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    read(url.openStream(), true, callback);
                } catch (IOException e) {
                    Log.e("SVGAParser", "cannot open " + url + ": " + e);
                    report(false, callback);
                }
            }
        }, "svga-parser").start();
    }

    private void read(InputStream inputStream, boolean close, ParseCompletion callback) {
        boolean readable = false;
        try {
            readable = inputStream.readAllBytes().length > 0;
        } catch (IOException e) {
            Log.e("SVGAParser", "cannot read: " + e);
        } finally {
            if (close) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        report(readable, callback);
    }

    private void report(final boolean readable, final ParseCompletion callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (readable) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
