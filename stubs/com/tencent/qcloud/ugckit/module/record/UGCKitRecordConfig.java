// Stand-in for UGCKit's record settings (part of the UGC SDK's screen kit): what the page module
// sets before it opens the record screen. Durations are in ms; 0 is no limit.
package com.tencent.qcloud.ugckit.module.record;

public class UGCKitRecordConfig {

    private static final UGCKitRecordConfig sInstance = new UGCKitRecordConfig();

    public int mMinDuration;
    public int mMaxDuration;
    public int mAspectRatio;
    public int mQuality;
    public int mResolution;
    public int mVideoBitrate;
    public int mFPS;
    public int mGOP;
    public int mHomeOrientation;
    public boolean mTouchFocus;
    public boolean mIsNeedEdit;

    public static UGCKitRecordConfig getInstance() {
        return sInstance;
    }

    /** Back to no settings: zeros and false. */
    public void clear() {
        mMinDuration = 0;
        mMaxDuration = 0;
        mAspectRatio = 0;
        mQuality = 0;
        mResolution = 0;
        mVideoBitrate = 0;
        mFPS = 0;
        mGOP = 0;
        mHomeOrientation = 0;
        mTouchFocus = false;
        mIsNeedEdit = false;
    }
}
