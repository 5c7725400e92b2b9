/*
 * Exposes the pusher preview as a uni-app native component. The framework builds a TXLVBPusherView
 * as the host view, and both JS methods forward straight to that view, which drives the shared
 * pusher from TXLVBPusherManager.
 */
package com.velrotor.txpro.lvb.pusher;

import android.content.Context;
import android.view.ViewGroup;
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
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @UniJSMethod
    public void startCameraPreview() {
        this.getHostView().startCameraPreview();
    }

    @UniJSMethod
    public void stopCameraPreview(boolean clear) {
        // The view stops the camera and also removes its video view, so a later startCameraPreview
        // builds a fresh one.
        this.getHostView().stopCameraPreview(clear);
    }
}
