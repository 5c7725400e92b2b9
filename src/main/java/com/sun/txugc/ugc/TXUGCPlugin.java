/*
 * Registers TXUGCModule with the uni-app engine under the JavaScript name "TX-UGC", then
 * initialises the record, editor, joiner and publish plugins in that order with the same context.
 */
package com.sun.txugc.ugc;

import android.content.Context;

import com.sun.txugc.ugc.editor.TXUGCEditorPlugin;
import com.sun.txugc.ugc.joiner.TXUGCJoinerPlugin;
import com.sun.txugc.ugc.publish.TXUGCPublishPlugin;
import com.sun.txugc.ugc.record.TXUGCRecordPlugin;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCPlugin {

    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TX-UGC", TXUGCModule.class);
        } catch (Exception e) {
            // A registration failure is only printed, so the sub-plugins below are still
            // initialised.
            e.printStackTrace();
        }
        //模块
        TXUGCRecordPlugin.initPlugin(context);
        TXUGCEditorPlugin.initPlugin(context);
        TXUGCJoinerPlugin.initPlugin(context);
        TXUGCPublishPlugin.initPlugin(context);
    }
}
