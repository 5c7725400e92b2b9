/*
 * Runs a full editing session through Host.page on one source file whose text getVideoInfo reads
 * as a 3000 ms duration. The session covers preview from 2800 ms, thumbnails requested two ways,
 * processVideo, a cut generate, a second generate that is cancelled, and release. The assertions
 * look in the transcript for callbacks from the preview, thumbnail, process, generate and custom
 * process listeners, and check the written output file.
 */
package com.sun.txugc.ugc.editor;

import static com.sun.txugc.common.util.FileUtilsTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class TXUGCEditerComponentTest {

    /**
     * Returns the rest of the first line that follows start; with out "A -> {\"x\":1}\nB" and
     * start "A -> " it gives {"x":1}.
     */
    private static String line(String out, String start) {
        return out.substring(out.indexOf(start) + start.length()).split("\n")[0];
    }

    @Test
    public void aVideoIsPreviewedThumbnailedProcessedAndGeneratedFromItsCut() throws Exception {
        File video = file("source.mp4", "stand-in video, ms: 3000\n");
        // Only the first generate writes here; the second uses this path plus ".2" and is
        // cancelled.
        String output = video.getPath() + ".cut.mp4";
        String out = Host.page("TXUGC-Editer.getVideoInfo(\"" + video + "\")", "TXUGC-Editer.setVideoPath(\"" + video + "\")",
                "editer_view.initWithPreview(1)", "TXUGC-Editer.setTXVideoPreviewListener(\"cb\")",
                "TXUGC-Editer.setCustomVideoProcessListener(\"cb\")",
                "TXUGC-Editer.startPlayFromTime(2800, 0)", "wait 250", "TXUGC-Editer.setThumbnail(2, 9, 16)",
                "TXUGC-Editer.setThumbnailListener(\"cb\")", "TXUGC-Editer.getThumbnail(3, 9, 16, false, \"cb\")", "wait 350",
                "TXUGC-Editer.getThumbnail2([0, 500], 9, 16, true, \"cb\")", "wait 250",
                "TXUGC-Editer.setVideoProcessListener(\"cb\")", "TXUGC-Editer.processVideo()", "wait 550",
                "TXUGC-Editer.getVideoProcessPath()", "TXUGC-Editer.setVideoGenerateListener(\"cb\")",
                "TXUGC-Editer.setCutFromTime(500, 2000)", "TXUGC-Editer.setReverse(true)",
                "TXUGC-Editer.startEffect(1, 100)", "TXUGC-Editer.setBGM(\"" + video + "\")",
                "TXUGC-Editer.generateVideo(2, \"" + output + "\")", "wait 550",
                "TXUGC-Editer.generateVideo(2, \"" + output + ".2\")", "wait 150", "TXUGC-Editer.cancel()", "wait 500",
                "TXUGC-Editer.release()", "editer_view.stopPreview()");
        assertFalse(out, out.contains("!!"));
        assertEquals(3000, JSON.parseObject(line(out, "TXUGC-Editer.getVideoInfo -> ")).getIntValue("duration"));
        // each frame of the preview and of the generates goes through the custom process
        assertTrue(out, out.contains("\"timestamp\":3000},\"type\":\"onTextureCustomProcess\"}\n"));
        assertEquals(out, 2 + 5 + 1, out.split("onTextureCustomProcess").length - 1);
        // Preview from 2800 ms ends at 3000 ms, reported as progress 3000 right before
        // onPreviewFinished.
        assertTrue(out, out.contains("{\"data\":3000,\"type\":\"onPreviewProgress\"}\nTXUGC-Editer.setTXVideoPreviewListener"
                + " callback(keep): {\"data\":\"视频预览结束\",\"type\":\"onPreviewFinished\"}"));
        // getThumbnail(3, ...) answers through its own callback with a data array of three images.
        assertEquals(3, JSON.parseObject(line(out, "TXUGC-Editer.getThumbnail callback: ")).getJSONArray("data").size());
        assertTrue(out, out.contains("\"index\":1,\"time\":500},\"type\":\"onThumbnail\"}"));
        // The last onThumbnail, index 1 at 1500 ms, comes immediately before processVideo's
        // onProcessComplete with retCode 0.
        assertTrue(out, out.contains("\"index\":1,\"time\":1500},\"type\":\"onThumbnail\"}\nTXUGC-Editer.setVideoProcessListener"
                + " callback(keep): {\"data\":{\"descMsg\":\"\",\"retCode\":0},\"type\":\"onProcessComplete\"}"));
        // Only the first generate completes; the second is cancelled 150 ms after it starts.
        assertEquals(1, out.split("onGenerateComplete").length - 1);
        // Cutting from 500 to 2000 ms leaves 1500 ms in the output file.
        assertEquals("stand-in video, ms: 1500\n", Files.readString(new File(output).toPath()));
        assertFalse(new File(output + ".2").exists());
        assertTrue(out, out.contains("{\"data\":\"onTextureDestroyed\",\"type\":\"onTextureDestroyed\"}"));
        // the editor goes on with its own texture
        assertEquals(7, TXUGCEditerManager.getInstance().onTextureCustomProcess(7, 180, 320, 0));
    }
}
