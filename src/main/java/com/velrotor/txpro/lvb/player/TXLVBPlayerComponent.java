/*
 * Binds a uni-app component to a native TXLVBPlayerView that fills its parent. Creating the host
 * view also attaches the shared player to a new video surface, because TXLVBPlayerView hooks
 * itself into TXLVBPlayerManager when it is constructed.
 */
package com.velrotor.txpro.lvb.player;

import android.content.Context;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXLVBPlayerComponent extends UniComponent<TXLVBPlayerView> {

    public TXLVBPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }

    @Override
    public TXLVBPlayerView initComponentHostView(Context context) {
        TXLVBPlayerView playerView = new TXLVBPlayerView(context);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return playerView;
    }
}
