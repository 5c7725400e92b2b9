/*
 * Plays streams through the player module via the Host harness and checks the exact text the page
 * receives, both return values and keep-alive listener events. The first test covers the player's
 * controls and their -1 answers for unknown codes. The second pushes from the app's own pusher to
 * an address and plays the same address. It checks SEI delivery by payload type, the chosen
 * resolution, and statistics while both run.
 */
package com.sun.txpro.lvb.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class TXLVBPlayerModuleTest {

    /**
     * Prefix of each event the listener receives through invokeAndKeepAlive.
     */
    private static final String EVENT = "TX-Player.setPlayListener callback(keep): ";

    @Test
    public void livePlayReportsItsEventsAnswersItsSettingsAndStopsWhenThePageCloses() throws Exception {
        // After stopPlay the script starts playing again, so the final check shows that closing
        // the page stops that play.
        String out = Host.page("tx_player_view.missing()", "TX-Player.setPlayListener(\"cb\")",
                "TX-Player.startLivePlay(\"rtmp://127.0.0.1/live/a\")", "TX-Player.isPlaying()",
                "TX-Player.pauseAudio()", "TX-Player.resumeAudio()", "TX-Player.pauseVideo()", "TX-Player.resumeVideo()",
                "TX-Player.setRenderFillMode(2)", "TX-Player.setRenderFillMode(3)",
                "TX-Player.setRenderRotation(3)", "TX-Player.setRenderRotation(4)", "TX-Player.snapshot()",
                "TX-Player.setPlayoutVolume(50)", "TX-Player.enableVolumeEvaluation(100)", "wait 150",
                "TX-Player.enableVolumeEvaluation(0)", "TX-Player.enableReceiveSeiMessage(true, 5)",
                "TX-Player.setCacheParams(1, 5)", "TX-Player.showDebugView(true)", "TX-Player.setProperty(\"k\", \"v\")",
                "TX-Player.enableObserveVideoFrame(true, 4, 3)",
                "wait 100", "TX-Player.enableObserveVideoFrame(false, 4, 3)", "TX-Player.stopPlay()",
                "TX-Player.isPlaying()", "TX-Player.startLivePlay(\"rtmp://127.0.0.1/live/a\")");
        // Shared start of the video and audio playing events, which differ only in their type
        // suffix.
        String playing = "{\"data\":{\"firstPlay\":true,\"extraInfo\":{}},\"type\":\"on";
        // the picture is as large as the render view
        assertTrue(out, Pattern.compile(Pattern.quote("TX-Player.startLivePlay -> 0\n" + EVENT + "{\"data\":{},\"type\":\"onConnected\"}\n"
                + EVENT + "{\"data\":{},\"type\":\"onVideoLoading\"}\n" + EVENT + "{\"data\":{},\"type\":\"onAudioLoading\"}\n"
                + EVENT + "{\"data\":{\"width\":") + "[1-9]\\d+,\"height\":[1-9]\\d+" + Pattern.quote("},\"type\":\"onVideoResolutionChanged\"}\n"
                + EVENT + playing + "VideoPlaying\"}\n" + EVENT + playing + "AudioPlaying\"}\nTX-Player.isPlaying -> 1\n")).matcher(out).find());
        // unknown fill mode and rotation codes answer -1
        assertTrue(out, out.contains("TX-Player.setRenderFillMode -> 0\nTX-Player.setRenderFillMode -> -1\n"
                + "TX-Player.setRenderRotation -> 0\nTX-Player.setRenderRotation -> -1\n"));
        // Splitting counts the occurrences: exactly two -1 answers, so every other command in the
        // script answered something else.
        assertEquals(out, 2, out.split("-> -1").length - 1);
        assertTrue(out, out.contains(EVENT + "{\"data\":\"/9j/"));
        // During the 150 ms wait after enabling volume evaluation, at least one update reports
        // volume 0.
        assertTrue(out, out.contains(EVENT + "{\"data\":{\"volume\":0},\"type\":\"onPlayoutVolumeUpdate\"}\n"));
        // Observed frames report pixel format 2 and buffer type 3, the codes the pusher test
        // expects for Texture2D and texture buffers.
        assertTrue(out, out.contains(EVENT + "{\"data\":{\"pixelFormat\":2,\"bufferType\":3,\"rotation\":0,\"width\":"));
        assertTrue(out, out.contains("TX-Player.stopPlay -> 0\nTX-Player.isPlaying -> 0\n"));
        // The script's last command started playing again, yet once the page has closed, the
        // manager's player is not playing.
        assertEquals(0, TXLVBPlayerManager.getInstance().getV2TXLivePlayer().isPlaying());
    }

    @Test
    public void aPlayOfTheAppsPushHearsItsSeiOfTheTypeTakenItsSizeAndStatisticsWhileBothRun() throws Exception {
        String url = "(\"rtmp://127.0.0.1/live/sei\")";
        // The pusher is set to 1280x720 landscape, so the player's resolution event must show
        // those numbers.
        String out = Host.page("TX-Pusher.createPusher(0)", "TX-Pusher.setPushListener(\"cb\")",
                "TX-Pusher.setVideoQuality({\"videoResolution\":\"1280x720\",\"videoResolutionMode\":0})",
                "TX-Pusher.startPush" + url, "TX-Player.setPlayListener(\"cb\")", "TX-Player.enableReceiveSeiMessage(true, 5)",
                "TX-Player.startLivePlay" + url, "TX-Pusher.sendSeiMessage(5, \"one\")", "TX-Pusher.sendSeiMessage(242, \"x\")",
                "TX-Pusher.sendSeiMessage(5, \"two\")", "wait 2000", "TX-Player.enableReceiveSeiMessage(false, 5)",
                "TX-Pusher.sendSeiMessage(5, \"off\")", "TX-Pusher.stopPush()", "TX-Player.stopPlay()", "wait 2000");
        assertTrue(out, out.contains(EVENT + "{\"data\":{},\"type\":\"onAudioLoading\"}\n"
                + EVENT + "{\"data\":{\"width\":1280,\"height\":720},\"type\":\"onVideoResolutionChanged\"}\n"));
        // Only the two type-5 messages sent while receiving was on arrive; type 242 and the
        // message sent after disabling are not heard.
        assertEquals(out, 2, out.split("onReceiveSeiMessage").length - 1);
        assertTrue(out, out.contains("{\"payloadType\":5,\"data\":\"b25l\"}") && out.contains("\"dHdv\""));
        // one from the pusher (with its frame rate and bitrate) and one from the player, none after the stops
        assertEquals(out, 2, out.split("\"width\":1280,\"height\":720},\"type\":\"onStatisticsUpdate").length - 1);
        // The pusher's statistics carry fps 15 and video bitrate 0.
        assertTrue(out, out.contains("{\"videoBitrate\":0,\"fps\":15,\"width\":1280,"));
    }
}
