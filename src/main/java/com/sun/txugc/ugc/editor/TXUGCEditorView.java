/*
 * A container view whose inner FrameLayout is handed to the shared editor as its preview surface.
 * initWithPreview gives the editor that layout, making a new one if needed. stopPreview stops
 * playback and removes the layout, and detaching from the window runs stopPreview, so the preview
 * never outlives the view.
 */
package com.sun.txugc.ugc.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

public class TXUGCEditorView extends FrameLayout {

    private FrameLayout mEditorLayout;

    public TXUGCEditorView(Context context) {
        this(context, null);
    }

    public TXUGCEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXUGCEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Made in the constructor, so the first initWithPreview finds it already in place and
        // reuses it.
        mEditorLayout = new FrameLayout(context);
        this.addView(mEditorLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void initWithPreview(int renderMode) {
        TXVideoEditer txVideoEditer = TXUGCEditerManager.getInstance().getTXVideoEditer();
        // After stopPreview or a detach the layout is gone: a new one takes its place.
        if (mEditorLayout == null) {
            mEditorLayout = new FrameLayout(getContext());
            this.addView(mEditorLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        // The editor renders into the inner layout rather than into this view, so removing that
        // layout ends the preview while the component itself stays.
        param.videoView = mEditorLayout;
        param.renderMode = renderMode;
        txVideoEditer.initWithPreview(param);
    }

    /**
     * Stops playback, then removes and drops the inner layout. A second call finds the layout null
     * and only stops playback; initWithPreview makes a new layout.
     */
    public void stopPreview() {
        TXVideoEditer txVideoEditer = TXUGCEditerManager.getInstance().getTXVideoEditer();
        if (txVideoEditer != null) {
            txVideoEditer.stopPlay();
        }

        if (mEditorLayout != null) {
            removeView(mEditorLayout);
            mEditorLayout = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the superclass call, so leaving the window both stops playback and drops the
        // layout, and a later initWithPreview builds a new one.
        stopPreview();
    }
}
