package com.velrotor.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannefen.xyh.host.Host;
import com.lannefen.xyh.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class SpeedTest {

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void speedReportsEachSecondUntilStopped() throws Exception {
        String out = Host.page(
                "Velrotor-Speed.speed(\"cb\")",
                "wait 3000",
                "Velrotor-Speed.speed(\"other\")",
                "Velrotor-Speed.stop()",
                "wait 2000");
        // one reading at once, then one a second for three seconds; nothing after stop
        assertEquals(out, 4, count(out, "\"type\":\"download\""));
        assertEquals(out, 4, count(out, "\"type\":\"upload\""));
        assertEquals(out, 2, count(out, "Velrotor-Speed.speed -> void"));
    }

    @Test
    public void samplingMeasuresBytesOverTheTimeSinceTheLastCall() throws Exception {
        SpeedManger manager = SpeedManger.getInstance();
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(0);
        Thread.sleep(5);
        long before = System.currentTimeMillis();
        manager.getDownloadSpeed();
        manager.getUploadSpeed();
        long after = System.currentTimeMillis();
        ShadowTrafficStats.setTotalRxBytes(1000 + 512000);
        ShadowTrafficStats.setTotalTxBytes(3072);
        Thread.sleep(200);
        long before2 = System.currentTimeMillis();
        float download = manager.getDownloadSpeed();
        float upload = manager.getUploadSpeed();
        long after2 = System.currentTimeMillis();
        assertTrue(String.valueOf(download), download >= 512000f * 1000 / (after2 - before) && download <= 512000f * 1000 / (before2 - after));
        assertTrue(String.valueOf(upload), upload >= 3072f * 1000 / (after2 - before) && upload <= 3072f * 1000 / (before2 - after));
    }

    @Test
    public void formatSwitchesUnitAtPowersOf1024() {
        SpeedManger manager = SpeedManger.getInstance();
        assertEquals("500B", manager.format(500.7f));
        assertEquals("-5B", manager.format(-5f));
        assertEquals("1023B", manager.format(1023f));
        assertEquals("1.0KB", manager.format(1024f));
        assertEquals("1.5KB", manager.format(1536f));
        assertEquals("1.0MB", manager.format(1024f * 1024));
        assertEquals("2.5GB", manager.format(2.5f * 1024 * 1024 * 1024));
    }

    @Test
    public void timeTaskHandlerRunsPostsAndCancelsThem() {
        List<String> ran = new ArrayList<>();
        TimeTaskHandler handler = new TimeTaskHandler();
        Runnable a = () -> ran.add("a");
        Runnable b = () -> ran.add("b");
        handler.post(a);
        handler.postDelayed(b, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a", "b"), ran);

        ran.clear();
        handler.postDelayed(a, 500);
        handler.postDelayed(b, 500);
        handler.removeCallback(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("b"), ran);

        ran.clear();
        handler.postDelayed(a, 500);
        handler.postDelayed(a, 700);
        handler.postDelayed(b, 500);
        handler.removeCallbacks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(ran.isEmpty());
        handler.post(null);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
