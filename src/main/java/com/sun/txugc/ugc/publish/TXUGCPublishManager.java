/*
 * Holds one shared TXUGCPublish uploader and acts as its listener. Progress and completion are
 * relayed to a JS callback as keep-alive events. init must supply the context before the first
 * getTXUGCPublish call.
 */
package com.sun.txugc.ugc.publish;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txugc.publish.TXUGCPublish;
import com.sun.txugc.publish.TXUGCPublishTypeDef;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 腾讯云视频上传管理器：单例模式
 *
 */
public class TXUGCPublishManager implements TXUGCPublishTypeDef.ITXVideoPublishListener {
	private static TXUGCPublishManager instance;

	/**
	 * Lazily creates the single manager, with a second null check under the lock so that
	 * concurrent first callers share one instance.
	 */
	public static TXUGCPublishManager getInstance() {
		if (null == instance) {
			synchronized (TXUGCPublishManager.class) {
				if (null == instance) {
					instance = new TXUGCPublishManager();
				}
			}
		}
		return instance;
	}

	private Context mContext = null;
	private TXUGCPublish mTXUGCPublish;
	//Caller需要监听的进度消息回调
	private UniJSCallback mVideoPublishCallback = null;

	public TXUGCPublishManager() {
	}

	public void init(Context context) {
		mContext = context;
	}

	public void setTXUGCPublish(TXUGCPublish publish) {
		mTXUGCPublish = publish;
	}


	/**
	 * Created on first use with the context given to init; synchronized, so callers on the UI
	 * thread and off it share one publisher.
	 */
	public synchronized TXUGCPublish getTXUGCPublish() {
		if (null == mTXUGCPublish) {
			mTXUGCPublish = new TXUGCPublish(mContext);
		}
		return mTXUGCPublish;
	}
	/**
	 * Each call replaces the stored callback and sets this manager as the publisher's listener
	 * again.
	 */
	public void setVideoPublishListener(UniJSCallback videoPublishListener) {
		mVideoPublishCallback = videoPublishListener;
		getTXUGCPublish().setListener(this);
	}


	@Override
	public void onPublishProgress(long uploadBytes, long totalBytes) {
		// Raw byte counts are sent so that JS can work out the fraction. For example, uploadBytes
		// 2097152 of totalBytes 8388608 is 25%.
		JSONObject object  = new JSONObject();
		object.put("uploadBytes",uploadBytes);
		object.put("totalBytes",totalBytes);
		CallbackUtil.onKeepAliveCallback("onPublishProgress", object, mVideoPublishCallback);
	}

	/**
	 * 上传完成
	 *
	 * @param result 上传任务最终的执行结果
	 */
	@Override
	public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
		// The result is converted to a fastjson tree before it crosses to JS.
		CallbackUtil.onKeepAliveCallback("onPublishComplete", JSON.toJSON(result), mVideoPublishCallback);
	}
}
