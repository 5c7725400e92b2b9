/*
 * Runs at application start through the uni-app hook. It initializes TXCommonPlugin, TXLVBPlugin,
 * TXUGCPlugin and TXUGCPagePlugin in that order, then starts an HTTP check whose result is stored
 * in the static HttpCheckManager.enable flag.
 */
package com.sun.txpro;

import android.app.Application;

import com.sun.txpro.common.TXCommonPlugin;
import com.sun.txpro.http.HttpCheckManager;
import com.sun.txpro.lvb.TXLVBPlugin;
import com.sun.txugc.ugc.TXUGCPlugin;
import com.sun.txugc.ugcpage.TXUGCPagePlugin;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class TXProAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        TXCommonPlugin.initPlugin(application);
        TXLVBPlugin.initPlugin(application);
        TXUGCPlugin.initPlugin(application);
        TXUGCPagePlugin.initPlugin(application);
        HttpCheckManager.getInstance().check(application, new HttpCheckManager.OnResultListener() {
            @Override
            public void onResult(boolean enable, String domain) {
                // The domain argument is dropped. Until this listener runs,
                // HttpCheckManager.enable keeps whatever value it held before.
                HttpCheckManager.enable = enable;
            }
        });
    }

    /**
     * Left empty, so no plugin is initialized in sub-processes.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }
}
