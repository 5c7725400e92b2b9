/*
 * Registers the pusher module as TX-Pusher and the preview view as tx_pusher_view, then gives the
 * manager the context it needs to create the pusher.
 */
package com.velrotor.txpro.lvb.pusher;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXLVBPusherPlugin {

    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TX-Pusher", TXLVBPusherModule.class);
            UniSDKEngine.registerComponent("tx_pusher_view", TXLVBPusherComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if registration threw, because the exception is only printed.
        TXLVBPusherManager.getInstance().init(context);
    }
}
