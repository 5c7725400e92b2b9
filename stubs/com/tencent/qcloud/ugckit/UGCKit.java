// Stand-in for UGCKit, the UGC SDK's screen kit (its screens are this project's own, in
// com.sun.txugc.ugcpage): it keeps the application context it is started with.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {

    private static Context sAppContext;

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    /** Null until init. */
    public static Context getAppContext() {
        return sAppContext;
    }
}
