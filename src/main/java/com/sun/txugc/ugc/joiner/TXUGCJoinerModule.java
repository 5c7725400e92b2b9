/*
 * Maps JS calls from the "TXUGC-Joiner" module onto the shared joiner held by TXUGCJoinerManager.
 * Most methods pass their arguments straight through. Listener registration goes through the
 * manager, which owns the callbacks.
 */
package com.sun.txugc.ugc.joiner;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoJoiner;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class TXUGCJoinerModule extends UniModule {
	/**
	 * Every call resolves the joiner through the manager, so the module and the component view act
	 * on the same instance.
	 */
	private TXVideoJoiner getJoiner() {
		return TXUGCJoinerManager.getInstance().getTXVideoJoiner();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();

		// Joiner playback is stopped whenever the hosting activity is destroyed.
		stopPlay();
	}

	@UniJSMethod()
	public void cancel() {
		getJoiner().cancel();
	}

	@UniJSMethod()
	public void joinVideo(int videoCombineType, String videoOutputPath) {
		getJoiner().joinVideo(videoCombineType, videoOutputPath);
	}


	@UniJSMethod()
	public int setVideoPathList(List<String> videoPathList) {
        // The log line itself calls setVideoPathList, so the list reaches the joiner twice, and
        // the second call's result is returned.
        Log.e("ugc", "走了 Joiner setVideoPathList: " + getJoiner().setVideoPathList(videoPathList));
        return getJoiner().setVideoPathList(videoPathList);
	}

	@UniJSMethod()
	public void startPlay() {
	    getJoiner().startPlay();
    }

	@UniJSMethod()
	public void pausePlay() {
		getJoiner().pausePlay();
	}

	@UniJSMethod()
	public void resumePlay() {
		getJoiner().resumePlay();
	}

	@UniJSMethod()
	public void stopPlay() {
		getJoiner().stopPlay();
	}

	@UniJSMethod()
	public void setNeedEdit(boolean isNeedEdit) {
		getJoiner().setNeedEdit(isNeedEdit);
	}

	@UniJSMethod()
	public void setProfile(int profile) {
		getJoiner().setProfile(profile);
	}

	@UniJSMethod()
	public void setRecordPath(String joinTmpPath) {
		getJoiner().setRecordPath(joinTmpPath);
	}

	@UniJSMethod()
	public void setSplitScreenList(JSONArray splitScreenList, int width, int height) {
		// The array is serialized and parsed back into TXAbsoluteRect objects. Each element's keys
		// must match that class's property names, or those values are not filled in.
		List<TXVideoEditConstants.TXAbsoluteRect> rects =
				JSONObject.parseArray(splitScreenList.toJSONString(), TXVideoEditConstants.TXAbsoluteRect.class);
		getJoiner().setSplitScreenList(rects, width, height);
	}

	@UniJSMethod()
	public void setTXVideoPreviewListener(UniJSCallback videoPreviewCallback) {
		TXUGCJoinerManager.getInstance().setTXVideoPreviewListener(videoPreviewCallback);
	}

	@UniJSMethod()
	public void setVideoJoinerListener(UniJSCallback videoJoinerListener) {
		TXUGCJoinerManager.getInstance().setVideoJoinerListener(videoJoinerListener);
	}

	@UniJSMethod()
	public void setVideoVolumes(List<Float> videoVolumes) {
		getJoiner().setVideoVolumes(videoVolumes);
	}

	@UniJSMethod()
	public void splitJoinVideo(int videoCombineType, String videoOutputPath) {
		getJoiner().splitJoinVideo(videoCombineType, videoOutputPath);
	}
}
