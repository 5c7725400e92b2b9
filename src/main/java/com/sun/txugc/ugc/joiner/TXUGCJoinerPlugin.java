/*
 * Registers the joiner module as "TXUGC-Joiner" and the view as "joiner_view", then gives the
 * joiner manager its context. The context is set even if registration throws.
 */
package com.sun.txugc.ugc.joiner;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCJoinerPlugin {
	public static void initPlugin(Context context) {
		try {
			UniSDKEngine.registerModule("TXUGC-Joiner", TXUGCJoinerModule.class);
			UniSDKEngine.registerComponent("joiner_view", TXUGCJoinerComponent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TXUGCJoinerManager.getInstance().init(context);
	}

}
