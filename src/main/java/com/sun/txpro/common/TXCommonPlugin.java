/*
 * Registers three uni-app modules under the JS names TX-Beauty, TX-AudioEffect and TX-Device; the
 * context is unused.
 */
package com.sun.txpro.common;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXCommonPlugin {
    public static void initPlugin(Context context) {
        try {
            UniSDKEngine.registerModule("TX-Beauty", TXBeautyModule.class);
            UniSDKEngine.registerModule("TX-AudioEffect", TXAudioEffectModule.class);
            UniSDKEngine.registerModule("TX-Device", TXDeviceModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
