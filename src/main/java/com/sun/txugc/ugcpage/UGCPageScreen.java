package com.sun.txugc.ugcpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.txugc.ugcpage.videoeditor.TCVideoEditerActivity;
import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.tencent.ugc.TXVideoJoiner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The plain form the short-video screens share, built in code: a line that says what the screen is
 * doing or why it cannot, one button that does its work, and below them a preview or a list. A
 * screen hands its video on to the next screen, or reports its result through VelrotorEventManager,
 * and closes.
 */
public abstract class UGCPageScreen extends Activity {

    /** The extra that carries the video a screen works on. */
    public static final String KEY_VIDEO_PATH = "key_video_editer_path";
    /** The compressed resolution of the videos the screens make: compressVideo's default. */
    protected static final int VIDEO_COMPRESSED = 0;

    protected TextView mStatus;
    protected Button mButton;
    private LinearLayout mLayout;

    /** Hears the path of a video that has been made. */
    protected interface OnVideo {
        void onVideo(String path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mButton = new Button(this);
        mButton.setOnClickListener(v -> onButton());
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.addView(mStatus);
        mLayout.addView(mButton);
        setContentView(mLayout);
    }

    /** The screen's work, when its one button is tapped. */
    protected abstract void onButton();

    /** Puts a preview or a list below the button, filling the rest of the screen. */
    protected void addBody(View body) {
        mLayout.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows the text in the status line, and in the log under the screen's name. */
    protected void say(String text) {
        mStatus.setText(text);
        Log.i(getClass().getSimpleName(), text);
    }

    /** Says why the work did not end well; the button may be tapped again. */
    protected void fail(String why) {
        say(why);
        mButton.setEnabled(true);
    }

    /** The video of the key_video_editer_path extra, set on the editor; null (and says so) when there is none. */
    protected TXVideoEditConstants.TXVideoInfo openVideo(TXVideoEditer editer) {
        String path = getIntent().getStringExtra(KEY_VIDEO_PATH);
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(this).getVideoFileInfo(path);
        if (info == null || editer.setVideoPath(path) != 0) {
            say("no video");
            return null;
        }
        say("video " + path + ", " + info.duration + " ms");
        return info;
    }

    /** Makes the editor's video at a new path, saying how far it is, then hands the path on. */
    protected void generate(TXVideoEditer editer, final OnVideo done) {
        mButton.setEnabled(false);
        final String outputPath = VideoPathUtil.generateVideoPath();
        editer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                say("making the video: " + Math.round(progress * 100) + "%");
            }

            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                if (result.retCode == 0) {
                    done.onVideo(outputPath);
                } else {
                    fail("the video was not made: " + result.descMsg);
                }
            }
        });
        editer.generateVideo(VIDEO_COMPRESSED, outputPath);
    }

    /** Joins the joiner's videos (split: side by side) at a new path, saying how far it is, then hands the path on. */
    protected void join(TXVideoJoiner joiner, boolean split, final OnVideo done) {
        mButton.setEnabled(false);
        final String outputPath = VideoPathUtil.generateVideoPath();
        joiner.setVideoJoinerListener(new TXVideoJoiner.TXVideoJoinerListener() {
            @Override
            public void onJoinProgress(float progress) {
                say("joining: " + Math.round(progress * 100) + "%");
            }

            @Override
            public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
                if (result.retCode == 0) {
                    done.onVideo(outputPath);
                } else {
                    fail("the videos were not joined: " + result.descMsg);
                }
            }
        });
        if (split) {
            joiner.splitJoinVideo(VIDEO_COMPRESSED, outputPath);
        } else {
            joiner.joinVideo(VIDEO_COMPRESSED, outputPath);
        }
    }

    /** Opens the editor with the video and closes. */
    protected void handOnToEditor(String videoPath) {
        startActivity(new Intent(this, TCVideoEditerActivity.class).putExtra(KEY_VIDEO_PATH, videoPath));
        finish();
    }

    /** Tells the page the event with the video and its cover (moved to the output folder, if one is set) and closes. */
    protected void report(String event, String outputPath, String coverPath) {
        JSONObject data = new JSONObject();
        data.put("outputPath", outputPath);
        data.put("coverPath", coverPath);
        VelrotorEventManager.getInstance().onEventNotify(event, data);
        finish();
    }

    /** Writes the frame as a JPEG beside the video; its path, or null when there is no frame or it was not written. */
    protected static String writeCover(Bitmap frame, String videoPath) {
        String coverPath = videoPath.substring(0, videoPath.lastIndexOf('.')) + ".jpg";
        if (frame == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(coverPath)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out) ? coverPath : null;
        } catch (IOException e) {
            return null;
        }
    }
}
