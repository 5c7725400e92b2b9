/*
 * A frame layout that, on request, adds a full-size cloud video view and starts the shared
 * recorder's camera preview into it, and removes both on stop or when detached from the window.
 * The mRecordView field also serves as the guard against starting a second preview.
 */
package com.sun.txugc.ugc.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

public class TXUGCRecordView extends FrameLayout {

    private TXCloudVideoView mRecordView;

    public TXUGCRecordView(Context context) {
        this(context, null);
    }

    public TXUGCRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXUGCRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecordView = null;
    }

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config) {
        TXUGCRecord record = TXUGCRecordManager.getInstance().getTXUGCRecord();

        // A preview starts only when none is showing; a second call while one is active does
        // nothing and its config is ignored.
        if (record != null && mRecordView == null) {
            mRecordView = new TXCloudVideoView(getContext());
            addView(mRecordView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            record.startCameraSimplePreview(config, mRecordView);
        }
    }

    public void stopCameraPreview() {
        TXUGCRecord record = TXUGCRecordManager.getInstance().getTXUGCRecord();
        if (record != null) {
            record.stopCameraPreview();
        }
        if (mRecordView != null) {
            removeView(mRecordView);
            mRecordView = null;
        }
    }

    /**
     * Detaching from the window stops the preview, so leaving the page does not leave the camera
     * running.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCameraPreview();
    }
}
