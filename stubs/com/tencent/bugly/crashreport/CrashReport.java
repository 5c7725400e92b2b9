// Stand-in for the Bugly crash-reporting SDK: nothing is sent anywhere; it notes in the log that
// crash reporting started for the app.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context) {
        Log.i("CrashReport", "crash reporting started for " + context.getPackageName());
    }
}
