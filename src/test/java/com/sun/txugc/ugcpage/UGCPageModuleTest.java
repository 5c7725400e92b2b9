/*
 * Calls the module's join entries directly on a Robolectric activity and reads the intent each one
 * starts. It checks that the path lists reach the join screens in the order given. Before each
 * test, makeModule gives the module a fresh SDK instance over that activity.
 */
package com.sun.txugc.ugcpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lannefen.xyh.host.AppTestRunner;
import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class UGCPageModuleTest {

    private Activity page;
    private UGCPageModule module;

    @Before
    public void makeModule() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        module = new UGCPageModule();
        // Both instance fields hold the same instance over page, so any activity the module starts
        // is recorded on page whichever field it reads.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.mWXSDKInstance = module.mUniSDKInstance;
    }

    private Intent started() {
        // The next intent started from page, or null if none; each call takes one off the queue.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void joinListsKeepTheirOrder() {
        module.startVideoJoin(JSON.parseObject("{\"multi_video\":[\"/c.mp4\",\"/a.mp4\",\"/b.mp4\"]}"));
        Intent intent = started();
        assertEquals(TCVideoJoinerActivity.class.getName(), intent.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        // Videos arrive as a serializable list of file infos, one for each path.
        for (TCVideoFileInfo video : (ArrayList<TCVideoFileInfo>) intent.getSerializableExtra("multi_video")) {
            paths.add(video.getFilePath());
        }
        // The order is kept as given, c, a, b, and not sorted.
        assertEquals(Arrays.asList("/c.mp4", "/a.mp4", "/b.mp4"), paths);

        module.startPictureJoin(JSON.parseObject("{\"pic_list\":[\"/2.jpg\",\"/1.jpg\"]}"));
        intent = started();
        assertEquals(TCPictureJoinActivity.class.getName(), intent.getComponent().getClassName());
        // Pictures travel as a plain string list under the same key they were passed with.
        assertEquals(Arrays.asList("/2.jpg", "/1.jpg"), intent.getStringArrayListExtra("pic_list"));
    }
}
