/*
 * Wraps a TXCloudVideoView that fills this layout and becomes the shared player's render surface
 * as soon as the view is built. When the view leaves the window, the surface is destroyed, removed
 * and dropped.
 */
package com.sun.txpro.lvb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLVBPlayerView extends FrameLayout {

    private TXCloudVideoView mPlayerView = null;

    public TXLVBPlayerView(Context context) {
        this(context, null);
    }

    public TXLVBPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TXLVBPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPlayerView = new TXCloudVideoView(getContext());
        addView(mPlayerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every view built calls this on the same shared player from TXLVBPlayerManager.
        TXLVBPlayerManager.getInstance().getV2TXLivePlayer().setRenderView(mPlayerView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check makes a second detach do nothing; a view that is detached and then
        // reattached has no surface, because none is created again.
        if (null != mPlayerView) {
            mPlayerView.onDestroy();
            removeView(mPlayerView);
            mPlayerView = null;
        }
    }
}
