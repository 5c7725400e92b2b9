package com.sun.txugc.ugcpage.videoeditor;

import android.os.Bundle;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * The cut: "Cut" keeps the start of the video it is given, at most VideoCutView.sMaxVideoDuration
 * ms (0: no limit), and hands the cut video on to the editor.
 */
public class TCVideoCutActivity extends UGCPageScreen {

    private TXVideoEditer mEditer;
    private TXVideoEditConstants.TXVideoInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Cut");
        mEditer = new TXVideoEditer(this);
        mInfo = openVideo(mEditer);
    }

    @Override
    protected void onButton() {
        if (mInfo == null) {
            say("no video: nothing to cut");
            return;
        }
        long max = VideoCutView.sMaxVideoDuration;
        mEditer.setCutFromTime(0, max > 0 ? Math.min(mInfo.duration, max) : mInfo.duration);
        generate(mEditer, this::handOnToEditor);
    }

    @Override
    protected void onDestroy() {
        mEditer.release();
        super.onDestroy();
    }
}
