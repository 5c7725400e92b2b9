/*
 * Registers UGCPageModule with the uni-app engine under the name "TX-UGCPAGE" and prints any
 * registration exception instead of throwing it.
 */
package com.sun.txugc.ugcpage;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCPagePlugin {
    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TX-UGCPAGE", UGCPageModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
