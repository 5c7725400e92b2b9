/*
 * Registers the pusher module under the JS name TX-Pusher and the preview component under
 * tx_pusher_view. It then gives the shared TXLVBPusherManager the Context that createPusher needs.
 */
package com.sun.txpro.lvb.pusher;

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

        TXLVBPusherManager.getInstance().init(context);
    }

}
