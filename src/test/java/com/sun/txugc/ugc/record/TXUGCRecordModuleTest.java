/*
 * Drives the recording module from a scripted host page and then checks the printed transcript and
 * the media store. Each Host.page line is either a module call, a wait in ms or a preview start.
 * The transcript shows each call's return as "name -> value" and each listener event as JSON. The
 * tests cover recording in parts with pause, resume and deletion of the last part, a recording
 * that stops at the preview's maximum length, and background-music timing together with a few
 * settings.
 */
package com.sun.txugc.ugc.record;

import static com.sun.txugc.common.util.FileUtilsTest.album;
import static com.sun.txugc.common.util.FileUtilsTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(AppTestRunner.class)
public class TXUGCRecordModuleTest {

    @Test
    public void aRecordInPartsLeavesItsVideoAndCoverAndSavesThemToTheAlbum() throws Exception {
        // An empty file whose path is the base for the video, cover and later outputs named after
        // it.
        String video = file("take.mp4", "").getPath();
        // The first part reports progress 200 before the pause. The parts come to 300 once
        // stopped, and deleting the last part leaves 200. A recording with no paths and one
        // through startRecord3 follow.
        String out = Host.page("record_view.startCameraSimplePreview({\"isFront\":true})", "TXUGC-Record.deleteAllParts()",
                "TXUGC-Record.setVideoRecordListener(\"cb\")", "TXUGC-Record.startRecord2(\"" + video + "\", \"" + video + ".jpg\")",
                "wait 250", "TXUGC-Record.pauseRecord()", "TXUGC-Record.resumeRecord()", "wait 150", "TXUGC-Record.stopRecord()",
                "TXUGC-Record.getDuration()", "TXUGC-Record.deleteLastPart()", "TXUGC-Record.getDuration()",
                "TXUGC-Record.startRecord()", "TXUGC-Record.stopRecord()",
                "TXUGC-Record.startRecord3(\"" + video + ".mp4\", \"\", \"" + video + ".png\")", "TXUGC-Record.stopRecord()");
        // The 200 ms progress event comes right before the pause returns 0.
        assertTrue(out, out.contains("{\"data\":200,\"type\":\"onRecordProgress\"}\nTXUGC-Record.pauseRecord -> 0\n"));
        // The first stop completes with the paths given to startRecord2 and code 0, and the totals
        // trace the part deletion: 300 before it, 200 after.
        assertTrue(out, out.contains("{\"data\":{\"videoPath\":\"" + video + "\",\"coverPath\":\"" + video + ".jpg\",\"descMsg\":"
                + "\"record finished\",\"retCode\":0},\"type\":\"onRecordComplete\"}\nTXUGC-Record.getDuration -> 300\n"
                + "TXUGC-Record.deleteLastPart -> void\nTXUGC-Record.getDuration -> 200"));
        // Counts occurrences of the marker: three stops give three completions, one for each
        // recording started.
        assertEquals(3, out.split("onRecordComplete").length - 1);
        // The first video in the album is the parted recording, whose content names its 300 ms
        // length.
        assertEquals("stand-in video, ms: 300\n", new String(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0)));
        // Each of the three recordings saved a cover, including the one started without paths.
        assertEquals(3, album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        // startRecord3 wrote its video and cover at the paths it was given.
        assertTrue(new File(video + ".mp4").isFile() && new File(video + ".png").isFile());
    }

    @Test
    public void aRecordEndsByItselfAtItsMaximumLengthAndTellsItsPauseAndResume() throws Exception {
        // With maxDuration 600 the recording ends by itself: 300 ms, then a pause and resume, then
        // 500 ms more, which goes past the limit (300 + 500 = 800).
        String out = Host.page("record_view.startCameraSimplePreview({\"maxDuration\":600})", "TXUGC-Record.deleteAllParts()",
                "TXUGC-Record.setVideoRecordListener(\"cb\")", "TXUGC-Record.startRecord()", "wait 300",
                "TXUGC-Record.pauseRecord()", "TXUGC-Record.resumeRecord()", "wait 500", "TXUGC-Record.getDuration()");
        String event = "TXUGC-Record.setVideoRecordListener callback(keep): {\"data\":";
        // Pause and resume are each reported as an onRecordEvent right after the call returns 0,
        // with event 1 and then event 2.
        assertTrue(out, out.contains("pauseRecord -> 0\n" + event + "{\"event\":1,\"bundle\":{}},\"type\":\"onRecordEvent\"}\n"
                + "TXUGC-Record.resumeRecord -> 0\n" + event + "{\"event\":2,"));
        // The last progress is exactly the 600 ms limit, and the completion follows it directly.
        assertTrue(out, out.contains(event + "600,\"type\":\"onRecordProgress\"}\n" + event + "{\"videoPath\""));
        // The completion comes before getDuration, which then returns the capped 600.
        assertTrue(out, out.contains("\"retCode\":0},\"type\":\"onRecordComplete\"}\nTXUGC-Record.getDuration -> 600\n"));
        assertEquals("stand-in video, ms: 600\n", new String(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0)));
    }

    @Test
    public void bgmIsTimedWithItsNotificationsAndSettingsAndSnapshotAnswer() throws Exception {
        File wav = file("bgm.wav", "");
        // 7200 frames at 8000 Hz make 0.9 s; at 16-bit mono that is 2 bytes a frame, so 14400
        // bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[14400]), new AudioFormat(8000, 16, 1, true, false),
                7200), AudioFileFormat.Type.WAVE, wav);
        // Playing from 600 ms leaves 300 ms of the 900. The script plays 150 ms, pauses for 300
        // ms, then resumes for 200 ms, and 150 + 200 passes the 300 left, so playback finishes.
        String out = Host.page("TXUGC-Record.setBGMNofifyListener(\"cb\")", "TXUGC-Record.setBGM(\"" + wav + "\")",
                "TXUGC-Record.playBGMFromTime(600, 0)", "wait 150", "TXUGC-Record.pauseBGM()", "wait 300",
                "TXUGC-Record.resumeBGM()", "wait 200", "TXUGC-Record.setZoom(9)", "TXUGC-Record.setFaceSlimLevel(3)",
                "TXUGC-Record.setReverb(2)", "TXUGC-Record.setWatermark({\"x\":0.1})", "TXUGC-Record.snapShot(\"cb\")");
        String bgm = "\nTXUGC-Record.setBGMNofifyListener callback(keep): {\"data\":";
        // Duration and progress are measured from the start time: duration 300 with progress 100
        // before the pause and 200 after the resume. Pause and resume both return true, and the
        // paused 300 ms do not count.
        assertTrue(out, out.contains(bgm + "{\"duration\":300,\"progress\":100},\"type\":\"onBGMProgress\"}\n"
                + "TXUGC-Record.pauseBGM -> true\nTXUGC-Record.resumeBGM -> true" + bgm + "{\"duration\":300,\"progress\":200},"));
        // The completion carries 0 and comes before setZoom, which returns false for zoom 9.
        assertTrue(out, out.contains(bgm + "0,\"type\":\"onBGMComplete\"}\nTXUGC-Record.setZoom -> false\n"));
        // The snapshot answers its callback with code 0 and the image data as a string.
        assertTrue(out, out.contains("TXUGC-Record.snapShot callback: {\"code\":0,\"data\":\"/9j/"));
        // No line may fail; the host marks a failed line with "!!", as the invalid traffic line in
        // SpeedTest shows.
        assertFalse(out, out.contains("!!"));
    }
}
