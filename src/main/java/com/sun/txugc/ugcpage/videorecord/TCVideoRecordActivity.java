package com.sun.txugc.ugcpage.videorecord;

import android.os.Bundle;

import com.sun.txugc.ugcpage.UGCPageScreen;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicActivity;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

/**
 * The record: with the settings of UGCKitRecordConfig, "Record" starts recording from the camera
 * (with the music of TCMusicActivity.sMusicUrl, if it is a file) and turns to "Stop", which ends the
 * record once it is mMinDuration long; mMaxDuration ends it by itself. The video then goes to the
 * editor when mIsNeedEdit is set, else onVideoRecordSuccess reports it with its cover.
 */
public class TCVideoRecordActivity extends UGCPageScreen implements TXRecordCommon.ITXVideoRecordListener {

    protected final UGCKitRecordConfig mConfig = UGCKitRecordConfig.getInstance();
    private TXUGCRecord mRecord;
    private boolean mRecording;
    private long mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Record");
        TXCloudVideoView preview = new TXCloudVideoView(this);
        addBody(preview);
        TXRecordCommon.TXUGCSimpleConfig config = new TXRecordCommon.TXUGCSimpleConfig();
        config.videoQuality = mConfig.mQuality;
        config.isFront = true;
        config.minDuration = mConfig.mMinDuration;
        config.maxDuration = mConfig.mMaxDuration;
        config.touchFocus = mConfig.mTouchFocus;
        mRecord = TXUGCRecord.getInstance(getApplicationContext());
        mRecord.getPartsManager().deleteAllParts();
        mRecord.startCameraSimplePreview(config, preview);
        mRecord.setVideoResolution(mConfig.mResolution);
        mRecord.setVideoBitrate(mConfig.mVideoBitrate);
        mRecord.setAspectRatio(mConfig.mAspectRatio);
        mRecord.setHomeOrientation(mConfig.mHomeOrientation);
        say("ready to record");
    }

    /** The music played while recording; this screen's is the page's. */
    protected String music() {
        return TCMusicActivity.sMusicUrl;
    }

    @Override
    protected void onButton() {
        if (!mRecording) {
            mRecord.setVideoRecordListener(this);
            if (mRecord.startRecord() != 0) {
                say("the camera is recording elsewhere");
                return;
            }
            mRecording = true;
            mDuration = 0;
            mButton.setText("Stop");
            if (music() != null && mRecord.setBGM(music()) >= 0) {
                mRecord.playBGMFromTime(0, 0);
            }
        } else if (mDuration < mConfig.mMinDuration) {
            say("record at least " + mConfig.mMinDuration + " ms");
        } else {
            stopRecord();
        }
    }

    private void stopRecord() {
        mRecording = false;
        mButton.setText("Record");
        mButton.setEnabled(false);
        mRecord.stopBGM();
        mRecord.stopRecord();
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        mDuration = milliSecond;
        say("recording: " + milliSecond + " ms");
        if (mRecording && mConfig.mMaxDuration > 0 && milliSecond >= mConfig.mMaxDuration) {
            stopRecord();
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        if (result.retCode == 0) {
            onRecorded(result.videoPath, result.coverPath);
        } else {
            fail("the video was not recorded: " + result.descMsg);
        }
    }

    /** Hands the video on to the editor, or reports it. */
    protected void onRecorded(String videoPath, String coverPath) {
        if (mConfig.mIsNeedEdit) {
            handOnToEditor(videoPath);
        } else {
            report("onVideoRecordSuccess", videoPath, coverPath);
        }
    }

    @Override
    protected void onDestroy() {
        // a record left unfinished is not reported
        mRecord.setVideoRecordListener(null);
        mRecord.stopBGM();
        mRecord.stopRecord();
        mRecord.stopCameraPreview();
        super.onDestroy();
    }
}
