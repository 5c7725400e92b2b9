// Stand-in for the live-video SDK's licence entry (a licence service, not rebuilt): a licence is
// never granted; its listener always hears a refusal, on the main looper.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLiveBase {

    private static TXLiveBase sInstance;
    private static TXLiveBaseListener sListener;

    public static synchronized TXLiveBase getInstance() {
        if (sInstance == null) {
            sInstance = new TXLiveBase();
        }
        return sInstance;
    }

    public static void setListener(TXLiveBaseListener listener) {
        sListener = listener;
    }

    public void setLicence(Context context, String url, String key) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sListener != null) {
                sListener.onLicenceLoaded(-1, "licence refused");
            }
        });
    }
}
