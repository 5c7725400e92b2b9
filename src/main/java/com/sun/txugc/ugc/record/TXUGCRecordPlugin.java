/*
 * Registers the recording module as TXUGC-Record and the preview component as record_view, then
 * gives the manager the context its recorder is fetched with.
 */
package com.sun.txugc.ugc.record;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCRecordPlugin {
    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TXUGC-Record", TXUGCRecordModule.class);
            UniSDKEngine.registerComponent("record_view", TXUGCRecordComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TXUGCRecordManager.getInstance().init(context);
    }
}
