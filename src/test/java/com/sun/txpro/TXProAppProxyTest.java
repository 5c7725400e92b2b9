/*
 * Checks the TX-Pro plug-in's start through the example host: its hooks register each module and
 * both view components under their names, and its licence check is answered with a refusal.
 */
package com.sun.txpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txpro.http.HttpCheckManager;

import io.dcloud.feature.uniapp.UniSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class TXProAppProxyTest {

    @Test
    public void startRegistersTheModulesAndTheLicenceServerRefuses() throws Exception {
        // Any call makes the page run the start; the error printed shows that the name was found.
        String out = Host.page("TX-Pro.missing()");
        assertTrue(out, out.contains("TX-Pro.missing !! no such method"));
        String[] modules = {"TX-Beauty", "common.TXBeautyModule", "TX-AudioEffect", "common.TXAudioEffectModule",
                "TX-Device", "common.TXDeviceModule", "TX-LVB", "lvb.TXLVBModule", "TX-Pusher", "lvb.pusher.TXLVBPusherModule",
                "TX-Player", "lvb.player.TXLVBPlayerModule"};
        // The array holds pairs, a module name and then its class under com.sun.txpro, so the loop
        // steps by two: TX-Beauty maps to com.sun.txpro.common.TXBeautyModule.
        for (int i = 0; i < modules.length; i += 2) {
            assertEquals("com.sun.txpro." + modules[i + 1], UniSDKEngine.getModule(modules[i]).getName());
        }
        assertEquals("com.sun.txpro.lvb.pusher.TXLVBPusherComponent", UniSDKEngine.getComponent("tx_pusher_view").getName());
        assertEquals("com.sun.txpro.lvb.player.TXLVBPlayerComponent", UniSDKEngine.getComponent("tx_player_view").getName());
        // the check reached the stand-in server (a failure would be logged first) and was refused
        assertEquals("licence check for com.lannefen.xyh: refused", ShadowLog.getLogsForTag("HttpCheckManager").get(0).msg);
        // The refusal leaves the shared enable flag false.
        assertFalse(HttpCheckManager.enable);
    }
}
