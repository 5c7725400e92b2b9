/*
 * Registers the editor module as "TXUGC-Editer" and the preview component as "editer_view", then
 * gives the manager the context it needs to create the editor.
 */
package com.sun.txugc.ugc.editor;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCEditorPlugin {

    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TXUGC-Editer", TXUGCEditerModule.class);
            UniSDKEngine.registerComponent("editer_view", TXUGCEditerComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TXUGCEditerManager.getInstance().init(context);
    }

}
