/*
 * Checks that the record manager's completion handler copies a recording's video and cover into
 * the device media store only when the result code is 0, while the JS listener is told of every
 * result. One test feeds three results in turn and reads the album after each step, so the album
 * counts build up from step to step.
 */
package com.sun.txugc.ugc.record;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.tencent.ugc.TXRecordCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import static com.sun.txugc.common.util.FileUtilsTest.album;
import static com.sun.txugc.common.util.FileUtilsTest.file;

@RunWith(AppTestRunner.class)
public class TXUGCRecordManagerTest {

    /**
     * Builds a recording result with the given code and paths; an empty or null path lets the test
     * check that a missing video or cover is skipped.
     */
    private static TXRecordCommon.TXRecordResult result(int retCode, String videoPath, String coverPath) {
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = retCode;
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        return result;
    }

    @Test
    public void onlyASuccessfulRecordIsSavedToTheAlbumButJsHearsEveryResult() throws Exception {
        final List<String> heard = new ArrayList<>();
        TXUGCRecordManager manager = new TXUGCRecordManager();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setVideoRecordListener(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // Results reach the listener only through this call, and each is kept as its JSON
                // text so its fields can be read back; invoke records nothing.
                heard.add(JSON.toJSONString(data));
            }
        });

        // Code -1 is a failure: neither file reaches the album even though both exist on disk.
        manager.onRecordComplete(result(-1, file("failed.mp4", "v1").getPath(), file("failed.jpg", "c1").getPath()));
        assertEquals(0, album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
        assertEquals(0, album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        // Code 0 with an empty cover path saves the video, whose content is v2, and no image.
        manager.onRecordComplete(result(0, file("ok.mp4", "v2").getPath(), ""));
        assertEquals("v2", new String(album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0)));
        assertEquals(0, album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        // A null video path adds nothing to the video album, which still holds the one from the
        // step before, while the cover c3 goes to the images album.
        manager.onRecordComplete(result(0, null, file("ok.jpg", "c3").getPath()));
        assertEquals(1, album(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
        assertEquals("c3", new String(album(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).get(0)));

        // All three results were heard in order, and the first still carries its code -1 under
        // data.
        assertEquals(3, heard.size());
        assertEquals(-1, JSON.parseObject(heard.get(0)).getJSONObject("data").getIntValue("retCode"));
    }
}
