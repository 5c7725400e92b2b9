/*
 * Runs each TX-UGCPAGE job end to end through the host with scripted taps and waits. It checks
 * which screens open and close, the files left in the output folder and the callbacks printed.
 * Most jobs go through page(), which sets the output folder first. made() then requires exactly
 * one video and its cover in that folder and returns the video's text, which names its length in
 * ms. Jobs that pass through a first screen go on to the editor, checked by throughTheEditor;
 * tests that call Host.page directly leave the output folder unset.
 */
package com.sun.txugc.ugcpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;
import com.sun.txugc.common.util.FileUtilsTest;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoEditerActivity;
import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The jobs of TX-UGCPAGE, as a page runs them through the host. */
@RunWith(AppTestRunner.class)
public class UGCPageJobsTest {

    /**
     * The transcript line printed when a screen of this class opens; " closed" is appended when it
     * closes.
     */
    private static final String EDITOR = "screen " + TCVideoEditerActivity.class.getName();
    private static final String CUT = "screen " + TCVideoCutActivity.class.getName();

    /**
     * The folder page() hands to setVideoOutputDir; made() reads each job's results from it.
     */
    private final File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out/videos");

    /**
     * Writes a video whose text names its length, e.g. "ms: 4000"; the outputs checked below carry
     * text of the same form.
     */
    private static String video(String name, long ms) throws Exception {
        return FileUtilsTest.file(name, "stand-in video, ms: " + ms + "\n").getPath();
    }

    /** Runs the page with the output folder set first; what the host printed. */
    private String page(String... lines) throws Exception {
        // One slot more than the caller's lines, so the folder setting runs before any of them.
        String[] all = new String[lines.length + 1];
        all[0] = "TX-UGCPAGE.setVideoOutputDir(\"" + folder + "\")";
        System.arraycopy(lines, 0, all, 1, lines.length);
        return Host.page(all);
    }

    /** The one video made into the output folder, its cover beside it under the same name: its content. */
    private String made() throws Exception {
        // list() gives no set order, so sorting puts the .jpg cover ahead of the .mp4 of the same
        // base name ("j" sorts before "m").
        String[] names = folder.list();
        Arrays.sort(names);
        assertEquals(Arrays.toString(names), 2, names.length);
        // The video's name is the cover's name with .jpg turned into .mp4.
        assertEquals(names[0].replace(".jpg", ".mp4"), names[1]);
        assertTrue(new File(folder, names[0]).length() > 0);
        // The video's text without its trailing newline.
        return Files.readString(new File(folder, names[1]).toPath()).trim();
    }

    /**
     * The last message logged under the screen's simple class name; an empty log fails with an
     * index error.
     */
    private static String lastSaid(Class<?> screen) {
        List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag(screen.getSimpleName());
        return said.get(said.size() - 1).msg;
    }

    @Test
    public void checkPermissionsAnswersTheDialog() throws Exception {
        // The first dialog is denied and the second granted. Each call returns void and is then
        // answered, first with code -1 and a message, then with code 0 and an empty string.
        String out = Host.page("TX-UGCPAGE.checkPermissions(\"cb\")", "permissions deny",
                "TX-UGCPAGE.checkPermissions(\"cb\")", "permissions grant");
        assertTrue(out, out.contains("TX-UGCPAGE.checkPermissions -> void\n"
                + "TX-UGCPAGE.checkPermissions callback: {\"code\":-1,\"data\":\"相机权限被禁止啦！\"}\n"
                + "TX-UGCPAGE.checkPermissions -> void\n"
                + "TX-UGCPAGE.checkPermissions callback: {\"code\":0,\"data\":\"\"}\n"));
    }

    @Test
    public void whileTheLicenceIsRefusedTheGatedCallsStartNothingAndSetNoCallback() throws Exception {
        String edit = video("edit.mp4", 4000);
        // After the licence is refused, no line prints a callback, not even the licence
        // listener's. uploadVideo is followed directly by the editor, so none of the gated calls
        // before it opened a screen, and the editor is the only screen that opens.
        String out = Host.page("TX-UGCPAGE.setUGCLicenceListener(\"cb\")",
                "TX-UGCPAGE.setLicence(\"http://127.0.0.1/licence\", \"key\")",
                "TX-UGCPAGE.setEventCallback(\"cb\")",
                "TX-UGCPAGE.startVideoRecord({})",
                "TX-UGCPAGE.startVideoFollowRecord({\"key_video_editer_path\":\"" + edit + "\"})",
                "TX-UGCPAGE.startVideoTripleScreen({\"key_video_editer_path\":\"" + edit + "\"})",
                "TX-UGCPAGE.startVideoPicker()",
                "TX-UGCPAGE.startPicturePicker()",
                "TX-UGCPAGE.compressVideo({\"videoPath\":\"" + edit + "\"}, \"cb\")",
                "TX-UGCPAGE.uploadVideo({\"signature\":\"sig\",\"videoPath\":\"" + edit + "\"}, \"cb\")",
                "wait 1000",
                "TX-UGCPAGE.startVideoEditer({\"key_video_editer_path\":\"" + edit + "\"})",
                "tap Generate",
                "wait 1000");
        assertFalse(out, out.contains("callback"));
        assertTrue(out, out.contains("TX-UGCPAGE.uploadVideo -> void\nTX-UGCPAGE.startVideoEditer -> void\n"
                + EDITOR + "\n" + EDITOR + " closed\npage closed"));
    }

    @Test
    public void editorMakesTheVideoAndCoverIntoTheOutputFolder() throws Exception {
        // The editor's Generate button writes the video and its cover, and the 1000 ms wait lets
        // that finish before made() looks.
        String out = page("TX-UGCPAGE.startVideoEditer({\"key_video_editer_path\":\"" + video("edit.mp4", 4000) + "\"})",
                "tap Generate",
                "wait 1000");
        assertTrue(out, out.contains(EDITOR + "\n" + EDITOR + " closed\n"));
        assertEquals("stand-in video, ms: 4000", made());
        // The working folder TXUGC under the files dir is empty once the result has been moved.
        assertEquals(0, new File(RuntimeEnvironment.getApplication().getFilesDir(), "TXUGC").list().length);
    }

    @Test
    public void pictureJoinMakesAVideoOfThePictures() throws Exception {
        // Two 40 by 30 PNG pictures placed in the output folder's parent, so they never count in
        // made().
        File[] pictures = {new File(folder.getParent(), "1.png"), new File(folder.getParent(), "2.png")};
        for (File picture : pictures) {
            picture.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String join = "screen " + TCPictureJoinActivity.class.getName();
        String out = page("TX-UGCPAGE.startPictureJoin({\"pic_list\":[\"" + pictures[0] + "\",\"" + pictures[1] + "\"]})",
                "tap Join",
                "wait 1000");
        assertTrue(out, out.contains(join + "\n" + join + " closed\n"));
        // Two pictures come out as a 6000 ms video.
        assertEquals("stand-in video, ms: 6000", made());
    }

    /** Runs the call, taps the screen's button, then the editor's; the video made. */
    private String throughTheEditor(String call, String button, Class<?> screen) throws Exception {
        // Taps the first screen's button, waits for the hand-off, then taps Generate in the
        // editor; the first screen closes before the editor does.
        String out = page(call, "tap " + button, "wait 1000", "tap Generate", "wait 1000");
        String first = "screen " + screen.getName();
        assertTrue(out, out.contains(first + "\n" + EDITOR + "\n" + first + " closed\n" + EDITOR + " closed\n"));
        return made();
    }

    @Test
    public void videoJoinHandsTheJoinedVideoToTheEditor() throws Exception {
        // Joined videos of 1500 ms and 2500 ms reach the editor as one video of 1500 + 2500 = 4000
        // ms.
        assertEquals("stand-in video, ms: 4000", throughTheEditor("TX-UGCPAGE.startVideoJoin({\"multi_video\":[\""
                + video("a.mp4", 1500) + "\",\"" + video("b.mp4", 2500) + "\"]})", "Join", TCVideoJoinerActivity.class));
    }

    @Test
    public void cutHandsTheVideoUpToTheLongestCutToTheEditor() throws Exception {
        VideoCutView.sMaxVideoDuration = 1000; // left by an earlier cut: the module sets it from the video
        // The output keeps all 9000 ms, though the limit left above was 1000.
        assertEquals("stand-in video, ms: 9000", throughTheEditor("TX-UGCPAGE.startVideoCut({\"videoPath\":\""
                + video("long.mp4", 9000) + "\"})", "Cut", TCVideoCutActivity.class));
    }

    @Test
    public void nullOrMissingKeysStartNothingAndScreensWithNoVideoSayWhy() throws Exception {
        // Null params and params without the expected key open nothing for any of the four jobs.
        // The exceptions are the editor and cut given {}: each opens, finds no video, and is
        // closed with back.
        String out = page("TX-UGCPAGE.startVideoEditer(null)",
                "TX-UGCPAGE.startVideoCut(null)",
                "TX-UGCPAGE.startVideoJoin(null)",
                "TX-UGCPAGE.startPictureJoin(null)",
                "TX-UGCPAGE.startVideoJoin({\"videos\":[]})",
                "TX-UGCPAGE.startPictureJoin({})",
                "TX-UGCPAGE.startVideoEditer({})",
                "tap Generate",
                "back",
                "TX-UGCPAGE.startVideoCut({})",
                "tap Cut",
                "back");
        assertTrue(out, out.contains("TX-UGCPAGE.startPictureJoin -> void\nTX-UGCPAGE.startVideoEditer -> void\n"
                + EDITOR + "\n" + EDITOR + " closed\nTX-UGCPAGE.startVideoCut -> void\n" + CUT + "\n" + CUT + " closed\npage closed"));
        // Each screen logs its reason as the last message under its own class name.
        assertEquals("no video: nothing to generate", lastSaid(TCVideoEditerActivity.class));
        assertEquals("no video: nothing to cut", lastSaid(TCVideoCutActivity.class));
        // Neither screen wrote anything to the output folder.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void publishVideoUploadsThroughTheSharedPublisher() throws Exception {
        // Host.page is called directly, so no output folder is set. The publish without a
        // signature returns -1, and the one with a signature returns 0 and reports to the
        // listener.
        String out = Host.page("TX-UGCPAGE.setVideoPublishListener(\"cb\")",
                "TX-UGCPAGE.publishVideo({\"videoPath\":\"" + video("up.mp4", 1000) + "\"})",
                "TX-UGCPAGE.publishVideo({\"signature\":\"sig\",\"videoPath\":\"" + video("up.mp4", 1000) + "\",\"fileName\":\"mine.mp4\"})",
                "wait 2000");
        // The file's text is 25 bytes, so progress reports 25 of 25 uploaded.
        assertTrue(out, out.contains("TX-UGCPAGE.publishVideo -> -1\nTX-UGCPAGE.publishVideo -> 0\n"
                + "TX-UGCPAGE.setVideoPublishListener callback(keep): {\"data\":{\"totalBytes\":25,\"uploadBytes\":25},\"type\":\"onPublishProgress\"}\n"));
        // The completion's video URL ends in the given fileName under a generated folder segment,
        // with code 0.
        assertTrue(out, out.matches("(?s).*callback\\(keep\\): \\{\"data\":\\{.*\"videoURL\":\"http://127.0.0.1:18602/files/\\w+/mine.mp4\".*\"retCode\":0\\},\"type\":\"onPublishComplete\"}.*"));
    }
}
