/*
 * Checks how the event manager rewrites success events before passing them to the page callback.
 * Before each test the singleton is cleared and given a callback that collects into EVENTS and
 * rejects invoke, so every event must keep the callback alive. With no output folder, data passes
 * unchanged. Once a folder is set, the three success events move the video and cover into it under
 * one new name and other events pass unchanged. A video that fails to copy keeps its old path.
 */
package com.sun.txugc.ugcpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txugc.common.util.FileUtilsTest;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VelrotorEventManagerTest {

    /** What the page's event callback heard. */
    public static final List<JSONObject> EVENTS = new ArrayList<>();

    /** A fresh manager (no output folder) whose events go to EVENTS. */
    @Before
    public void freshManager() throws Exception {
        // Clears the private static instance so getInstance builds a new manager without the
        // output folder an earlier test set.
        Field instance = VelrotorEventManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // EVENTS is static and shared across tests, so it is emptied along with the singleton.
        EVENTS.clear();
        VelrotorEventManager.getInstance().setEventCallback(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // Any event delivered through invoke fails the test.
                throw new AssertionError("events keep the callback alive");
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                EVENTS.add((JSONObject) data);
            }
        });
    }

    /**
     * Event data pointing at real video and cover files under outputPath and coverPath.
     */
    private static JSONObject result(String video, String cover) throws Exception {
        JSONObject data = new JSONObject();
        data.put("outputPath", FileUtilsTest.file(video, "video").getPath());
        data.put("coverPath", FileUtilsTest.file(cover, "cover").getPath());
        return data;
    }

    @Test
    public void theThreeSuccessEventsMoveTheirFilesUnderOneNewNameOnceAFolderIsSet() throws Exception {
        JSONObject before = result("v0.mp4", "c0.jpg");
        // The manager gets a copy, so before stays as it was for comparison; with no folder set
        // the data arrives unchanged.
        VelrotorEventManager.getInstance().onEventNotify("onVideoRecordSuccess", before.clone());
        assertEquals(before, EVENTS.get(0).getJSONObject("data"));

        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out/videos");
        // Setting the folder creates it.
        VelrotorEventManager.getInstance().setVideoOutputDir(folder.getPath());
        assertTrue(folder.isDirectory());
        String[] events = {"onVideoRecordSuccess", "onVideoEditerSuccess", "onPictureJoinSuccess", "onOtherEvent"};
        for (int i = 0; i < events.length; i++) {
            JSONObject data = result("v" + (i + 1) + ".mp4", "c" + (i + 1) + ".jpg");
            String video = data.getString("outputPath");
            VelrotorEventManager.getInstance().onEventNotify(events[i], data.clone());
            JSONObject event = EVENTS.get(i + 1);
            assertEquals(events[i], event.getString("type"));
            String moved = event.getJSONObject("data").getString("outputPath");
            String cover = event.getJSONObject("data").getString("coverPath");
            // Indices 0 to 2 are the success events; index 3 is the other event.
            if (i < 3) {
                assertEquals(folder.getPath(), new File(moved).getParent());
                // Video and cover share one base name: the cover path is the video path with .mp4
                // turned into .jpg.
                assertEquals(moved.replace(".mp4", ".jpg"), cover);
                assertTrue(new File(moved).isFile() && new File(cover).isFile());
                // The original video is gone, so it was moved rather than copied.
                assertFalse(new File(video).exists());
            } else {
                assertEquals(data, event.getJSONObject("data"));
                // The other event leaves both its data and its file untouched.
                assertTrue(new File(video).isFile());
            }
        }
    }

    @Test
    public void aFailedCopyKeepsTheOriginalPath() throws Exception {
        VelrotorEventManager.getInstance().setVideoOutputDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "out").getPath());
        JSONObject data = result("v.mp4", "c.jpg");
        String cover = data.getString("coverPath");
        // The video path points at nothing, so moving it fails.
        data.put("outputPath", "/no/such/video.mp4");
        VelrotorEventManager.getInstance().onEventNotify("onVideoEditerSuccess", data);

        JSONObject moved = EVENTS.get(0).getJSONObject("data");
        // The video keeps its given path, while the cover is still moved: its original is gone and
        // its new path is a file.
        assertEquals("/no/such/video.mp4", moved.getString("outputPath"));
        assertFalse(new File(cover).exists());
        assertTrue(new File(moved.getString("coverPath")).isFile());
    }
}
