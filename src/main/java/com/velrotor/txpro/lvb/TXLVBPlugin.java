/*
 * Registers the TX-LVB script module, then initializes the pusher and player plugins with the same
 * context. A failed module registration is printed and does not stop the pusher and player setup.
 */
package com.velrotor.txpro.lvb;

import android.content.Context;

import com.velrotor.txpro.lvb.player.TXLVBPlayerPlugin;
import com.velrotor.txpro.lvb.pusher.TXLVBPusherPlugin;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXLVBPlugin {

    public static void initPlugin(Context context){
        try {
            UniSDKEngine.registerModule("TX-LVB", TXLVBModule.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        TXLVBPusherPlugin.initPlugin(context);
        TXLVBPlayerPlugin.initPlugin(context);
    }
}
