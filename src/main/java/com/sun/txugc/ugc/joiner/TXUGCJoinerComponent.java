/*
 * Exposes TXUGCJoinerView to uni-app pages as a native component. Its JS methods forward to the
 * host view, which binds the shared joiner's preview to its layout or releases it.
 */
package com.sun.txugc.ugc.joiner;

import android.content.Context;
import android.widget.FrameLayout;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class TXUGCJoinerComponent extends UniComponent<TXUGCJoinerView> {
	public TXUGCJoinerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
		
	}
  
	@Override
	public TXUGCJoinerView initComponentHostView(Context context) {
		TXUGCJoinerView preview = new TXUGCJoinerView(context);
		// The view fills its parent in both directions, so the joiner preview takes the whole
		// component area.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		preview.setLayoutParams(params);
		return preview;
	}
  
	@UniJSMethod
	public void initWithPreview(int render) {
		// getHostView returns the view built by initComponentHostView. The render value goes
		// through unchanged as the preview render mode.
		getHostView().initWithPreview(render);
	}

	@UniJSMethod
	public void stopPreview() {
		getHostView().stopPreview();
	}
}
