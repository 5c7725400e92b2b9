/*
 * Registers the publish module as "TXUGC-Publish" and then gives the publish manager its context,
 * even if registration throws.
 */
package com.sun.txugc.ugc.publish;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKEngine;

public class TXUGCPublishPlugin {
	public static void initPlugin(Context context) {
		try {
			UniSDKEngine.registerModule("TXUGC-Publish", TXUGCPublishModule.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TXUGCPublishManager.getInstance().init(context);
	}

}
