package com.sun.txugc.ugcpage.videorecord;

import android.os.Bundle;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The follow record: records as TCVideoRecordActivity does, beside the video of the
 * key_video_editer_path extra, then joins the two side by side (the followed video first) before the
 * result goes on; the followed video's sound stands for the music.
 */
public class TCVideoFollowRecordActivity extends TCVideoRecordActivity {

    private static final int SCREEN_WIDTH = 360;
    private static final int SCREEN_HEIGHT = 640;

    private String mFollowPath;
    private TXVideoJoiner mJoiner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFollowPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
        say(followed() ? "ready to record beside " + mFollowPath : "no video to follow");
    }

    /** How many screens side by side: the followed video in all but the second, the record there. */
    protected int screens() {
        return 2;
    }

    private boolean followed() {
        return mFollowPath != null && new File(mFollowPath).isFile();
    }

    @Override
    protected String music() {
        return null;
    }

    @Override
    protected void onButton() {
        if (!followed()) {
            say("no video to follow: nothing to record");
            return;
        }
        super.onButton();
    }

    @Override
    protected void onRecorded(String videoPath, final String coverPath) {
        List<String> paths = new ArrayList<>(Collections.nCopies(screens() - 1, mFollowPath));
        paths.add(1, videoPath);
        List<TXVideoEditConstants.TXAbsoluteRect> rects = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            TXVideoEditConstants.TXAbsoluteRect rect = new TXVideoEditConstants.TXAbsoluteRect();
            rect.x = i * SCREEN_WIDTH;
            rect.width = SCREEN_WIDTH;
            rect.height = SCREEN_HEIGHT;
            rects.add(rect);
        }
        mJoiner = new TXVideoJoiner(this);
        mJoiner.setVideoPathList(paths);
        mJoiner.setSplitScreenList(rects, paths.size() * SCREEN_WIDTH, SCREEN_HEIGHT);
        join(mJoiner, true, path -> super.onRecorded(path, coverPath));
    }

    @Override
    protected void onDestroy() {
        if (mJoiner != null) {
            mJoiner.cancel();
        }
        super.onDestroy();
    }
}
