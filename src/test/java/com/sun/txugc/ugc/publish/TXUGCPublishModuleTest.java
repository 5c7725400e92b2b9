/*
 * Checks how TXUGCPublishModule turns a JSON object into a TXPublishParam. publish installs a
 * TXUGCPublish subclass that stores the param in given and returns 7, so the tests see both the
 * fields that were set and that the module returns the publisher's answer unchanged. The last test
 * instead runs through Host.page and reads the return values, progress and completion event from
 * the transcript.
 */
package com.sun.txugc.ugc.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.lannefen.xyh.host.Host;
import com.sun.txugc.publish.TXUGCPublish;
import com.sun.txugc.publish.TXUGCPublishTypeDef;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TXUGCPublishModuleTest {

    /**
     * Set by the overriding publishVideo and read only after publish returns.
     */
    private TXUGCPublishTypeDef.TXPublishParam given;

    @After
    public void dropIt() {
        // Clears the manager's publisher so the stub does not outlive the test.
        TXUGCPublishManager.getInstance().setTXUGCPublish(null);
    }

    /**
     * Installs a fresh stub on each call, so given always comes from this call.
     */
    private int publish(String json) {
        TXUGCPublishManager.getInstance().setTXUGCPublish(new TXUGCPublish(RuntimeEnvironment.getApplication()) {
            @Override
            public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
                given = param;
                return 7;
            }
        });
        return new TXUGCPublishModule().publishVideo(JSON.parseObject(json));
    }

    @Test
    public void givenValuesAreSetAndThePublishersAnswerReturned() {
        // Every key is given, and each must land in the field of the same name.
        assertEquals(7, publish("{\"signature\":\"sig\",\"videoPath\":\"/v.mp4\",\"coverPath\":\"/c.jpg\",\"fileName\":\"f\","
                + "\"enableResume\":true,\"enableHttps\":true,\"enablePreparePublish\":true,\"sliceSize\":1024,\"concurrentCount\":3}"));
        assertEquals("sig", given.signature);
        assertEquals("/v.mp4", given.videoPath);
        assertEquals("/c.jpg", given.coverPath);
        assertEquals("f", given.fileName);
        assertEquals(true, given.enableResume);
        assertEquals(true, given.enableHttps);
        assertEquals(true, given.enablePreparePublish);
        assertEquals(1024, given.sliceSize);
        assertEquals(3, given.concurrentCount);
    }

    @Test
    public void emptyStringsAbsentValuesAndAZeroSliceKeepTheDefaults() {
        TXUGCPublishTypeDef.TXPublishParam defaults = new TXUGCPublishTypeDef.TXPublishParam();
        // Empty strings count as absent and leave fields null, and a sliceSize of 0 is not taken,
        // so the default stays.
        publish("{\"signature\":\"\",\"videoPath\":\"\",\"fileName\":\"\",\"sliceSize\":0}");
        assertNull(given.signature);
        assertNull(given.videoPath);
        assertNull(given.coverPath);
        assertNull(given.fileName);
        assertEquals(defaults.enableResume, given.enableResume);
        assertEquals(defaults.enableHttps, given.enableHttps);
        assertEquals(defaults.enablePreparePublish, given.enablePreparePublish);
        assertEquals(defaults.sliceSize, given.sliceSize);
        // An absent concurrentCount ends up as 0.
        assertEquals(0, given.concurrentCount);
    }

    @Test
    public void aPublishAnswersZeroThenProgressAndTheCloudsIdAndAddress() throws Exception {
        String video = com.sun.txugc.common.util.FileUtilsTest.file("up.mp4", "video").getPath();
        // The first publish has no signature and answers -1; the second answers 0 and then reports
        // progress on the 5-byte file.
        String out = Host.page("TXUGC-Publish.setVideoPublishListener(\"cb\")", "TXUGC-Publish.publishVideo({\"videoPath\":\""
                + video + "\"})", "TXUGC-Publish.publishVideo({\"signature\":\"s\",\"videoPath\":\"" + video + "\"})", "wait 1000");
        assertTrue(out, out.contains("publishVideo -> -1\nTXUGC-Publish.publishVideo -> 0\nTXUGC-Publish.setVideoPublishListener callback"
                + "(keep): {\"data\":{\"totalBytes\":5,\"uploadBytes\":5},\"type\":\"onPublishProgress\"}"));
        // The completion line is the first one whose data starts with videoURL; its videoId must
        // appear in the URL path /files/<id>/up.mp4 and again as the videoId field.
        String done = out.substring(out.indexOf("{\"data\":{\"videoURL\"")).split("\n")[0];
        String id = JSON.parseObject(done).getJSONObject("data").getString("videoId");
        assertTrue(out, done.contains("/files/" + id + "/up.mp4\",\"videoId\":\"" + id + "\",\"descMsg\":\"published\",\"retCode\":0}"));
    }
}
