/*
 * Exposes a camera preview as a uni-app component: the framework creates a TXUGCRecordView host
 * that fills its parent, and script calls on the component configure, start or stop the preview
 * inside that view, which drives the same shared recorder that TXUGCRecordManager hands out to the
 * module.
 */
package com.sun.txugc.ugc.record;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.tencent.ugc.TXRecordCommon;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXUGCRecordComponent extends UniComponent<TXUGCRecordView> {

    public TXUGCRecordComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Called by the framework to build the host view; MATCH_PARENT in both directions gives the
     * preview the component's whole area.
     */
    @Override
    public TXUGCRecordView initComponentHostView(Context context) {
        Log.e("ugc", "走了 Record Component init");
        TXUGCRecordView view = new TXUGCRecordView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @UniJSMethod
    public void startCameraSimplePreview(JSONObject dictionary) {
        // Builds the simple config from the script dictionary; getIntValue yields 0 for absent
        // keys, so {"maxDuration":60000} gives minDuration 0, videoQuality 0 and maxDuration
        // 60000, while the two booleans are only assigned when present and otherwise keep the
        // config's defaults.
        TXRecordCommon.TXUGCSimpleConfig config =
                new TXRecordCommon.TXUGCSimpleConfig();
        config.videoQuality = dictionary.getIntValue("videoQuality");
        if (dictionary.getBoolean("isFront") != null)
            config.isFront = dictionary.getBoolean("isFront");
        config.minDuration = dictionary.getIntValue("minDuration");
        config.maxDuration = dictionary.getIntValue("maxDuration");
        if (dictionary.getBoolean("touchFocus") != null)
            config.touchFocus = dictionary.getBoolean("touchFocus");
        getHostView().startCameraSimplePreview(config);
    }

    /**
     * Stops the preview and removes its video view, so a later startCameraSimplePreview builds a
     * fresh one.
     */
    @UniJSMethod
    public void stopCameraPreview() {
        getHostView().stopCameraPreview();
    }
}
