// Stand-in for the live-video SDK's render view (a renderer, not rebuilt): a plain frame that a
// pusher, player or recorder draws into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Releases the render surface; the view shows nothing afterwards. */
    public void onDestroy() {
        removeAllViews();
    }
}
