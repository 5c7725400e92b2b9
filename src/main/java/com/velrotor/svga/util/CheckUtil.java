package com.velrotor.svga.util;

import android.content.Context;

import com.sun.txpro.http.HttpCheckManager;

/**
 * The SVGA plug-in's licence check: HttpCheckManager's check, with this plug-in's own flag. The
 * answer reaches the listener on the main thread; a refusal comes with an error text.
 */
public class CheckUtil {

    public static boolean enable = false;

    private static CheckUtil instance;

    public static CheckUtil getInstance() {
        if (instance == null) {
            synchronized (CheckUtil.class) {
                if (instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    public void check(Context context, final OnResultListener listener) {
        HttpCheckManager.getInstance().check(context, new HttpCheckManager.OnResultListener() {
            @Override
            public void onResult(boolean enable, String domain) {
                if (listener != null) {
                    listener.onResult(enable, enable ? null : "licence refused");
                }
            }
        });
    }

    public interface OnResultListener {
        void onResult(boolean result, String error);
    }
}
