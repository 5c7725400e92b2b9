/*
 * Exposes the camera preview to uni-app pages as a component. The framework builds a
 * TXLVBPusherView as the host view, and both JS methods forward to it. The preview binds to the
 * pusher held by TXLVBPusherManager, so JS must create the pusher through the module first;
 * otherwise startCameraPreview returns -1.
 */
package com.sun.txpro.lvb.pusher;

import android.content.Context;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXLVBPusherComponent extends UniComponent<TXLVBPusherView> {

    public TXLVBPusherComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public TXLVBPusherView initComponentHostView(Context context) {
        TXLVBPusherView view = new TXLVBPusherView(context);
        // Fills the parent, so the video view added later by startCameraPreview also covers the
        // whole component area.
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @UniJSMethod
    public int startCameraPreview() {
        return getHostView().startCameraPreview();
    }

    @UniJSMethod
    public void stopCameraPreview() {
        getHostView().stopCameraPreview();
    }
}
