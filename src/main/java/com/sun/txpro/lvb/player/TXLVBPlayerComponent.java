/*
 * Supplies the native view behind a uni-app player component. Each component instance builds its
 * own TXLVBPlayerView, which attaches its video surface to the one player that TXLVBPlayerManager
 * shares.
 */
package com.sun.txpro.lvb.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXLVBPlayerComponent extends UniComponent<TXLVBPlayerView> {
    public TXLVBPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public TXLVBPlayerView initComponentHostView(Context context) {
        TXLVBPlayerView playerView = new TXLVBPlayerView(context);
        // Uses MATCH_PARENT for width and height, so the view asks for its parent's full size in
        // both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParams);
        return playerView;
    }
}
