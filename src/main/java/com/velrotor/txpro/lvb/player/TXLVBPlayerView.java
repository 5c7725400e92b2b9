/*
 * Native host view that wraps a TXCloudVideoView filling the frame and sets it as the render
 * target of the shared player when constructed. When detached from its window, it destroys and
 * drops that video view and holds none afterwards.
 */
package com.velrotor.txpro.lvb.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLVBPlayerView extends FrameLayout {

    private TXCloudVideoView mPlayerView = null;

    /**
     * All constructors end up here, so each new view replaces the shared player's render view with
     * its own.
     */
    public TXLVBPlayerView(Context context,
                           AttributeSet attrs,
                           int defStyle ) {
        super(context, attrs , defStyle);
        mPlayerView = new TXCloudVideoView(getContext());
        addView(mPlayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TXLVBPlayerManager.getInstance().getTXLivePlayer().setPlayerView(mPlayerView);
    }

    public TXLVBPlayerView(Context context) {
        this(context, null);
    }

    public TXLVBPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 );
    }


    /**
     * mPlayerView is set to null after destroy so that a second detach skips the cleanup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mPlayerView != null)
        {
            mPlayerView.onDestroy();
            removeView(mPlayerView);
            mPlayerView = null;
        }
    }
}
