/*
 * Hosts the camera preview and pinch-to-zoom for the shared pusher. startCameraPreview adds a
 * full-size TXCloudVideoView and binds the pusher's camera to it. stopCameraPreview, which also
 * runs on detach, stops the camera and removes that view. Two-finger touches on the preview feed a
 * scale detector; its accumulated factor stays between 0 and 1 across gestures and is mapped onto
 * the pusher's zoom levels.
 */
package com.velrotor.txpro.lvb.pusher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLVBPusherView extends FrameLayout implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    private ScaleGestureDetector mScaleGestureDetector = null;
    private TXCloudVideoView mPusherView = null;
    private float mScaleFactor;
    private float mLastScaleFactor;

    public TXLVBPusherView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public TXLVBPusherView(Context context) {
        this(context, null);
    }

    public TXLVBPusherView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public void startCameraPreview() {
        TXLivePusher livePusher = TXLVBPusherManager.getInstance().getTXLivePusher();
        // The mPusherView check turns repeat calls into no-ops, so a second video view is never
        // stacked on the first. stopCameraPreview clears the field so the preview can start again.
        if (livePusher != null && mPusherView == null) {
            mPusherView = new TXCloudVideoView(getContext());
            this.addView(mPusherView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            livePusher.startCameraPreview(mPusherView);
            mPusherView.setOnTouchListener(this);
        }
    }

    public void stopCameraPreview(boolean clear) {
        TXLivePusher livePusher = TXLVBPusherManager.getInstance().getTXLivePusher();
        if (livePusher != null) {
            livePusher.stopCameraPreview(clear);
        }
        if (mPusherView != null) {
            this.removeView(mPusherView);
            mPusherView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true here asks the pusher to clear the last frame as the view leaves the window.
        stopCameraPreview(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(mPusherView)) {
            // Multi-touch gestures drive the camera zoom
            if (event.getPointerCount() >= 2) {
                mScaleGestureDetector.onTouchEvent(event);
            }
        }
        // Returning true consumes every touch on the preview, including single-finger touches that
        // the detector never sees.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Because onScale returns false, the detector does not reset its baseline, so
        // getScaleFactor is cumulative since the gesture began. Subtracting the last value gives
        // the step: for example, 1.3 - 1.2 = 0.1 is added to mScaleFactor.
        float scaleFactorChange = detector.getScaleFactor() - mLastScaleFactor;
        mScaleFactor += scaleFactorChange;

        mLastScaleFactor = detector.getScaleFactor();
        if (mScaleFactor < 0) {
            mScaleFactor = 0;
        }
        if (mScaleFactor > 1) {
            mScaleFactor = 1;
        }

        TXLivePusher livePusher = TXLVBPusherManager.getInstance().getTXLivePusher();
        if (livePusher != null) {
            // Map the normalized scale factor onto the zoom range 1..maxZoom
            int maxZoom = livePusher.getMaxZoom();
            // With maxZoom 5 and mScaleFactor 0.5, zoom = (int)(0.5 * 4) = 2, so setZoom gets 3. A
            // factor of 0 gives 1 and a factor of 1 gives 5.
            int zoom = (int) (mScaleFactor * (maxZoom - 1));
            livePusher.setZoom(zoom + 1);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Resetting the baseline here keeps the first step of each new gesture small, while
        // mScaleFactor keeps the zoom level reached by earlier gestures.
        mLastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }
}
