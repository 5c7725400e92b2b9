/*
 * Collects the file paths of the multi_video extra at creation. The button gives them to a
 * TXVideoJoiner and joins them one after another (split false) at a new path, which goes on to the
 * editor. A non-zero answer from setVideoPathList stops before joining, and onDestroy cancels the
 * joiner.
 */
package com.sun.txugc.ugcpage.videojoiner;

import android.os.Bundle;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.ugc.TXVideoJoiner;

import java.util.ArrayList;
import java.util.List;

/**
 * The joiner: "Join" joins the videos of the multi_video extra one after another, in their order,
 * and hands the joined video on to the editor.
 */
public class TCVideoJoinerActivity extends UGCPageScreen {

    private final List<String> mPaths = new ArrayList<>();
    private TXVideoJoiner mJoiner;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Join");
        mJoiner = new TXVideoJoiner(this);
        // The cast is unchecked, hence the suppression; a missing extra gives null, which the
        // loop's null test turns into an empty path list.
        ArrayList<TCVideoFileInfo> videos = (ArrayList<TCVideoFileInfo>) getIntent().getSerializableExtra("multi_video");
        for (int i = 0; videos != null && i < videos.size(); i++) {
            mPaths.add(videos.get(i).getFilePath());
        }
        say(mPaths.isEmpty() ? "no videos" : mPaths.size() + " videos");
    }

    @Override
    protected void onButton() {
        if (mJoiner.setVideoPathList(mPaths) != 0) {
            say("no videos that can be read: nothing to join");
            return;
        }
        join(mJoiner, false, this::handOnToEditor);
    }

    @Override
    protected void onDestroy() {
        mJoiner.cancel();
        super.onDestroy();
    }
}
