/*
 * Registers the live module with uni-app under the name "TX-LVB", then sets up the pusher and
 * player components.
 */
package com.sun.txpro.lvb;

import android.content.Context;

import com.sun.txpro.lvb.player.TXLVBPlayerPlugin;
import com.sun.txpro.lvb.pusher.TXLVBPusherPlugin;

import io.dcloud.feature.uniapp.UniSDKEngine;

/**
 * Function: 腾讯云插件
 */
public class TXLVBPlugin {

    public static void initPlugin(Context context) {
        try {
            // A registration failure is only printed, so the pusher and player components are
            // still set up after it.
            UniSDKEngine.registerModule("TX-LVB", TXLVBModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注册Pusher组件
        TXLVBPusherPlugin.initPlugin(context);
        // 注册Player组件
        TXLVBPlayerPlugin.initPlugin(context);
    }

}
