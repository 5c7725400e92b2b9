/*
 * Runs the plugin's startup check when the host application is created: CheckUtil.enable is set
 * true first, then overwritten with the check's success flag, which the module's gated methods
 * read on every call.
 */
package com.velrotor.txugc;

import android.app.Application;

import com.velrotor.svga.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class TXUGCAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        CheckUtil.enable = true;
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean isSuccess, String message) {
                CheckUtil.enable = isSuccess;
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application application) {
    }

}
