/*
 * Opens the cut screen directly with a 5000 ms video and a 2000 ms limit, taps its button, and
 * checks that the video handed to the next screen holds only 2000 ms.
 */
package com.sun.txugc.ugcpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txugc.common.util.FileUtilsTest;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class UGCPageScreensTest {

    @Test
    public void cutKeepsNoMoreThanTheLongestCut() throws Exception {
        // Set before the screen is built, so the limit is in place when the cut runs.
        VideoCutView.sMaxVideoDuration = 2000;
        String video = FileUtilsTest.file("cut.mp4", "stand-in video, ms: 5000\n").getPath();
        Activity cut = Robolectric.buildActivity(TCVideoCutActivity.class, new Intent(RuntimeEnvironment.getApplication(), TCVideoCutActivity.class)
                .putExtra("key_video_editer_path", video)).setup().get();
        ((UGCPageScreen) cut).mButton.performClick();
        // Runs main-looper tasks due within the next 2 seconds, giving the cut time to finish and
        // start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String handedOn = shadowOf(cut).getNextStartedActivity().getStringExtra("key_video_editer_path");
        // The 5000 ms video is cut down to the 2000 ms limit.
        assertEquals("stand-in video, ms: 2000", Files.readString(new File(handedOn).toPath()).trim());
    }
}
