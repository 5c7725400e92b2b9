/*
 * Drives the live module through the project's Host harness, which runs page commands and records
 * each call's callback and return lines as text. One test checks the permission check's answers
 * after a scripted deny and grant. The other checks that the licence call reports nothing while
 * the HTTP check is off, yet the listener still forwards what the SDK reports.
 */
package com.sun.txpro.lvb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txpro.http.HttpCheckManager;
import com.tencent.rtmp.TXLiveBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(AppTestRunner.class)
public class TXLVBModuleTest {

    @Test
    public void checkPermissionsAnswersTheFirstDeniedPermissionThenZeroOnceGranted() throws Exception {
        // After a denial, the check answers code -1 with the camera permission's message.
        String out = Host.page("TX-LVB.checkPermissions(\"cb\")", "permissions deny");
        assertTrue(out, out.contains("TX-LVB.checkPermissions callback: {\"code\":-1,\"data\":\"相机权限被禁止啦！\"}"));
        out = Host.page("TX-LVB.checkPermissions(\"cb\")", "permissions grant", "TX-LVB.checkPermissions(\"cb\")");
        // the second check asks nothing: all are granted
        assertTrue(out, out.contains("TX-LVB.checkPermissions callback: {\"code\":0,\"data\":\"\"}\n"
                + "TX-LVB.checkPermissions callback: {\"code\":0,\"data\":\"\"}\nTX-LVB.checkPermissions -> void"));
    }

    @Test
    public void setLicenceDoesNothingWhileTheCheckRefusesAndTheListenerHearsTheSdk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An autoflushing UTF-8 stream lets the output be read back as it is written.
        Host host = new Host(new PrintStream(bytes, true, "UTF-8"));
        host.start();
        // The check being off is the precondition for setLicence doing nothing.
        assertFalse(HttpCheckManager.enable);
        host.handle("TX-LVB.setLiveLicenceListener(\"cb\")");
        host.handle("TX-LVB.setLicence(\"https://127.0.0.1/licence\", \"key\")");
        // Gives any asynchronous licence callback time to arrive before the output is read.
        host.handle("wait 50");
        assertFalse(bytes.toString("UTF-8"), bytes.toString("UTF-8").contains("onLicenceLoaded"));
        // what the SDK tells its listener reaches the page
        TXLiveBase.getInstance().setLicence(RuntimeEnvironment.getApplication(), "https://127.0.0.1/licence", "key");
        host.handle("wait 50");
        host.close();
        assertTrue(bytes.toString("UTF-8"), bytes.toString("UTF-8").contains("TX-LVB.setLiveLicenceListener callback: "
                + "{\"data\":{\"result\":-1,\"reason\":\"licence refused\"},\"type\":\"onLicenceLoaded\"}"));
    }
}
