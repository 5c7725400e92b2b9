/*
 * Tests TXUGCJoinerModule and its view by installing a recording TXVideoJoiner in
 * TXUGCJoinerManager, and runs a join session through Host.page. Split-screen rects are built from
 * JSON objects key by key and passed on with the canvas size. A preview started after a stop
 * renders into a child of the view. The join test checks preview progress, a sequential join, a
 * side-by-side join and a cancelled join by their output files.
 */
package com.sun.txugc.ugc.joiner;

import static com.sun.txugc.common.util.FileUtilsTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(AppTestRunner.class)
public class TXUGCJoinerModuleTest {

    @After
    public void dropIt() {
        // Clears the manager's joiner so later tests don't get this test's recording subclass.
        TXUGCJoinerManager.getInstance().setTXVideoJoiner(null);
    }

    @Test
    public void splitScreenPlacesComeWholeWithTheCanvasSize() {
        // Holds the list, width and height exactly as passed to setSplitScreenList.
        final Object[] given = new Object[3];
        TXUGCJoinerManager.getInstance().setTXVideoJoiner(new TXVideoJoiner(RuntimeEnvironment.getApplication()) {
            @Override
            public void setSplitScreenList(List<TXVideoEditConstants.TXAbsoluteRect> list, int width, int height) {
                given[0] = list;
                given[1] = width;
                given[2] = height;
            }
        });
        // The second rect carries an unknown "extra" key and the third is empty; all three must
        // still arrive, the empty one with zero size.
        new TXUGCJoinerModule().setSplitScreenList(JSON.parseArray(
                "[{\"x\":0,\"y\":0,\"width\":360,\"height\":640},{\"x\":360,\"y\":10,\"width\":320,\"height\":600,\"extra\":1},{}]"), 720, 640);

        @SuppressWarnings("unchecked")
        List<TXVideoEditConstants.TXAbsoluteRect> rects = (List<TXVideoEditConstants.TXAbsoluteRect>) given[0];
        assertEquals(3, rects.size());
        assertEquals(360, rects.get(0).width);
        assertEquals(640, rects.get(0).height);
        assertEquals(360, rects.get(1).x);
        assertEquals(10, rects.get(1).y);
        assertEquals(320, rects.get(1).width);
        assertEquals(600, rects.get(1).height);
        assertEquals(0, rects.get(2).width);
        // The canvas size passes through unchanged beside the list.
        assertEquals(720, given[1]);
        assertEquals(640, given[2]);
    }

    @Test
    public void aPreviewAfterAStopRendersIntoANewLayoutInTheView() {
        final Object[] preview = new Object[1];
        TXUGCJoinerManager.getInstance().setTXVideoJoiner(new TXVideoJoiner(RuntimeEnvironment.getApplication()) {
            @Override
            public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
                preview[0] = param.videoView;
            }
        });
        TXUGCJoinerView view = new TXUGCJoinerView(RuntimeEnvironment.getApplication());
        view.stopPreview();
        view.initWithPreview(1);
        // As in the editor view, stopping before initWithPreview still leaves the new video view
        // parented by this view.
        assertSame(view, ((android.view.View) preview[0]).getParent());
    }

    @Test
    public void videosArePreviewedThenJoinedOneAfterAnotherAndSideBySide() throws Exception {
        // Files whose text gives lengths of 300 and 200 ms.
        String a = file("a.mp4", "stand-in video, ms: 300").getPath(), b = file("b.mp4", "stand-in video, ms: 200").getPath();
        String out = Host.page("TXUGC-Joiner.setVideoPathList([\"" + a + "\", \"" + b + "\"])", "joiner_view.initWithPreview(1)",
                "TXUGC-Joiner.setTXVideoPreviewListener(\"cb\")", "TXUGC-Joiner.startPlay()", "wait 600",
                "TXUGC-Joiner.setVideoJoinerListener(\"cb\")", "TXUGC-Joiner.joinVideo(2, \"" + a + ".1.mp4\")", "wait 500",
                "TXUGC-Joiner.setSplitScreenList([{\"width\":9},{\"x\":9,\"width\":9}], 18, 16)",
                "TXUGC-Joiner.splitJoinVideo(2, \"" + a + ".2.mp4\")", "wait 500",
                "TXUGC-Joiner.joinVideo(2, \"" + a + ".3.mp4\")", "wait 100", "TXUGC-Joiner.cancel()", "wait 500");
        // Previewing both clips in a row ends at 300 + 200 = 500 ms.
        assertTrue(out, out.contains("{\"data\":500,\"type\":\"onPreviewProgress\"}\n" + "TXUGC-Joiner.setTXVideoPreviewListener"
                + " callback(keep): {\"data\":\"视频预览结束\",\"type\":\"onPreviewFinished\"}"));
        // Join progress reaches 1.0 just before onJoinComplete with retCode 0.
        assertTrue(out, out.contains("{\"data\":1.0,\"type\":\"onJoinProgress\"}\nTXUGC-Joiner.setVideoJoinerListener"
                + " callback(keep): {\"data\":{\"descMsg\":\"\",\"retCode\":0},\"type\":\"onJoinComplete\"}"));
        // Two joins complete; the third is cancelled after 100 ms.
        assertEquals(2, out.split("onJoinComplete").length - 1);
        // Joining one clip after another adds the lengths: 300 + 200 = 500 ms.
        assertEquals("stand-in video, ms: 500\n", Files.readString(new File(a + ".1.mp4").toPath()));
        // Side by side, the result is as long as the longer clip, 300 ms.
        assertEquals("stand-in video, ms: 300\n", Files.readString(new File(a + ".2.mp4").toPath()));
        // The cancelled join leaves no file behind.
        assertFalse(new File(a + ".3.mp4").exists());
    }
}
