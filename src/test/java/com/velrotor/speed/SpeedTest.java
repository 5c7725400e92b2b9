/*
 * Tests the speed reporter through the host, its byte-count formatting, and the handler it uses
 * for timed tasks. The host's traffic lines set the received and sent byte totals. The reporter
 * answers its callback with one download and one upload reading at once and then each second until
 * stop. TimeTaskHandler runs posted runnables on the main looper, which the test advances by hand.
 */
package com.velrotor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class SpeedTest {

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end of text is still
        // counted.
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void speedReportsEachSecondUntilStopped() throws Exception {
        // "traffic x 1" is not a number and is rejected. Calling speed again returns void but adds
        // no readings, since the totals stay at four.
        String out = Host.page(
                "Velrotor-Speed.speed(\"cb\")",
                "traffic 1000 0",
                "wait 1000",
                "traffic 513000 3072",
                "wait 1000",
                "wait 1000",
                "traffic x 1",
                "Velrotor-Speed.speed(\"other\")",
                "Velrotor-Speed.stop()",
                "wait 2000");
        // one reading at once, then one a second for three seconds; nothing after stop
        assertEquals(out, 4, count(out, "\"type\":\"download\""));
        assertEquals(out, 4, count(out, "\"type\":\"upload\""));
        assertEquals(out, 2, count(out, "Velrotor-Speed.speed -> void"));
        assertTrue(out, out.contains("traffic !! "));
        // the bytes since the last reading over the time since it: 512000 B and 3072 B in about a second
        Matcher download = Pattern.compile("\"data\":\"([\\d.]+)KB\",\"type\":\"download\"").matcher(out);
        Matcher upload = Pattern.compile("\"data\":\"([\\d.]+)KB\",\"type\":\"upload\"").matcher(out);
        assertTrue(out, download.find() && upload.find());
        // 512000 B / 1024 = 500 KB, allowed within 100; 3072 B / 1024 = 3 KB, allowed within 0.6.
        assertTrue(out, Math.abs(Float.parseFloat(download.group(1)) - 500) < 100);
        assertTrue(out, Math.abs(Float.parseFloat(upload.group(1)) - 3) < 0.6);
    }

    @Test
    public void formatSwitchesUnitAtPowersOf1024() {
        SpeedManger manager = SpeedManger.getInstance();
        // Below 1024 the value shows as whole bytes with the fraction dropped, so 500.7 gives 500;
        // negatives stay in bytes.
        assertEquals("500B", manager.format(500.7f));
        assertEquals("-5B", manager.format(-5f));
        assertEquals("1023B", manager.format(1023f));
        // From 1024 up, each unit step divides by 1024 and shows one decimal: 1536 / 1024 = 1.5KB.
        assertEquals("1.0KB", manager.format(1024f));
        assertEquals("1.5KB", manager.format(1536f));
        assertEquals("1.0MB", manager.format(1024f * 1024));
        // 2.5 * 1024^3 is divided by 1024 three times to give 2.5GB.
        assertEquals("2.5GB", manager.format(2.5f * 1024 * 1024 * 1024));
    }

    @Test
    public void timeTaskHandlerRunsPostsAndCancelsThem() {
        List<String> ran = new ArrayList<>();
        TimeTaskHandler handler = new TimeTaskHandler();
        Runnable a = () -> ran.add("a");
        Runnable b = () -> ran.add("b");
        // post and postDelayed with 0 both run on the next idle of the main looper, in posting
        // order.
        handler.post(a);
        handler.postDelayed(b, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), ran);

        ran.clear();
        handler.postDelayed(a, 500);
        handler.postDelayed(b, 500);
        // removeCallback drops only the runnable given, so b alone runs after 600 ms.
        handler.removeCallback(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("b"), ran);

        ran.clear();
        handler.postDelayed(a, 500);
        // a is posted twice; removeCallbacks drops every pending task, both copies of a included.
        handler.postDelayed(a, 700);
        handler.postDelayed(b, 500);
        handler.removeCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(ran.isEmpty());
        // Posting null queues nothing, so the looper stays idle.
        handler.post(null);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
