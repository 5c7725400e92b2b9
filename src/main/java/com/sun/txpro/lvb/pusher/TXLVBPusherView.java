/*
 * Hosts the local camera preview inside a uni-app component. startCameraPreview adds a
 * TXCloudVideoView and hands it to the shared pusher as its render target. stopCameraPreview stops
 * the camera and removes that view, and detaching from the window runs the same teardown. The
 * camera itself is started through the module, so the preview shows frames only after startCamera
 * is called there.
 */
package com.sun.txpro.lvb.pusher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLVBPusherView extends FrameLayout  {

    private ScaleGestureDetector mScaleGestureDetector = null;
    /**
     * Non-null exactly while a preview view is attached, which keeps a second one from being
     * added.
     */
    private TXCloudVideoView mPusherView = null;
    private float mScaleFactor;
    private float mLastScaleFactor;

    public TXLVBPusherView(Context context) {
        this(context, null);
    }

    public TXLVBPusherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXLVBPusherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public int startCameraPreview() {
        V2TXLivePusher livePusher = TXLVBPusherManager.getInstance().getV2TXLivePusher();
        // Returns -1 without binding when no pusher exists or a preview is already attached, so a
        // repeated call does not rebind.
        if (livePusher != null && mPusherView == null) {
            mPusherView = new TXCloudVideoView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mPusherView, params);

            // 启动预览画面
            return livePusher.setRenderView(mPusherView);
        }
        return -1;
    }

    public void stopCameraPreview() {
        V2TXLivePusher livePusher = TXLVBPusherManager.getInstance().getV2TXLivePusher();
        // 关闭摄像头采集，并移除预览画面
        if (livePusher != null) {
            // The pusher is not released here; it stays in the manager for a later preview or
            // push.
            livePusher.stopCamera();
        }

        // The null check makes repeated stops harmless, such as an explicit stop followed by
        // detach.
        if (mPusherView != null) {
            removeView(mPusherView);
            mPusherView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Leaving the page stops the camera even if JS never called stopCameraPreview.
        stopCameraPreview();
    }
}
