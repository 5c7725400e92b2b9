/*
 * Exposes JavaScript methods that let a uni-app page record, pick, cut, edit, join, compress and
 * upload video. Most entry points first check HttpCheckManager.enable, then put settings into
 * shared static or singleton state (UGCKitRecordConfig, TCMusicActivity.sMusicUrl,
 * VideoCutView.sMaxVideoDuration, VelrotorEventManager) and start an activity from the page
 * context. Compression and upload keep their own editor and publisher on this module; they report
 * progress with keep-alive callbacks and end with a single invoke. publishVideo and
 * setVideoPublishListener work on the shared publisher from TXUGCPublishManager instead, so the
 * listener has to be set on it before publishing if the page wants that publish's events.
 */
package com.sun.txugc.ugcpage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.PermissionUtil;
import com.sun.txpro.http.HttpCheckManager;
import com.sun.txugc.ugc.publish.TXUGCPublishManager;
import com.sun.txugc.ugcpage.videochoose.TCPicturePickerActivity;
import com.sun.txugc.ugcpage.videochoose.TCVideoPickerActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoEditerActivity;
import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoFollowRecordActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoRecordActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoTripleScreenActivity;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicActivity;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.sun.txugc.publish.TXUGCPublish;
import com.sun.txugc.publish.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

/**
 * Each method that starts an activity uses mUniSDKInstance's context. The permission, compress and
 * upload paths use mWXSDKInstance's context.
 */
public class UGCPageModule extends UniModule {

    /**
     * Created lazily by uploadVideo with "customID" and then reused. Each upload call replaces its
     * listener.
     */
    private TXUGCPublish mTXugcPublish         = null;
    /**
     * Created lazily by compressVideo and reused by later compressions until onActivityDestroy
     * releases it and sets it back to null.
     */
    private TXVideoEditer       mTXVideoEditer        = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the PermissionUtil singleton so that the listener
        // registered in checkPermissions can complete.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the shared event callback when the host page's activity is destroyed, so
        // VelrotorEventManager stops invoking a callback bound to that page.
        VelrotorEventManager.getInstance().setEventCallback(null);
        // The compress editor holds its decoders until it is released.
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
    }

    /**
     * 动态申请权限
     * @param jsCallback 权限申请结果回调
     */
    @UniJSMethod
    public void checkPermissions(UniJSCallback jsCallback){
        // Only an Activity context can request permissions; with any other context the callback is
        // never invoked.
        if(mWXSDKInstance.getContext() instanceof  Activity){
            Activity activity = (Activity)mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean complete, String desc) {
                    // The JS side gets code 0 when every request completed and -1 otherwise,
                    // together with PermissionUtil's description.
                    CallbackUtil.onCallback(complete ? 0 : -1, desc, jsCallback);
                }
            });
        }
    }

    @UniJSMethod
    public void setLicence(String licenceUrl, String licenceKey) {
        Log.e("ugc","走了Page setLicence "+licenceUrl);
        // When HttpCheckManager.enable is false, the call only logs; the licence is not set and
        // UGCKit is not initialised.
        if(HttpCheckManager.enable){
            TXUGCBase.getInstance().setLicence(mUniSDKInstance.getContext(), licenceUrl, licenceKey);
            UGCKit.init(mUniSDKInstance.getContext());
        }

    }

    @UniJSMethod
    public void setUGCLicenceListener(UniJSCallback jsCallback){
        // setListener is static on TXUGCBase, so each call replaces the previous listener. Only
        // the latest jsCallback hears licence results, each sent as "onLicenceLoaded" with result
        // and reason.
        TXUGCBase.setListener(new TXUGCBase.TXUGCBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.e("ugc","走了Page setUGCLicenceListener onLicenceLoaded 返回 "+result+" "+reason);
                JSONObject data = new JSONObject();
                data.put("result",result);
                data.put("reason",reason);
                CallbackUtil.onCallback("onLicenceLoaded",data, jsCallback);
            }
        });
    }

    @UniJSMethod
    public void setVideoOutputDir(String videoOutputDir) {
        // VelrotorEventManager ignores an empty path and creates the directory if it is missing.
        VelrotorEventManager.getInstance().setVideoOutputDir(videoOutputDir);
    }

    @UniJSMethod
    public void setMusicUrl(String musicUrl){
        // The value is a static field, so it applies to every later TCMusicActivity until it is
        // set again.
        TCMusicActivity.sMusicUrl = musicUrl;
    }

    @UniJSMethod
    public void setEventCallback(UniJSCallback jsCallback) {
        if(!HttpCheckManager.enable){
            return;
        }
        // One callback is shared process-wide through the singleton. The last page to call this
        // wins, and onActivityDestroy clears it.
        VelrotorEventManager.getInstance().setEventCallback(jsCallback);
    }


    @UniJSMethod
    public void startVideoRecord(JSONObject option){
        if(!HttpCheckManager.enable){
            return;
        }
        // Cleared first so keys absent from this option do not keep values from an earlier call.
        // Only keys present are written; no option is an empty one.
        UGCKitRecordConfig.getInstance().clear();
        if (option == null) {
            option = new JSONObject();
        }
        // Each key is read with getIntValue. For example, {minDuration: 5, fps: 30} sets just
        // those two fields, and every other field keeps the value left by clear().
        if(option.containsKey("minDuration")){
            UGCKitRecordConfig.getInstance().mMinDuration = option.getIntValue("minDuration");
        }
        if(option.containsKey("maxDuration")){
            UGCKitRecordConfig.getInstance().mMaxDuration = option.getIntValue("maxDuration");
        }
        if(option.containsKey("aspectRatio")){
            UGCKitRecordConfig.getInstance().mAspectRatio = option.getIntValue("aspectRatio");
        }
        if(option.containsKey("quality")){
            UGCKitRecordConfig.getInstance().mQuality = option.getIntValue("quality");
        }
        if(option.containsKey("resolution")){
            UGCKitRecordConfig.getInstance().mResolution = option.getIntValue("resolution");
        }
        if(option.containsKey("videoBitrate")){
            UGCKitRecordConfig.getInstance().mVideoBitrate = option.getIntValue("videoBitrate");
        }
        if(option.containsKey("fps")){
            UGCKitRecordConfig.getInstance().mFPS = option.getIntValue("fps");
        }
        if(option.containsKey("gop")){
            UGCKitRecordConfig.getInstance().mGOP = option.getIntValue("gop");
        }
        if(option.containsKey("homeOrientation")){
            UGCKitRecordConfig.getInstance().mHomeOrientation = option.getIntValue("homeOrientation");
        }
        if(option.containsKey("touchFocus")){
            // Boolean keys go through getBooleanValue, so a present but non-boolean value is
            // coerced by fastjson rather than skipped.
            UGCKitRecordConfig.getInstance().mTouchFocus = option.getBooleanValue("touchFocus");
        }
        if(option.containsKey("isNeedEdit")){
            UGCKitRecordConfig.getInstance().mIsNeedEdit = option.getBooleanValue("isNeedEdit");
        }

        // The intent carries no extras; the options above live only in the UGCKitRecordConfig
        // singleton.
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoRecordActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startVideoFollowRecord(JSONObject option){
        if(!HttpCheckManager.enable){
            return;
        }
        // A null option starts nothing. An option without the path key still starts the activity,
        // with a null extra.
        if(option == null){
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoFollowRecordActivity.class);
        // The path is passed through as given, with no check that the file exists.
        intent.putExtra("key_video_editer_path", option.getString("key_video_editer_path"));
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startVideoTripleScreen(JSONObject option){
        if(!HttpCheckManager.enable){
            return;
        }
        // Same contract as startVideoFollowRecord: a null option returns, and the path string is
        // forwarded unchanged.
        if(option == null){
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoTripleScreenActivity.class);
        intent.putExtra("key_video_editer_path", option.getString("key_video_editer_path"));
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startVideoPicker(){
        if(!HttpCheckManager.enable){
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoPickerActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startVideoJoin(JSONObject option){
        // Unlike the record and picker methods, the join, cut and edit entry points do not check
        // HttpCheckManager.enable.
        if(option==null){
            return;
        }
        // Without a "multi_video" array nothing starts. An empty array still starts the joiner
        // with an empty list.
        if(option.containsKey("multi_video")){
            JSONArray array = option.getJSONArray("multi_video");
            ArrayList<TCVideoFileInfo> videoFileInfoList = new ArrayList<>();
            // Each string becomes a TCVideoFileInfo with only its path set, in array order. For
            // example, ["a.mp4","b.mp4"] gives two entries, a then b.
            for(int i=0;i<array.size();i++){
                TCVideoFileInfo videoFileInfo = new TCVideoFileInfo();
                videoFileInfo.setFilePath(array.getString(i));
                videoFileInfoList.add(videoFileInfo);
            }
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoJoinerActivity.class);
            intent.putExtra("multi_video", videoFileInfoList);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    @UniJSMethod
    public void startPicturePicker(){
        if(!HttpCheckManager.enable){
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCPicturePickerActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startPictureJoin(JSONObject option){
        if(option==null){
            return;
        }
        // "pic_list" is copied into a plain ArrayList<String> in array order. A missing key starts
        // nothing.
        if(option.containsKey("pic_list")){
            JSONArray array = option.getJSONArray("pic_list");
            ArrayList<String> list = new ArrayList<>();
            for(int i=0;i<array.size();i++){
                list.add(array.getString(i));
            }
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCPictureJoinActivity.class);
            intent.putExtra("pic_list", list);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }


    @UniJSMethod
    public void startVideoCut(JSONObject option){
        if(option==null){
            return;
        }

        //从UGCKit中获取视频信息
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(option.getString("videoPath"));
        //设置视频剪辑时长的上限
        if (null != videoInfo) {
            // The duration is truncated to int and stored statically, so it stays for later cuts.
            // If the file can't be read, the limit from an earlier call remains.
            VideoCutView.sMaxVideoDuration = (int)videoInfo.duration;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoCutActivity.class);
        // The path is read from "videoPath" but passed on under the key "key_video_editer_path",
        // the same key the edit and record screens use.
        intent.putExtra("key_video_editer_path", option.getString("videoPath"));
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void startVideoEditer(JSONObject option){
        if(option==null){
            return;
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoEditerActivity.class);
        intent.putExtra("key_video_editer_path", option.getString("key_video_editer_path"));
        mUniSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod
    public void compressVideo(JSONObject jsonOption, UniJSCallback jsCallback) {
        Log.e("ugc","走了Page compressVideo ");
        if(!HttpCheckManager.enable){
            return;
        }

        if (jsonOption == null) {
            return;
        }
        // Reusing the editor means a new call reconfigures the same instance, along with its path
        // and listener.
        if (mTXVideoEditer == null) {
            mTXVideoEditer = new TXVideoEditer(mWXSDKInstance.getContext());
        }
        String videoPath = jsonOption.getString("videoPath");
        // A nonzero result ends the call here with one final invoke, and no output path is
        // generated.
        int result = mTXVideoEditer.setVideoPath(videoPath);

        if (result != 0) {
            if (jsCallback != null) {
                JSONObject data = new JSONObject();
                data.put("retCode", result);
                // retCode always carries the raw code. The two codes checked here get their own
                // fixed messages, and any other code gets a generic one.
                if (result == -100003) {
                    data.put("descMsg", "不支持的视频格式");
                } else if (result == -1004) {
                    data.put("descMsg", "暂不支持非单双声道的视频格式");
                } else {
                    data.put("descMsg", "报错");
                }
                jsCallback.invoke(data);
            }
            return;
        }

        // A fresh output path is made for each call and captured by the listener, so the
        // completion event returns the file this call wrote.
        final String outputPath = VideoPathUtil.generateVideoPath();
        mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
            @Override
            public void onGenerateProgress(float progress) {
                Log.e("ugc","走了Page compressVideo onGenerateProgress： " + progress);
                // Progress uses retCode 1 and invokeAndKeepAlive, so the same callback can still
                // deliver the completion.
                if (jsCallback != null) {
                    JSONObject data = new JSONObject();
                    data.put("retCode", 1);
                    data.put("progress", progress);
                    jsCallback.invokeAndKeepAlive(data);
                }
            }
            @Override
            public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                Log.e("ugc","走了Page compressVideo onGenerateComplete： " + result.descMsg);
                if (jsCallback != null) {
                    JSONObject data = new JSONObject();
                    data.put("retCode", result.retCode);
                    data.put("descMsg", result.descMsg);
                    // The output path is added only when retCode is 0. On failure the page gets
                    // only the code and message.
                    if (result.retCode == 0) {
                        data.put("videoPath", outputPath);
                    }
                    jsCallback.invoke(data);
                }
            }
        });

        // The bitrate defaults to 2400 unless the option gives "videoBitrate".
        int videoBitrate = 2400;
        if(jsonOption.containsKey("videoBitrate")){
            videoBitrate = jsonOption.getIntValue("videoBitrate");
        }
        mTXVideoEditer.setVideoBitrate(videoBitrate);
        // getIntValue gives 0 when "videoResolution" is absent, and that 0 is passed to
        // generateVideo as is.
        int videoResolution = jsonOption.getIntValue("videoResolution");

        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(mWXSDKInstance.getContext()).getVideoFileInfo(videoPath);
        // The cut runs from 0 to the file's full duration, so the whole video is re-encoded rather
        // than trimmed.
        mTXVideoEditer.setCutFromTime(0, info.duration);
        // Results arrive through the listener set above, not from this call.
        mTXVideoEditer.generateVideo(videoResolution, outputPath);
    }

    @UniJSMethod
    public void uploadVideo(JSONObject paramsOptions, UniJSCallback jsCallback) {
        if(!HttpCheckManager.enable){
            return;
        }
        if (paramsOptions == null) {
            return;
        }
        if (mTXugcPublish == null ) {
            mTXugcPublish = new TXUGCPublish(mWXSDKInstance.getContext(), "customID");
        }
        // The listener is replaced on every upload, so only the latest call's jsCallback receives
        // progress and completion.
        mTXugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (jsCallback != null) {
                    JSONObject data = new JSONObject();
                    data.put("retCode",1);
                    data.put("uploadBytes", uploadBytes);
                    data.put("totalBytes", totalBytes);
                    // Progress is sent with retCode 1 and kept alive so the final result can still
                    // use the callback.
                    jsCallback.invokeAndKeepAlive(data);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                if (jsCallback != null) {
                    // The publish result object is converted to JSON by fastjson and sent with a
                    // final invoke.
                    jsCallback.invoke(JSON.toJSON(result));
                }
            }
        });

        // Only signature, videoPath, coverPath and fileName are set. Every other param field keeps
        // its default.
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = paramsOptions.getString("signature");
        param.videoPath = paramsOptions.getString("videoPath");
        param.coverPath = paramsOptions.getString("coverPath");
        param.fileName = paramsOptions.getString("fileName");
        mTXugcPublish.publishVideo(param);

    }

    @UniJSMethod
    public int publishVideo(JSONObject option) {
        // Uses the shared publisher from TXUGCPublishManager, not mTXugcPublish. Empty strings and
        // absent booleans leave the param defaults untouched, as does no option at all.
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        if (option == null) {
            option = new JSONObject();
        }
        if (!TextUtils.isEmpty(option.getString("signature"))) {
            param.signature = option.getString("signature");
        }
        if (!TextUtils.isEmpty(option.getString("videoPath"))) {
            param.videoPath = option.getString("videoPath");
        }
        if (!TextUtils.isEmpty(option.getString("coverPath"))) {
            param.coverPath = option.getString("coverPath");
        }
        if (option.getBoolean("enableResume") != null) {
            param.enableResume = option.getBoolean("enableResume");
        }
        if (option.getBoolean("enableHttps") != null) {
            param.enableHttps = option.getBoolean("enableHttps");
        }
        if (!TextUtils.isEmpty(option.getString("fileName"))) {
            param.fileName = option.getString("fileName");
        }
        if (option.getBoolean("enablePreparePublish") != null) {
            param.enablePreparePublish = option.getBoolean("enablePreparePublish");
        }
        // A sliceSize of 0 or one that is absent leaves the default. For example, 1048576 is
        // copied as is.
        if (option.getLongValue("sliceSize") != 0) {
            param.sliceSize = option.getLong("sliceSize");
        }
        // concurrentCount is always written, as 0 when absent, unlike the guarded fields above.
        param.concurrentCount = option.getIntValue("concurrentCount");
        // The publisher's int result goes straight back to JavaScript, while progress and
        // completion go to whatever listener setVideoPublishListener installed.
        return  TXUGCPublishManager.getInstance().getTXUGCPublish().publishVideo(param);
    }

    @UniJSMethod
    public void setVideoPublishListener(final UniJSCallback jsCallback) {
        // The listener is installed on the shared publisher and replaces any earlier one,
        // whichever page set it.
        TXUGCPublishManager.getInstance().getTXUGCPublish().setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                JSONObject data = new JSONObject();
                data.put("uploadBytes", uploadBytes);
                data.put("totalBytes", totalBytes);
                // Both events are sent with keep-alive and tagged with their event name, so one
                // callback can follow several publishes.
                CallbackUtil.onKeepAliveCallback("onPublishProgress", data, jsCallback);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                CallbackUtil.onKeepAliveCallback("onPublishComplete", JSON.toJSON(result), jsCallback);
            }
        });
    }

}
