package com.sun.txugc.ugcpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txugc.common.util.FileUtilsTest;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoEditerActivity;
import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Each screen's work, through its one button. */
@RunWith(AppTestRunner.class)
public class UGCPageScreensTest {

    private File folder;

    @Before
    public void outputFolder() throws Exception {
        new VelrotorEventManagerTest().freshManager();
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "results");
        VelrotorEventManager.getInstance().setVideoOutputDir(folder.getPath());
    }

    private static String video(String name, long ms) throws Exception {
        return FileUtilsTest.file(name, "stand-in video, ms: " + ms + "\n").getPath();
    }

    private static String content(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Opens the screen, taps its button and lets its work run; the screen. */
    private static Activity tap(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ((UGCPageScreen) activity).mButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static String status(Activity activity) {
        return ((UGCPageScreen) activity).mStatus.getText().toString();
    }

    /** The video that the screen handed on to the editor, after it closed. */
    private static String handedToEditor(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCVideoEditerActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("key_video_editer_path");
    }

    /** The one event reported, its files in the output folder under one name. */
    private JSONObject reported(String type) {
        assertEquals(1, VelrotorEventManagerTest.EVENTS.size());
        assertEquals(type, VelrotorEventManagerTest.EVENTS.get(0).getString("type"));
        JSONObject data = VelrotorEventManagerTest.EVENTS.get(0).getJSONObject("data");
        assertEquals(folder.getPath(), new File(data.getString("outputPath")).getParent());
        assertEquals(data.getString("outputPath").replace(".mp4", ".jpg"), data.getString("coverPath"));
        assertTrue(new File(data.getString("coverPath")).length() > 0);
        return data;
    }

    @Test
    public void editorGeneratesTheVideoWithItsCoverAndReportsIt() throws Exception {
        Activity editor = tap(TCVideoEditerActivity.class, new Intent().putExtra("key_video_editer_path", video("edit.mp4", 4000)));
        assertTrue(editor.isFinishing());
        assertEquals("stand-in video, ms: 4000", content(reported("onVideoEditerSuccess").getString("outputPath")));
        assertEquals(0, new File(RuntimeEnvironment.getApplication().getFilesDir(), "TXUGC").list().length);

        Activity empty = tap(TCVideoEditerActivity.class, new Intent());
        assertFalse(empty.isFinishing());
        assertEquals("no video: nothing to generate", status(empty));
        assertEquals(1, VelrotorEventManagerTest.EVENTS.size());
    }

    @Test
    public void pictureJoinMakesAVideoOfThePicturesAndReportsIt() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".jpg");
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(picture.getPath());
        }
        Activity join = tap(TCPictureJoinActivity.class, new Intent().putExtra("pic_list", pictures));
        assertTrue(join.isFinishing());
        assertEquals("stand-in video, ms: 6000", content(reported("onPictureJoinSuccess").getString("outputPath")));
    }

    @Test
    public void joinerJoinsTheVideosInOrderAndHandsThemToTheEditor() throws Exception {
        ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
        for (long ms : new long[]{1000, 2500}) {
            TCVideoFileInfo info = new TCVideoFileInfo();
            info.setFilePath(video("part" + ms + ".mp4", ms));
            videos.add(info);
        }
        Activity joiner = tap(TCVideoJoinerActivity.class, new Intent().putExtra("multi_video", videos));
        assertEquals("stand-in video, ms: 3500", content(handedToEditor(joiner)));
    }

    @Test
    public void cutKeepsAtMostTheLongestCutAndHandsItToTheEditor() throws Exception {
        VideoCutView.sMaxVideoDuration = 2000;
        Activity cut = tap(TCVideoCutActivity.class, new Intent().putExtra("key_video_editer_path", video("cut.mp4", 5000)));
        assertEquals("stand-in video, ms: 2000", content(handedToEditor(cut)));

        Activity empty = tap(TCVideoCutActivity.class, new Intent());
        assertEquals("no video: nothing to cut", status(empty));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
