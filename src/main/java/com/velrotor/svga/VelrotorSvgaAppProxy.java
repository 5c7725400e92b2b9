/*
 * At main-process startup, registers the SVGA player component under the tag svga_player_view and
 * initializes the shared SVGA parser with the application. A registration failure is only printed.
 * CheckUtil.enable is set to true until the check's listener reports a result, which then replaces
 * it. The player view's decode, callback and start methods do nothing while that flag is false.
 */
package com.velrotor.svga;

import android.app.Application;

import com.opensource.svgaplayer.SVGAParser;
import com.velrotor.svga.util.CheckUtil;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class VelrotorSvgaAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        try {
            UniSDKEngine.registerComponent("svga_player_view", VelrotorSvgaPlayerComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SVGAParser.Companion.shareParser().init(application);

        CheckUtil.enable = true;
        CheckUtil.getInstance().check(application, new CheckUtil.OnResultListener() {
            @Override
            public void onResult(boolean result, String error) {
                CheckUtil.enable = result;
            }
        });
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
