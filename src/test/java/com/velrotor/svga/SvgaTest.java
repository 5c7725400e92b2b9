/*
 * Tests the SVGA player component and module. It covers registration at start, calls gated by a
 * check that stays refused, calls that do not depend on the check, dynamic text layout, the
 * response cache and the player view's loop limit. Two tests reach gated behaviour by setting by
 * hand the state a decode would set. Main-looper time is advanced with idle, so animation timing
 * is exact to the ms.
 */
package com.velrotor.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.HttpResponseCache;
import android.os.Looper;
import android.text.StaticLayout;

import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.velrotor.svga.util.CheckUtil;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class SvgaTest {

    private static int count(String text, String part) {
        // Counts occurrences of part, including one at the very end, as in SpeedTest.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static void idle(long ms) {
        // Moves the main looper clock on by ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startRegistersThePlayerAndTheCheckIsRefused() throws Exception {
        // An empty page only starts the app, which registers the component under svga_player_view.
        Host.page();
        assertEquals(VelrotorSvgaPlayerComponent.class, UniSDKEngine.getComponent("svga_player_view"));
        // the hook set the flag until the check reported; the stand-in server refused
        assertFalse(CheckUtil.enable);
    }

    @Test
    public void gatedCallsDoNothingWhileTheCheckRefuses() throws Exception {
        File file = File.createTempFile("anim", ".svga");
        // Three arbitrary bytes; with the check refused, decodeFromPath gives no answer.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        String out = Host.page(
                "svga_player_view.decodeFromPath(\"" + file + "\", \"cb\")",
                "svga_player_view.decodeFromURL(\"http://127.0.0.1:18601/check\", \"cb\")",
                "svga_player_view.setSVGACallback(\"cb\")",
                "svga_player_view.startAnimation(null)",
                "wait 300",
                "svga_player_view.isAnimating(\"cb\")");
        // Only the isAnimating answer is printed; neither decode call nor setSVGACallback produced
        // a callback.
        assertEquals(out, 1, count(out, "callback"));
        assertTrue(out, out.contains("svga_player_view.isAnimating callback: false"));
    }

    @Test
    public void ungatedCallsAnswerAsTheCodeSays() throws Exception {
        String out = Host.page(
                "svga_player_view.setLoops(2)",
                "svga_player_view.setFillMode(\"Forward\")",
                "svga_player_view.setFillMode(\"Backward\")",
                "svga_player_view.setClearsAfterStop(false)",
                "svga_player_view.setEnableStepCallback(true)",
                "svga_player_view.pauseAnimation()",
                "svga_player_view.stopAnimation()",
                "svga_player_view.clear()",
                "svga_player_view.stepToFrame(3, true)",
                "svga_player_view.stepToPercentage(0.5, false)",
                "svga_player_view.isAnimating(\"cb\")");
        // Eleven calls give eleven void returns, since isAnimating returns void too and answers
        // through its callback.
        assertEquals(out, 11, count(out, " -> void\n"));
        assertTrue(out, out.contains("svga_player_view.isAnimating callback: false\n"));
        assertFalse(out, out.contains("!!"));
    }

    @Test
    public void dynamicCallsDoNothingWithNothingDecoded() throws Exception {
        String out = Host.page(
                "svga_player_view.setHidden(true, \"layer\")",
                "svga_player_view.setDynamicImage(\"http://127.0.0.1/a.png\", \"layer\")",
                "svga_player_view.setDynamicText({\"text\":\"hi\",\"color\":\"#ff0000\"}, \"layer\")",
                "svga_player_view.setClickArea([\"layer\"])",
                "svga_player_view.clearDynamicObjects()");
        // With nothing decoded, the five dynamic calls return void and neither answer nor fail.
        assertEquals(out, 5, count(out, " -> void\n"));
        assertFalse(out, out.contains("callback") || out.contains("!!"));
    }

    @Test
    public void dynamicTextIsLaidOutOverItsRangeOrTheWholeText() {
        Map<String, StaticLayout> texts = new HashMap<>();
        // A component with no parent and empty component data; createView supplies the view whose
        // entity is replaced below.
        VelrotorSvgaPlayerComponent component = new VelrotorSvgaPlayerComponent(
                new UniSDKInstance(RuntimeEnvironment.getApplication()), null, new AbsComponentData());
        // what a decode would set behind the check; the check itself still refuses
        ReflectionHelpers.setField(component.createView(), "mSVGADynamicEntity", new SVGADynamicEntity() {
            @Override
            public void setDynamicText(StaticLayout layoutText, String forKey) {
                texts.put(forKey, layoutText);
            }
        });
        // Start 1 and end 3 lay out only "el" of "hello", so the first line spans offsets 1 to 3.
        component.setDynamicText(JSONObject.parseObject("{\"text\":\"hello\",\"start\":1,\"end\":3,\"width\":100}"), "part");
        // Without start and end, the whole text is laid out, offsets 0 to 5.
        component.setDynamicText(JSONObject.parseObject("{\"text\":\"hello\",\"width\":100}"), "whole");
        assertEquals(1, texts.get("part").getLineStart(0));
        assertEquals(3, texts.get("part").getLineEnd(0));
        assertEquals(0, texts.get("whole").getLineStart(0));
        assertEquals(5, texts.get("whole").getLineEnd(0));
    }

    @Test
    public void enableSVGACacheInstallsAResponseCacheInThatFolder() throws Exception {
        File dir = new File(Files.createTempDirectory("svga").toFile(), "cache");
        // 1048576 bytes is 1 MB, the largest size the installed cache may reach.
        String out = Host.page("Velrotor-Svga.enableSVGACache(\"" + dir + "\", 1048576)");
        assertTrue(out, out.contains("Velrotor-Svga.enableSVGACache -> void"));
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        assertEquals(1048576, cache.maxSize());
        // The installed cache's directory field is the folder that was given.
        assertEquals(dir, ReflectionHelpers.getField(Shadow.extract(cache), "directory"));
    }

    @Test
    public void loopCountStopsTheAnimationAfterSetLoopsRepeats() throws Exception {
        AtomicReference<SVGAVideoEntity> decoded = new AtomicReference<>();
        SVGAParser.Companion.shareParser().decodeFromInputStream(new ByteArrayInputStream(new byte[]{1}), "k",
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        decoded.set(videoItem);
                    }

                    @Override
                    public void onError() {
                    }
                }, true);
        // Waits up to about a second of real time, running due looper tasks each round so a
        // completion posted to the main thread can arrive.
        for (int i = 0; i < 100 && decoded.get() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        // what a decode and setSVGACallback would do behind the check; the check itself still refuses
        VelrotorSvgaPlayerView view = new VelrotorSvgaPlayerView(RuntimeEnvironment.getApplication());
        SVGAImageView image = view.getSVGAImageView();
        image.setImageDrawable(new SVGADrawable(decoded.get(), new SVGADynamicEntity()));
        // The view itself is the image's callback, so each finished loop reaches the view's loop
        // counting.
        image.setCallback(view);

        // one loop is a second: setLoops(2) stops at the second repeat
        view.setLoops(2);
        image.startAnimation();
        // At 1990 ms the image is still in its second loop; 20 ms later, past 2000, it has
        // stopped.
        idle(1990);
        assertTrue(image.isAnimating());
        idle(20);
        assertFalse(image.isAnimating());

        // a stop midway keeps the count, and the next start resets it
        image.setImageDrawable(new SVGADrawable(decoded.get(), new SVGADynamicEntity()));
        image.startAnimation();
        idle(1500);
        image.stopAnimation();
        // Restarting through the view with null params resets the count, and the image gets a
        // fresh drawable before it starts again.
        view.startAnimation((JSONObject) null);
        image.setImageDrawable(new SVGADrawable(decoded.get(), new SVGADynamicEntity()));
        image.startAnimation();
        idle(1990);
        // Still running at 1990 ms after the restart, so the 1500 ms played before the stop were
        // not counted.
        assertTrue(image.isAnimating());

        // zero sets no limit
        view.setLoops(0);
        // Five more seconds is five more loops, and the image is still running.
        idle(5000);
        assertTrue(image.isAnimating());
    }
}
