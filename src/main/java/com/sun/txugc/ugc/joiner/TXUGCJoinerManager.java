/*
 * Holds one shared TXVideoJoiner and acts as its preview and join listener. Joiner events are
 * relayed to JS callbacks that pages register through the module. init must supply a context
 * before the joiner is first created. Each event is sent as a keep-alive callback tagged with an
 * event name, so one callback receives a stream of events.
 */
package com.sun.txugc.ugc.joiner;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.sun.txpro.common.util.CallbackUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 腾讯云视频合成管理器：单例模式
 *
 */
public class TXUGCJoinerManager implements TXVideoJoiner.TXVideoPreviewListener, TXVideoJoiner.TXVideoJoinerListener {
	private static TXUGCJoinerManager instance;

	/**
	 * Lazily creates the single manager. The second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static TXUGCJoinerManager getInstance() {
		if (null == instance) {
			synchronized (TXUGCJoinerManager.class) {
				if (null == instance) {
					instance = new TXUGCJoinerManager();
				}
			}
		}
		return instance;
	}

	private Context mContext = null;
	private TXVideoJoiner mTXVideoJoiner;

	//Caller需要监听的进度消息回调
	private UniJSCallback mVideoPreviewCallback = null;
	private UniJSCallback mVideoJoinerCallback = null;

	public TXUGCJoinerManager() {
	}

	/**
	 * Must run before the first getTXVideoJoiner call, because the joiner is built from this
	 * context. TXUGCJoinerPlugin.initPlugin calls it.
	 */
	public void init(Context context) {
		mContext = context;
	}

	public void setTXVideoJoiner(TXVideoJoiner joiner) {
		mTXVideoJoiner = joiner;
	}


	/**
	 * Builds the joiner on first use from the stored context. After setTXVideoJoiner, later
	 * callers get the injected instance instead.
	 */
	public TXVideoJoiner getTXVideoJoiner() {
		if (null == mTXVideoJoiner) {
			mTXVideoJoiner = new TXVideoJoiner(mContext);
		}
		return mTXVideoJoiner;
	}

	/**
	 * Registering again replaces the stored callback, so only the latest registrant receives
	 * preview events.
	 */
	public void setTXVideoPreviewListener(UniJSCallback videoPreviewCallback) {
		mVideoPreviewCallback = videoPreviewCallback;
		getTXVideoJoiner().setTXVideoPreviewListener(this);
	}

	@Override
	public void onPreviewProgress(int time) {
		// The time value is forwarded exactly as the joiner reports it.
		CallbackUtil.onKeepAliveCallback("onPreviewProgress", time, mVideoPreviewCallback);
	}

	@Override
	public void onPreviewFinished() {
		CallbackUtil.onKeepAliveCallback("onPreviewFinished", "视频预览结束", mVideoPreviewCallback);
	}

	public void setVideoJoinerListener(UniJSCallback videoJoinerListener) {
		mVideoJoinerCallback = videoJoinerListener;
		// The manager itself, not the JS callback, is the joiner's listener. The callback is only
		// looked up when an event arrives.
		getTXVideoJoiner().setVideoJoinerListener(this);
	}

	@Override
	public void onJoinProgress(float progress) {
		CallbackUtil.onKeepAliveCallback("onJoinProgress", progress, mVideoJoinerCallback);
	}

	@Override
	public void onJoinComplete(TXVideoEditConstants.TXJoinerResult result) {
		// The result object is converted to a fastjson tree before it crosses to JS.
		CallbackUtil.onKeepAliveCallback("onJoinComplete", JSON.toJSON(result), mVideoJoinerCallback);
	}
}
