/*
 * Registers the module as "TX-Player" and the view component as "tx_player_view", then gives the
 * manager its context; a registration failure is only printed, and init still runs.
 */
package com.sun.txpro.lvb.player;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXLVBPlayerPlugin {

    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TX-Player", TXLVBPlayerModule.class);
            UniSDKEngine.registerComponent("tx_player_view", TXLVBPlayerComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TXLVBPlayerManager.getInstance().init(context);
    }
}
