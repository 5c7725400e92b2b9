/*
 * Checks the TX-UGC page module: permission requests answered by the host's deny and grant
 * commands, the licence listener, and saving an image and a video into the album. The second test
 * drives a Host directly with its own UTF-8 PrintStream, so it can call the SDK between commands
 * and read the whole output after close.
 */
package com.sun.txugc.ugc;

import static com.sun.txugc.common.util.FileUtilsTest.album;
import static com.sun.txugc.common.util.FileUtilsTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;
import com.tencent.ugc.TXUGCBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(AppTestRunner.class)
public class TXUGCModuleTest {

    @Test
    public void permissionsAreAnsweredDeniedThenGranted() throws Exception {
        // Each checkPermissions returns void first. Its callback comes from the deny or grant
        // command that follows it: -1 with a message for deny, 0 with empty data for grant.
        String out = Host.page("TX-UGC.checkPermissions(\"cb\")", "permissions deny", "TX-UGC.checkPermissions(\"cb\")", "permissions grant");
        assertTrue(out, out.contains("callback: {\"code\":-1,\"data\":\"相机权限被禁止啦！\"}\nTX-UGC.checkPermissions -> void\n"
                + "TX-UGC.checkPermissions callback: {\"code\":0,\"data\":\"\"}"));
    }

    @Test
    public void setLicenceDoesNothingWhileRefusedTheListenerHearsTheSdkAndSavedFilesReachTheAlbum() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Host host = new Host(new PrintStream(bytes, true, "UTF-8"));
        host.start();
        host.handle("TX-UGC.setUGCLicenceListener(\"cb\")");
        host.handle("TX-UGC.setLicence(\"https://127.0.0.1/l\", \"key\")");
        host.handle("wait 50");
        // Calling the SDK directly makes it answer the listener set just above, and that answer is
        // the single onLicenceLoaded the test expects.
        TXUGCBase.getInstance().setLicence(RuntimeEnvironment.getApplication(), "https://127.0.0.1/l", "key");
        host.handle("TX-UGC.saveImage(\"" + file("shot.jpg", "picture").getPath() + "\")");
        host.handle("TX-UGC.saveVideo(\"" + file("take.mp4", "video").getPath() + "\")");
        host.close();
        // one answer only: the SDK's own, none from setLicence while the check refuses
        String out = bytes.toString("UTF-8");
        assertEquals(out, 1, out.split("onLicenceLoaded").length - 1);
        assertTrue(out, out.contains("TX-UGC.setUGCLicenceListener callback: {\"data\":{\"result\":-1,\"reason\":\"licence refused\"}"));
        // The first item in each collection carries the saved file's bytes.
        assertEquals("picture", new String(album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).get(0)));
        assertEquals("video", new String(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0)));
    }
}
