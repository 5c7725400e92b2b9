// Stand-in for the UGC SDK's licence entry (the short-video SDK is a camera, encoder and player
// engine, not rebuilt): no licence can be verified here, so every licence is refused.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXUGCBase {

    private static final TXUGCBase sInstance = new TXUGCBase();
    private static TXUGCBaseListener sListener;

    public static TXUGCBase getInstance() {
        return sInstance;
    }

    public static void setListener(TXUGCBaseListener listener) {
        sListener = listener;
    }

    /** Always refused: the listener hears a non-zero result on the main looper. */
    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onLicenceLoaded(-1, "licence refused");
                }
            }
        });
    }

    public interface TXUGCBaseListener {
        void onLicenceLoaded(int result, String reason);
    }
}
