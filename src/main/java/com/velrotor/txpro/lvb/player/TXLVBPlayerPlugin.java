/*
 * Registers the TX-Player module and the tx_player_view component, then hands the context to
 * TXLVBPlayerManager, which needs it before the player is first created. The manager is
 * initialized even if registration throws.
 */
package com.velrotor.txpro.lvb.player;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXLVBPlayerPlugin {

    public static void initPlugin(Context context){
        try {
            UniSDKEngine.registerModule("TX-Player", TXLVBPlayerModule.class);
            UniSDKEngine.registerComponent("tx_player_view", TXLVBPlayerComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TXLVBPlayerManager.getInstance().init(context);
    }
}
