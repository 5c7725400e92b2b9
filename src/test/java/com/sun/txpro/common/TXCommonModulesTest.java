/*
 * Drives the TX-Pro beauty, audio-effect and device modules through the example host, one page per
 * test, and checks the printed results. The tests cover the defaults when no managers are set,
 * settings passed to a pusher's managers, a music file's progress through pause, seek and speed
 * changes, camera controls, and the codes mapped to audio and device types.
 */
package com.sun.txpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceChangerType;
import com.tencent.liteav.audio.TXAudioEffectManager.TXVoiceReverbType;
import com.tencent.liteav.device.TXDeviceManager.TXAudioRoute;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@RunWith(AppTestRunner.class)
public class TXCommonModulesTest {

    /**
     * Every test that uses a pusher creates pusher 0 with its first line.
     */
    private static final String PUSHER = "TX-Pusher.createPusher(0)";

    private static String music(String type, String data) {
        // Builds one keep-alive callback line from setMusicObserver as Host prints it, with data
        // before type; music("onStart", ...) ends in "type":"onStart"}.
        return "TX-AudioEffect.setMusicObserver callback(keep): {\"data\":{" + data + "},\"type\":\"" + type + "\"}\n";
    }

    @Test
    public void withoutThePushersManagersCallsAnswerTheirDefaults() throws Exception {
        // The managers are cleared so the calls below find none.
        TXCommonManager.getInstance().setBeautyManager(null);
        TXCommonManager.getInstance().setAudioEffectManager(null);
        TXCommonManager.getInstance().setDeviceManager(null);
        String out = Host.page("TX-Pusher.deallocate()", "TX-Pusher.getBeautyManager()", "TX-Beauty.setBeautyStyle(1)",
                "TX-Beauty.setEyeScaleLevel(3)", "TX-AudioEffect.startPlayMusic({\"id\":1,\"path\":\"/a.wav\"})",
                "TX-AudioEffect.getMusicDurationInMS(\"/a.wav\")", "TX-AudioEffect.setVoicePitch(0.5)",
                "TX-Device.isFrontCamera()", "TX-Device.isAutoFocusEnabled()", "TX-Device.setAudioRoute(1)");
        // Each fallback appears here: setters print void, the level and route setters -1,
        // startPlayMusic false and the duration -1, while the camera reports front with no
        // autofocus.
        assertTrue(out, out.contains("setBeautyStyle -> void\nTX-Beauty.setEyeScaleLevel -> -1\nTX-AudioEffect.startPlayMusic -> false\n"
                + "TX-AudioEffect.getMusicDurationInMS -> -1\nTX-AudioEffect.setVoicePitch -> void\nTX-Device.isFrontCamera -> true\n"
                + "TX-Device.isAutoFocusEnabled -> false\nTX-Device.setAudioRoute -> -1\n"));
    }

    @Test
    public void beautySettingsReachThePushersBeautyManager() throws Exception {
        // A real 2x2 image is needed because Host's start turns off decoding of invalid image
        // data, so only a real image decodes.
        File image = File.createTempFile("filter", ".PNG");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
        List<String> lines = new ArrayList<>(List.of(PUSHER, "TX-Pusher.getBeautyManager()", "TX-Beauty.setBeautyStyle(2)",
                "TX-Beauty.setBeautyLevel(5)", "TX-Beauty.setWhitenessLevel(4)", "TX-Beauty.setRuddyLevel(3)",
                "TX-Beauty.enableSharpnessEnhancement(true)", "TX-Beauty.setFilter(\"" + image + "\")",
                "TX-Beauty.setFilterStrength(0.5)", "TX-Beauty.setMotionTmpl(\"/m\")",
                "TX-Beauty.setMotionMute(true)", "TX-Beauty.setGreenScreenFile(\"/a.mp4\")", "TX-Beauty.setGreenScreenFile(\"" + image + "\")"));
        // Each name becomes a level call, so EyeScale gives TX-Beauty.setEyeScaleLevel(3).
        String[] levels = {"EyeScale", "FaceSlim", "FaceV", "Chin", "FaceShort", "FaceNarrow", "NoseSlim", "EyeLighten",
                "ToothWhiten", "WrinkleRemove", "PounchRemove", "SmileLinesRemove", "Forehead", "EyeDistance", "EyeAngle",
                "MouthShape", "NoseWing", "NosePosition", "LipsThickness", "FaceBeauty"};
        for (String level : levels) {
            lines.add("TX-Beauty.set" + level + "Level(3)");
        }
        String out = Host.page(lines.toArray(new String[0]));
        // the filter image is read from its file
        assertFalse(out, out.contains("!!"));
        // The first path gives -1 and the image file gives 0.
        assertTrue(out, out.contains("TX-Beauty.setGreenScreenFile -> -1\nTX-Beauty.setGreenScreenFile -> 0\n"));
        // Splitting yields one more piece than there are matches, so with 20 level names exactly
        // 21 calls must print '-> 0'.
        assertEquals(out, levels.length + 1, out.split("-> 0\n").length - 1);
        Files.delete(image.toPath());
    }

    @Test
    public void musicPlaysWithProgressThroughPauseSeekAndSpeedToItsEnd() throws Exception {
        File wav = File.createTempFile("music", ".wav");
        // 16000 zero bytes of 16-bit mono at 8000 Hz make 8000 frames, one second, which is why
        // the duration reads 1000 ms.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), new AudioFormat(8000, 16, 1, true, false),
                8000), AudioFileFormat.Type.WAVE, wav);
        String out = Host.page(PUSHER, "TX-Pusher.getAudioEffectManager()", "TX-AudioEffect.enableVoiceEarMonitor(true)",
                "TX-AudioEffect.setVoiceEarMonitorVolume(50)", "TX-AudioEffect.setVoiceReverbType(3)",
                "TX-AudioEffect.setVoiceChangerType(11)", "TX-AudioEffect.setVoiceCaptureVolume(80)",
                "TX-AudioEffect.getMusicDurationInMS(\"" + wav + "\")", "TX-AudioEffect.setMusicObserver(1, \"cb\")",
                "TX-AudioEffect.startPlayMusic({\"id\":1,\"path\":\"" + wav + "\"})", "wait 250", "TX-AudioEffect.pausePlayMusic(1)",
                "wait 400", "TX-AudioEffect.getMusicCurrentPosInMS(1)", "TX-AudioEffect.resumePlayMusic(1)",
                "TX-AudioEffect.seekMusicToPosInMS(1, 500)", "TX-AudioEffect.setMusicSpeedRate(1, 2.0)",
                "TX-AudioEffect.setMusicPublishVolume(1, 50)", "TX-AudioEffect.setMusicPlayoutVolume(1, 50)",
                "TX-AudioEffect.setAllMusicVolume(60)", "TX-AudioEffect.setMusicPitch(1, 0.5)", "wait 1000",
                "TX-AudioEffect.stopPlayMusic(1)", "TX-AudioEffect.startPlayMusic({\"id\":1,\"path\":\"/a.wav\"})");
        // Every progress event carries the id and the full length of 1000 ms.
        String progress = "\"id\":1,\"durationMS\":1000";
        assertTrue(out, out.contains("TX-AudioEffect.getMusicDurationInMS -> 1000\n"));
        // After 250 ms of play only the 200 ms progress event has come, and the position is still
        // 200 after the 400 ms pause.
        assertTrue(out, out.contains("TX-AudioEffect.startPlayMusic -> true\n" + music("onStart", "\"errCode\":0,\"id\":1")
                + music("onPlayProgress", "\"curPtsMS\":200," + progress)
                + "TX-AudioEffect.pausePlayMusic -> void\nTX-AudioEffect.getMusicCurrentPosInMS -> 200\n"));
        // from 500 at twice the speed: 900, then the end; a missing file is refused
        assertTrue(out, out.contains(music("onPlayProgress", "\"curPtsMS\":900," + progress) + music("onPlayProgress",
                "\"curPtsMS\":1000," + progress) + music("onComplete", "\"errCode\":0,\"id\":1") + "TX-AudioEffect.stopPlayMusic -> void\n"
                + "TX-AudioEffect.startPlayMusic -> false\n" + music("onStart", "\"errCode\":-1,\"id\":1")));
        Files.delete(wav.toPath());
    }

    @Test
    public void deviceControlsReachThePushersCamera() throws Exception {
        // startCamera(false) leaves the camera at the back, so the first isFrontCamera answers
        // false until switchCamera(true).
        String out = Host.page(PUSHER, "TX-Pusher.getDeviceManager()", "TX-Pusher.startCamera(false)",
                "TX-Device.isFrontCamera()", "TX-Device.switchCamera(true)", "TX-Device.isFrontCamera()",
                "TX-Device.getCameraZoomMaxRatio()", "TX-Device.setCameraZoomRatio(2.5)", "TX-Device.enableCameraAutoFocus(false)",
                "TX-Device.isAutoFocusEnabled()", "TX-Device.setCameraFocusPosition(10, 20)", "TX-Device.enableCameraTorch(true)",
                "TX-Device.setAudioRoute(1)");
        assertTrue(out, out.contains("isFrontCamera -> false\nTX-Device.switchCamera -> 0\nTX-Device.isFrontCamera -> true\n"));
        // No device call may return -1, which is what they answered with no device manager in the
        // first test.
        assertEquals(out, 0, out.split("-> -1").length - 1);
    }

    @Test
    public void audioAndDeviceCodesMapToTheirTypesAndOutOfRangeFallsBackToTheFirst() {
        // Codes from -1 to 12 test both ends: a reverb code from 1 to 10 and a changer code from 1
        // to 11 pick the enum value at that index, and any other code picks index 0. Code 11, for
        // example, gives the first reverb type but the changer type at index 11.
        for (int code = -1; code <= 12; code++) {
            assertEquals(TXVoiceReverbType.values()[code > 0 && code <= 10 ? code : 0], TXAudioEffectModule.convertToTXVoiceReverbType(code));
            assertEquals(TXVoiceChangerType.values()[code > 0 && code <= 11 ? code : 0], TXAudioEffectModule.convertToTXVoiceChangerType(code));
        }
        // Route 1 is the earpiece; 0 and 2 both give the speakerphone.
        assertEquals(TXAudioRoute.TXAudioRouteSpeakerphone, TXDeviceModule.convertToTXAudioRoute(0));
        assertEquals(TXAudioRoute.TXAudioRouteEarpiece, TXDeviceModule.convertToTXAudioRoute(1));
        assertEquals(TXAudioRoute.TXAudioRouteSpeakerphone, TXDeviceModule.convertToTXAudioRoute(2));
    }
}
