/*
 * Hooks uni-app application startup: the main process initializes Bugly crash reporting with the
 * application, and sub-process creation does nothing.
 */
package com.velrotor.bugly;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class BuglyAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        CrashReport.initCrashReport(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }

}
