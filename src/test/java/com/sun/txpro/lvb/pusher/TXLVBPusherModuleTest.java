/*
 * Runs pusher commands through Host.page, which executes each command string in turn on one page
 * and returns the printed transcript. The tests then check that transcript for "name -> result"
 * lines and for listener callbacks that begin with EVENT. The first test follows a pusher
 * lifecycle: calls made before any pusher exists, a second and third createPusher, and the page
 * closing. The second test sends every setting, capture and snapshot call and checks what reaches
 * the listener. Expected lines are built with status and counted with count, so both tests depend
 * on the exact transcript format.
 */
package com.sun.txpro.lvb.pusher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@RunWith(AppTestRunner.class)
public class TXLVBPusherModuleTest {

    /**
     * Prefix of every kept listener callback in the transcript; an expected event is this prefix
     * followed by its JSON tail.
     */
    private static final String EVENT = "TX-Pusher.setPushListener callback(keep): {\"data\":";
    /**
     * The single push command used throughout, so every startPush line in the transcript comes
     * from the same URL.
     */
    private static final String PUSH = "TX-Pusher.startPush(\"rtmp://127.0.0.1/live/a\")";

    /**
     * Counts literal, non-overlapping occurrences. Pattern.quote makes characters such as "(" or
     * "." literal, and the -1 limit keeps trailing empty pieces so a match at the very end still
     * counts: "x->0\nx->0\n" split on "->0\n" gives three pieces, so 2.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /**
     * Builds one onPushStatusUpdate line with a trailing newline, so expected sequences join by
     * plain concatenation; status("connected", 2) ends in
     * {"msg":"connected","status":2,"extraInfo":{}},"type":"onPushStatusUpdate"} followed by a
     * newline.
     */
    private static String status(String msg, int status) {
        return EVENT + "{\"msg\":\"" + msg + "\",\"status\":" + status + ",\"extraInfo\":{}},\"type\":\"onPushStatusUpdate\"}\n";
    }

    @Test
    public void livePushRunsFromPreviewToStopAndStopsWhenThePageCloses() throws Exception {
        // The first deallocate, push and preview come before createPusher, and preview starts
        // twice in a row after it, so both the no-pusher answer and the already-previewing answer
        // appear in the transcript.
        String out = Host.page("TX-Pusher.deallocate()", PUSH, "tx_pusher_view.startCameraPreview()",
                "TX-Pusher.createPusher(0)", "TX-Pusher.setPushListener(\"cb\")", "tx_pusher_view.startCameraPreview()",
                "tx_pusher_view.startCameraPreview()", "TX-Pusher.startCamera(true)", "TX-Pusher.startMicrophone()", PUSH,
                "TX-Pusher.isPushing()", "TX-Pusher.pauseAudio()", "TX-Pusher.pauseVideo()", "TX-Pusher.resumeAudio()",
                "TX-Pusher.resumeVideo()", "TX-Pusher.stopPush()", "TX-Pusher.isPushing()", "tx_pusher_view.stopCameraPreview()",
                "tx_pusher_view.startCameraPreview()", "TX-Pusher.createPusher(1)", "TX-Pusher.setPushListener(\"cb\")", PUSH,
                "TX-Pusher.deallocate()", "TX-Pusher.createPusher(0)", "TX-Pusher.setPushListener(\"cb\")", PUSH);
        // Without a pusher, startPush and startCameraPreview both answer -1.
        assertTrue(out, out.contains("TX-Pusher.startPush -> -1\ntx_pusher_view.startCameraPreview -> -1\n"));
        // A second preview while one is running answers -1.
        assertTrue(out, out.contains("tx_pusher_view.startCameraPreview -> 0\ntx_pusher_view.startCameraPreview -> -1\n"));
        assertTrue(out, out.contains(EVENT + "\"onCaptureFirstVideoFrame\""));
        assertTrue(out, out.contains(EVENT + "\"onCaptureFirstAudioFrame\""));
        // A successful push answers 0 and then reports connecting (1) and connected (2), in that
        // order.
        String connect = "TX-Pusher.startPush -> 0\n" + status("connecting", 1) + status("connected", 2);
        assertTrue(out, out.contains(connect + "TX-Pusher.isPushing -> 1\n"));
        // Exactly four lines end this way: the pause and resume of audio and of video, each
        // answering 0. Any other command whose name ends in Video or Audio and answers 0 would
        // change this count.
        assertEquals(out, 4, count(out, "Video -> 0\n") + count(out, "Audio -> 0\n"));
        // After stopPush the push is reported disconnected (0) before isPushing answers 0, and
        // preview can start again after stopCameraPreview.
        assertTrue(out, out.contains("TX-Pusher.stopPush -> 0\n" + status("disconnected", 0) + "TX-Pusher.isPushing -> 0\n"
                + "tx_pusher_view.stopCameraPreview -> void\ntx_pusher_view.startCameraPreview -> 0\n"));
        // deallocate ends the push of the pusher it drops
        assertTrue(out, out.contains(connect + "TX-Pusher.deallocate -> void\n" + status("disconnected", 0)));
        // a new pusher reports once the listener is set again; closing the page stops it
        assertTrue(out, out.contains("TX-Pusher.setPushListener -> void\n" + connect + status("disconnected", 0) + "page closed"));
    }

    @Test
    public void pushSettingsEventsSnapshotAndCustomCaptureReachTheListener() throws Exception {
        // A 4x4 PNG on disk serves as both the watermark and the virtual camera image; it is
        // deleted only after the page has run.
        File image = File.createTempFile("mark", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        // startVirtualCamera gets one real path and one path that does not exist, and the second
        // must be the only command in the run that answers -1.
        String out = Host.page("TX-Pusher.createPusher(1)", "TX-Pusher.setPushListener(\"cb\")",
                "TX-Pusher.setVideoQuality({\"videoResolution\":\"320x240\",\"videoResolutionMode\":0,\"videoFps\":10})",
                "TX-Pusher.setAudioQuality(2)", "TX-Pusher.setRenderMirror(1)", "TX-Pusher.setEncoderMirror(true)",
                "TX-Pusher.setRenderRotation(1)", "TX-Pusher.setWatermark(\"" + image + "\", 0.1, 0.1, 0.2)",
                "TX-Pusher.showDebugView(true)", "TX-Pusher.setProperty(\"enableAudioAEC\", true)",
                "TX-Pusher.enableVolumeEvaluation(100)", "TX-Pusher.enableCustomAudioCapture(true)",
                "TX-Pusher.sendCustomAudioFrame({\"data\":\"zz\",\"sampleRate\":48000,\"channel\":1})", "wait 250",
                "TX-Pusher.enableVolumeEvaluation(0)", "TX-Pusher.snapshot()", PUSH, "TX-Pusher.sendSeiMessage(5, \"hello\")",
                "TX-Pusher.setMixTranscodingConfig({\"videoWidth\":360,\"mixStreams\":[{\"userId\":\"a\",\"inputType\":1}]})",
                "TX-Pusher.startScreenCapture()", "TX-Pusher.stopScreenCapture()", "TX-Pusher.startVirtualCamera(\"" + image + "\")",
                "TX-Pusher.startVirtualCamera(\"/missing.png\")", "TX-Pusher.stopVirtualCamera()",
                "TX-Pusher.enableCustomVideoCapture(true)", "TX-Pusher.sendCustomVideoFrame({\"bufferType\":2,\"data\":\"ab\"})",
                "TX-Pusher.startCamera(true)", "TX-Pusher.enableCustomVideoProcess(true, 4, 3)", "wait 150",
                "TX-Pusher.enableCustomVideoProcess(false, 4, 3)");
        image.delete();
        // every setting is taken; only the image that is not there is refused
        assertEquals(out, 1, count(out, "-> -1"));
        assertTrue(out, out.contains("TX-Pusher.startVirtualCamera -> -1"));
        // "zz" is the sample 0x7a7a: 95 of 100
        assertEquals(out, 2, count(out, EVENT + "95,\"type\":\"onMicrophoneVolumeUpdate\"}"));
        // a JPEG, in Base64
        assertTrue(out, out.matches("(?s).*\\{\"data\":\"/9j/[^\"]*\",\"type\":\"onSnapshotComplete\"}.*"));
        // The mix transcoding config is acknowledged with code 0 and an empty message.
        assertTrue(out, out.contains(EVENT + "{\"msg\":\"\",\"code\":0},\"type\":\"onSetMixTranscodingConfig\"}"));
        // The frame the custom process sees: 320x240 as set by setVideoQuality, with texture id 0.
        // Both source and destination are expected to match it.
        String frame = "{\"pixelFormat\":2,\"bufferType\":3,\"rotation\":0,\"width\":320,\"textureId\":0,\"height\":240}";
        // textures have their GL context from before the first frame until processing is off
        assertTrue(out, out.contains(EVENT + "\"onGLContextCreated\",\"type\":\"onGLContextCreated\"}\n" + EVENT + "{\"srcFrame"));
        assertTrue(out, out.contains("Process -> 0\n" + EVENT + "\"onGLContextDestroyed\""));
        // Between enableCustomVideoProcess(true, 4, 3) and its disabling after the 150 ms wait,
        // exactly two processed frames are reported.
        assertEquals(out, 2, count(out, EVENT + "{\"srcFrame\":" + frame + ",\"dstFrame\":" + frame + "},\"type\":\"onProcessVideoFrame\"}"));
    }
}
