/*
 * Reads the pic_list paths at creation. The button decodes each path to a bitmap and gives the
 * list to a TXVideoEditer, showing each picture for PICTURE_MS. It then generates a video, writes
 * the cover from the first bitmap and reports. A non-zero answer from setPictureList stops before
 * generating.
 */
package com.sun.txugc.ugcpage.videojoiner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture join: "Join" makes a video of the pictures of the pic_list extra, in their order,
 * each shown PICTURE_MS; its cover is the first picture; it reports onPictureJoinSuccess.
 */
public class TCPictureJoinActivity extends UGCPageScreen {

    /**
     * Display time per picture in milliseconds, so five pictures make about 15 seconds of video.
     */
    private static final int PICTURE_MS = 3000;

    private ArrayList<String> mPictures;
    private TXVideoEditer mEditer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Join");
        mEditer = new TXVideoEditer(this);
        mPictures = getIntent().getStringArrayListExtra("pic_list");
        say(mPictures == null || mPictures.isEmpty() ? "no pictures" : mPictures.size() + " pictures");
    }

    @Override
    protected void onButton() {
        final List<Bitmap> bitmaps = new ArrayList<>();
        // The null test in the loop condition makes a missing extra give an empty bitmap list
        // instead of throwing.
        for (int i = 0; mPictures != null && i < mPictures.size(); i++) {
            bitmaps.add(BitmapFactory.decodeFile(mPictures.get(i)));
        }
        if (mEditer.setPictureList(bitmaps, PICTURE_MS) != 0) {
            say("no pictures that can be read: nothing to join");
            return;
        }
        generate(mEditer, path -> report("onPictureJoinSuccess", path, writeCover(bitmaps.get(0), path)));
    }

    @Override
    protected void onDestroy() {
        mEditer.release();
        super.onDestroy();
    }
}
