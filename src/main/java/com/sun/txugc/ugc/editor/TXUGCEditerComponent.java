/*
 * Exposes the editor preview to uni-app pages as a component whose host view is a TXUGCEditorView
 * filling its parent. initWithPreview and stopPreview called from JS pass straight to that view,
 * which drives the shared editor held by TXUGCEditerManager.
 */
package com.sun.txugc.ugc.editor;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXUGCEditerComponent extends UniComponent<TXUGCEditorView> {

    public TXUGCEditerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public TXUGCEditorView initComponentHostView(Context context) {
        Log.e("ugc", "走了 Editer Component init");
        TXUGCEditorView hostView = new TXUGCEditorView(context);
        // The constants come from LinearLayout but are the same inherited MATCH_PARENT value, so
        // the view fills its FrameLayout parent both ways.
        hostView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return hostView;
    }

    @UniJSMethod
    public void initWithPreview(int renderMode) {
        getHostView().initWithPreview(renderMode);
    }

    @UniJSMethod
    public void stopPreview() {
        getHostView().stopPreview();
    }
}
