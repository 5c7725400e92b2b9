/*
 * Opens the extra's video on a TXVideoEditer at creation. The button generates it at a new path,
 * writes a JPEG cover beside it from the video info's cover image, and reports both. A video that
 * cannot be opened leaves mInfo null, so the button only says so; onDestroy releases the editor.
 */
package com.sun.txugc.ugcpage.videoeditor;

import android.os.Bundle;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * The editor: "Generate" makes the final video from the video it is given, writes its cover, and
 * reports onVideoEditerSuccess.
 */
public class TCVideoEditerActivity extends UGCPageScreen {

    private TXVideoEditer mEditer;
    private TXVideoEditConstants.TXVideoInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Generate");
        mEditer = new TXVideoEditer(this);
        mInfo = openVideo(mEditer);
    }

    @Override
    protected void onButton() {
        if (mInfo == null) {
            say("no video: nothing to generate");
            return;
        }
        generate(mEditer, path -> report("onVideoEditerSuccess", path, writeCover(mInfo.coverImage, path)));
    }

    @Override
    protected void onDestroy() {
        mEditer.release();
        super.onDestroy();
    }
}
