package com.sun.txugc.ugcpage.videochoose;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;

import java.util.ArrayList;

/**
 * The picture picker: as the video picker, over the device's pictures; "Next" hands the chosen
 * pictures on to the picture join, in the order chosen.
 */
public class TCPicturePickerActivity extends TCVideoPickerActivity {

    @Override
    protected Uri collection() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void next(ArrayList<String> chosen) {
        startActivity(new Intent(this, TCPictureJoinActivity.class).putExtra("pic_list", chosen));
        finish();
    }
}
