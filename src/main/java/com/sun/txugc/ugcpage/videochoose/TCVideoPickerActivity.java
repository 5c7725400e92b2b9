/*
 * Builds a scrolling list of rows from a MediaStore query over collection(), newest first by date
 * added, each row showing the file name of its DATA path. Tapping a row toggles its path in
 * mChosen and the row's tick. The button passes mChosen to next; subclasses override next and
 * collection to reuse the list for other media. With one path next opens the cut with the path
 * extra; with more it wraps each path in a TCVideoFileInfo for the joiner. Either way the picker
 * closes.
 */
package com.sun.txugc.ugcpage.videochoose;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The video picker: lists the device's videos, newest first; a tap on one chooses it (a tick shows)
 * or lets it go. "Next" hands one video on to the cut, several to the joiner, in the order chosen.
 */
public class TCVideoPickerActivity extends UGCPageScreen {

    /**
     * Paths in tap order, which is the order the next screen gets; a path is here at most once,
     * since a second tap removes it.
     */
    private final ArrayList<String> mChosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Next");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        addBody(scroll);
        try (Cursor cursor = getContentResolver().query(collection(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // The null test leaves the list empty when the query gives no cursor, and the status
            // line then says the album is empty.
            while (cursor != null && cursor.moveToNext()) {
                final String path = cursor.getString(0);
                final TextView row = new TextView(this);
                row.setText(new File(path).getName());
                row.setOnClickListener(v -> choose(row, path));
                list.addView(row);
            }
        }
        say(list.getChildCount() == 0 ? "nothing in the album" : "tap to choose, then Next");
    }

    /** The album this picker lists. */
    protected Uri collection() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    private void choose(TextView row, String path) {
        String name = new File(path).getName();
        // remove answers true when the path was already chosen, so the same tap lets it go;
        // tapping A, B, A leaves only B, and the status shows 1 chosen.
        if (mChosen.remove(path)) {
            row.setText(name);
        } else {
            mChosen.add(path);
            row.setText("\u2713 " + name);
        }
        say(mChosen.size() + " chosen");
    }

    @Override
    protected void onButton() {
        if (mChosen.isEmpty()) {
            say("nothing chosen");
            return;
        }
        next(mChosen);
    }

    /** Opens the next screen with the chosen files and closes. */
    protected void next(ArrayList<String> chosen) {
        if (chosen.size() == 1) {
            startActivity(new Intent(this, TCVideoCutActivity.class).putExtra(KEY_VIDEO_PATH, chosen.get(0)));
        } else {
            ArrayList<TCVideoFileInfo> videos = new ArrayList<>();
            for (String path : chosen) {
                TCVideoFileInfo video = new TCVideoFileInfo();
                video.setFilePath(path);
                videos.add(video);
            }
            // The list travels as a Serializable under multi_video, which the joiner reads back
            // with getSerializableExtra.
            startActivity(new Intent(this, TCVideoJoinerActivity.class).putExtra("multi_video", videos));
        }
        finish();
    }
}
