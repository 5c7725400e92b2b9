/*
 * Publishes through TXUGCPublish against the VideoCloudServer that each test starts, recording
 * every progress pair and result the listener receives. A refused request must return nonzero at
 * once and never reach the listener. An accepted one returns 0 and later delivers progress and a
 * result on the main looper, so the test idles that looper while it waits.
 */
package com.sun.txugc.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannefen.xyh.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.VideoCloudServer;

import static com.sun.txugc.common.util.FileUtilsTest.file;

@RunWith(AppTestRunner.class)
public class TXUGCPublishTest {

    /**
     * Each entry is {uploadBytes, totalBytes}, kept in arrival order.
     */
    private final List<long[]> progress = new ArrayList<>();
    private final List<TXUGCPublishTypeDef.TXPublishResult> results = new ArrayList<>();

    private TXUGCPublish publisher() {
        TXUGCPublish publish = new TXUGCPublish(RuntimeEnvironment.getApplication(), "customID");
        publish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                progress.add(new long[]{uploadBytes, totalBytes});
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                results.add(result);
            }
        });
        return publish;
    }

    private static TXUGCPublishTypeDef.TXPublishParam param(String signature, String videoPath, String coverPath) {
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        return param;
    }

    @Test
    public void noSignatureOrNoFileIsRefusedWithoutUpload() throws Exception {
        VideoCloudServer.start();
        String video = file("refused.mp4", "video").getPath();
        String missing = new File(video + ".gone").getPath();
        TXUGCPublish publish = publisher();
        // A null or empty signature, a missing or null video, and a missing cover are each
        // refused.
        assertNotEquals(0, publish.publishVideo(param(null, video, null)));
        assertNotEquals(0, publish.publishVideo(param("", video, null)));
        assertNotEquals(0, publish.publishVideo(param("sig", missing, null)));
        assertNotEquals(0, publish.publishVideo(param("sig", null, null)));
        assertNotEquals(0, publish.publishVideo(param("sig", video, missing)));
        // Gives any late upload time to start; the idle then runs any callbacks posted to the main
        // looper, so empty lists mean none was ever posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isEmpty());
        assertTrue(results.isEmpty());
    }

    @Test
    public void videoAndCoverGoUpAsProgressThenTheCloudsIdAndAddresses() throws Exception {
        VideoCloudServer.start();
        // The 25 video bytes and the 5-byte "cover" make a total of 30; with sliceSize 10 the
        // video goes up in slices of 10, 10 and 5.
        File video = file("clip.mp4", "twenty-five video bytes!!");
        File cover = file("clip.jpg", "cover");
        TXUGCPublishTypeDef.TXPublishParam param = param("sig", video.getPath(), cover.getPath());
        param.fileName = "named.mp4";
        param.sliceSize = 10;
        assertEquals(0, publisher().publishVideo(param));
        // Polls up to 100 times at 50 ms, about 5 seconds in all, idling the main looper each time
        // because callbacks are delivered there.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Cumulative progress is 10, 20 and 25 for the video slices, then 30 once the cover is up,
        // each reported against the total of 30.
        assertEquals(List.of(10L, 20L, 25L, 30L), progress.stream().map(p -> p[0]).toList());
        assertTrue(progress.stream().allMatch(p -> p[1] == 30));
        TXUGCPublishTypeDef.TXPublishResult result = results.get(0);
        assertEquals(result.descMsg, 0, result.retCode);
        // Each upload is kept in a folder named by videoId, the video under param.fileName and the
        // cover under its own file name.
        File kept = new File(VideoCloudServer.STORE, result.videoId);
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(kept, "named.mp4").toPath()));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(new File(kept, "clip.jpg").toPath()));
        assertTrue(result.videoURL, result.videoURL.endsWith(":" + VideoCloudServer.PORT + "/files/" + result.videoId + "/named.mp4"));
        assertTrue(result.coverURL, result.coverURL.endsWith(":" + VideoCloudServer.PORT + "/files/" + result.videoId + "/clip.jpg"));
    }
}
