/*
 * Builds an upload parameter object from a JS options map and starts the upload on the shared
 * publisher. Keys that are missing or empty leave the parameter's own defaults in place. Progress
 * reaches JS only through the listener set with setVideoPublishListener.
 */
package com.sun.txugc.ugc.publish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sun.txugc.publish.TXUGCPublish;
import com.sun.txugc.publish.TXUGCPublishTypeDef;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXUGCPublishModule extends UniModule {

  private TXUGCPublish getPublish() {
    return TXUGCPublishManager.getInstance().getTXUGCPublish();
  }

  /**
   * Runs off the UI thread. It returns the publisher's int result for the start request, not the
   * upload outcome, which arrives through the listener.
   */
  @UniJSMethod(uiThread = false)
  public int publishVideo(JSONObject paramInit) {
    TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
    // TextUtils.isEmpty treats both a missing key (null) and "" as unset.
    if (!TextUtils.isEmpty(paramInit.getString("signature"))) {
      param.signature = paramInit.getString("signature");
    }
    if (!TextUtils.isEmpty(paramInit.getString("videoPath"))) {
      param.videoPath = paramInit.getString("videoPath");
    }
    if (!TextUtils.isEmpty(paramInit.getString("coverPath"))) {
      param.coverPath = paramInit.getString("coverPath");
    }

    // getBoolean gives null for an absent key, so only explicit true or false overrides the
    // default.
    if (paramInit.getBoolean("enableResume")!= null) {
      param.enableResume = paramInit.getBoolean("enableResume");
    }
    if (paramInit.getBoolean("enableHttps")!= null) {
      param.enableHttps = paramInit.getBoolean("enableHttps");
    }
    if (!TextUtils.isEmpty(paramInit.getString("fileName"))) {
      param.fileName = paramInit.getString("fileName");
    }
    if (paramInit.getBoolean("enablePreparePublish")!= null) {
      param.enablePreparePublish = paramInit.getBoolean("enablePreparePublish");
    }
    // getLongValue gives 0 for an absent key, so a size of 0 counts as unset and the default slice
    // size stays.
    if (paramInit.getLongValue("sliceSize")!= 0) {
      param.sliceSize = paramInit.getLong("sliceSize");
    }
    // The value is assigned unconditionally, so an absent key sets 0 rather than keeping the
    // default.
    param.concurrentCount = paramInit.getIntValue("concurrentCount");

    return getPublish().publishVideo(param);
  }

  @UniJSMethod()
  public void setVideoPublishListener(UniJSCallback videoPublishListener) {
    TXUGCPublishManager.getInstance().setVideoPublishListener(videoPublishListener);
  }
}
