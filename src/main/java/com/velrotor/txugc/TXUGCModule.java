/*
 * Bridges uni-app JavaScript calls to the UGC short-video SDK and its page activities. Most
 * methods read keys from a JSON params object and either launch an activity through an Intent or
 * write static or singleton configuration, such as UGCKitRecordConfig, TCMusicActivity.sMusicUrl
 * and VideoCutView.sMaxVideoDuration, that those pages read later. compressVideo and uploadVideo
 * work in place on an editor and a publisher kept in fields. They report progress through
 * invokeAndKeepAlive with retCode 1 and the final result through invoke. Events raised by the
 * launched pages travel through the VelrotorEventManager singleton to the callback registered with
 * setEventCallback. onActivityDestroy drops that callback and releases the editor.
 */
package com.velrotor.txugc;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.component.slider.VideoCutView;
import com.tencent.qcloud.ugckit.module.effect.bgm.TCMusicActivity;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.sun.txugc.publish.TXUGCPublish;
import com.sun.txugc.publish.TXUGCPublishTypeDef;
import com.tencent.qcloud.ugckit.utils.VideoPathUtil;
import com.sun.txugc.ugcpage.videochoose.TCPicturePickerActivity;
import com.sun.txugc.ugcpage.videochoose.TCVideoPickerActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoCutActivity;
import com.sun.txugc.ugcpage.videoeditor.TCVideoEditerActivity;
import com.sun.txugc.ugcpage.videojoiner.TCPictureJoinActivity;
import com.sun.txugc.ugcpage.videojoiner.TCVideoJoinerActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoFollowRecordActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoRecordActivity;
import com.sun.txugc.ugcpage.videorecord.TCVideoTripleScreenActivity;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;
import com.velrotor.svga.util.CheckUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

public class TXUGCModule extends UniModule {

    /**
     * Created on the first uploadVideo call and reused afterwards; each call sets a fresh listener
     * on this same instance, bound to that call's callback.
     */
    private TXUGCPublish mTXugcPublish = null;
    /**
     * Created on the first compressVideo call and reused by later calls; onActivityDestroy
     * releases it and sets it to null, so the next compress builds a new one instead of touching a
     * released editor.
     */
    private TXVideoEditer mTXVideoEditer = null;

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clears the shared event callback so events raised after this page is gone are not sent
        // to its JavaScript callback.
        VelrotorEventManager.getInstance().setEventCallback(null);
        // The compress editor holds its decoders until it is released.
        if (mTXVideoEditer != null) {
            mTXVideoEditer.release();
            mTXVideoEditer = null;
        }
    }

    /**
     * 设置 License 并初始化 UGCKit
     *
     * @param url License 地址
     * @param key License Key
     */
    @UniJSMethod
    public void setLicence(String url, String key) {
        // Like most entry points here, this does nothing when the startup check has cleared
        // CheckUtil.enable.
        if (!CheckUtil.enable) {
            return;
        }
        // The licence is set before UGCKit.init, both with the uni-app instance's context.
        TXUGCBase.getInstance().setLicence(mUniSDKInstance.getContext(), url, key);
        UGCKit.init(mUniSDKInstance.getContext());
    }

    /**
     * 设置视频输出路径
     *
     * @param dir 视频输出的路径
     */
    @UniJSMethod
    public void setVideoOutputDir(String dir) {
        // Not gated by CheckUtil; the event manager ignores a null or empty dir and creates the
        // directory when it is missing.
        VelrotorEventManager.getInstance().setVideoOutputDir(dir);
    }

    /**
     * 设置预设的背景音乐地址
     *
     * @param musicUrl 预设的背景音乐地址
     */
    @UniJSMethod
    public void setMusicUrl(String musicUrl) {
        // Static field, so the value stays in effect for every later music page until this is
        // called again.
        TCMusicActivity.sMusicUrl = musicUrl;
    }

    /**
     * 设置事件回调函数
     *
     * @param callback 事件的回调函数
     */
    @UniJSMethod
    public void setEventCallback(final UniJSCallback callback) {
        if (!CheckUtil.enable) {
            return;
        }
        // Only one event callback is held; calling this again replaces the previous one, and a
        // null callback stops event delivery.
        VelrotorEventManager.getInstance().setEventCallback(callback);
    }


    /**
     * 视频录制方法
     *
     * @param params 参数对应 UGCKitRecordConfig 中的配置项
     */
    @UniJSMethod
    public void startVideoRecord(final JSONObject params) {
        if (!CheckUtil.enable) {
            return;
        }
        // The record config is a shared singleton. It is cleared first, then only keys present in
        // params are written over it. Without params nothing more is done.
        UGCKitRecordConfig.getInstance().clear();
        if (params == null) {
            return;
        }
        // Each key is applied only when present, so an absent key keeps the value left by clear()
        // rather than one from an earlier call.
        if (params.containsKey("record_config_min_duration")) {
            UGCKitRecordConfig.getInstance().mMinDuration = params.getIntValue("record_config_min_duration");
        }
        if (params.containsKey("record_config_max_duration")) {
            UGCKitRecordConfig.getInstance().mMaxDuration = params.getIntValue("record_config_max_duration");
        }
        if (params.containsKey("record_config_aspect_ratio")) {
            UGCKitRecordConfig.getInstance().mAspectRatio = params.getIntValue("record_config_aspect_ratio");
        }
        if (params.containsKey("record_config_recommend_quality")) {
            UGCKitRecordConfig.getInstance().mQuality = params.getIntValue("record_config_recommend_quality");
        }
        if (params.containsKey("record_config_resolution")) {
            UGCKitRecordConfig.getInstance().mResolution = params.getIntValue("record_config_resolution");
        }
        if (params.containsKey("record_config_bite_rate")) {
            UGCKitRecordConfig.getInstance().mVideoBitrate = params.getIntValue("record_config_bite_rate");
        }
        if (params.containsKey("record_config_fps")) {
            UGCKitRecordConfig.getInstance().mFPS = params.getIntValue("record_config_fps");
        }
        if (params.containsKey("record_config_gop")) {
            UGCKitRecordConfig.getInstance().mGOP = params.getIntValue("record_config_gop");
        }
        if (params.containsKey("record_config_home_orientation")) {
            UGCKitRecordConfig.getInstance().mHomeOrientation = params.getIntValue("record_config_home_orientation");
        }
        if (params.containsKey("record_config_touch_focus")) {
            UGCKitRecordConfig.getInstance().mTouchFocus = params.getBooleanValue("record_config_touch_focus");
        }
        if (params.containsKey("record_config_go_editer")) {
            UGCKitRecordConfig.getInstance().mIsNeedEdit = params.getBooleanValue("record_config_go_editer");
        }

        // Launched only after the config is filled, since the record page reads the shared
        // singleton.
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoRecordActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 启动视频跟拍
     *
     * @param params key_video_editer_path 视频路径
     */
    @UniJSMethod
    public void startVideoFollowRecord(final JSONObject params) {
        if (!CheckUtil.enable) {
            return;
        }
        // Null params launch nothing; a params object without the path key still launches the
        // page, with a null extra.
        if (params != null) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoFollowRecordActivity.class);
            intent.putExtra("key_video_editer_path", params.getString("key_video_editer_path"));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 视频三屏方式录制
     *
     * @param params key_video_editer_path 视频路径
     */
    @UniJSMethod
    public void startVideoTripleScreen(final JSONObject params) {
        if (!CheckUtil.enable) {
            return;
        }
        // Same pattern as follow record: launched only with non-null params, passing the path key
        // through as an extra.
        if (params != null) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoTripleScreenActivity.class);
            intent.putExtra("key_video_editer_path", params.getString("key_video_editer_path"));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 启动视频选取界面
     *
     * @param params maxVideoDuration: 裁切的最大视频时长
     */
    @UniJSMethod
    public void startVideoPicker(final JSONObject params) {
        if (!CheckUtil.enable) {
            return;
        }
        if (params != null) {
            // The static limit is only written when the key is present, so a value from an earlier
            // call stays in effect otherwise.
            if (params.containsKey("maxVideoDuration")) {
                VideoCutView.sMaxVideoDuration = params.getIntValue("maxVideoDuration");
            }
        }
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoPickerActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 启动视频拼接界面
     *
     * @param params multi_video: 视频路径的数组
     */
    @UniJSMethod
    public void startVideoJoin(final JSONObject params) {
        // Nothing is launched unless the multi_video array is present. Each string becomes a
        // TCVideoFileInfo with only its path set, in array order; for example ["a.mp4","b.mp4"]
        // yields two entries, a.mp4 first.
        if (params != null && params.containsKey("multi_video")) {
            JSONArray jsonArray = params.getJSONArray("multi_video");
            ArrayList<TCVideoFileInfo> fileInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); ++i) {
                TCVideoFileInfo fileInfo = new TCVideoFileInfo();
                fileInfo.setFilePath(jsonArray.getString(i));
                fileInfoList.add(fileInfo);
            }

            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoJoinerActivity.class);
            intent.putExtra("multi_video", fileInfoList);
            mUniSDKInstance.getContext().startActivity(intent);
        }


    }

    /**
     * 启动图片选择界面
     *
     * @param params 未使用
     */
    @UniJSMethod
    public void startPicturePicker(final JSONObject params) {
        if (!CheckUtil.enable) {
            return;
        }
        // 启动图片选择界面
        Intent intent = new Intent(mUniSDKInstance.getContext(), TCPicturePickerActivity.class);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 启动图片拼接功能
     *
     * @param params pic_list 图片路径的数组
     */
    @UniJSMethod
    public void startPictureJoin(final JSONObject params) {
        // Nothing is launched unless pic_list is present; the paths are copied in order into an
        // ArrayList of strings and passed as an extra.
        if (params != null && params.containsKey("pic_list")) {
            JSONArray jsonArray = params.getJSONArray("pic_list");
            ArrayList<String> fileInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); ++i) {
                fileInfoList.add(jsonArray.getString(i));
            }

            Intent intent = new Intent(mUniSDKInstance.getContext(), TCPictureJoinActivity.class);
            intent.putExtra("pic_list", fileInfoList);
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 启动视频剪切
     *
     * @param params key_video_editer_path 视频路径
     */
    @UniJSMethod
    public void startVideoCut(final JSONObject params) {
        // Null params launch nothing; the path key is passed through unchecked, null included.
        if (params != null) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoCutActivity.class);
            intent.putExtra("key_video_editer_path", params.getString("key_video_editer_path"));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 启动视频编辑界面
     *
     * @param params key_video_editer_path 视频路径
     */
    @UniJSMethod
    public void startVideoEditer(final JSONObject params) {
        if (params != null) {
            Intent intent = new Intent(mUniSDKInstance.getContext(), TCVideoEditerActivity.class);
            intent.putExtra("key_video_editer_path", params.getString("key_video_editer_path"));
            mUniSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 压缩视频
     *
     * @param params        videoPath 视频路径
     *                      videoBitrate 视频码率
     *                      videoResolution 视频分辨率
     * @param jsCallback 用于回调方法
     */
    @UniJSMethod
    public void compressVideo(final JSONObject params, final UniJSCallback jsCallback) {
        if (!CheckUtil.enable) {
            return;
        }
        if (params != null) {
            // Reuses the editor across calls, so each call's setVideoPath replaces the previous
            // source on the same instance.
            if (mTXVideoEditer == null) {
                mTXVideoEditer = new TXVideoEditer(mWXSDKInstance.getContext());
            }

            String videoPath = params.getString("videoPath");
            // A nonzero return ends the call before any listener or generation is set up. The
            // callback gets one final result with that retCode; -100003 and -1004 get their own
            // messages and every other code gets a generic one.
            int ret = mTXVideoEditer.setVideoPath(videoPath);
            if (ret != 0) {
                if (jsCallback != null) {
                    JSONObject result = new JSONObject();
                    result.put("retCode", ret);
                    if (ret == -100003) {
                        result.put("descMsg", "不支持的视频格式");
                    } else if (ret == -1004) {
                        result.put("descMsg", "暂不支持非单双声道的视频格式");
                    } else {
                        result.put("descMsg", "错误");
                    }
                    jsCallback.invoke(result);
                }
                return;
            }
            // The output path is fixed before the listener is set so the completion handler can
            // report the same path it was written to.
            final String outputPath = VideoPathUtil.generateVideoPath();    //VideoPathUtil用于获取视频的输出路径
            // Progress results use retCode 1 and keep the callback alive; the completion result is
            // delivered with plain invoke and carries videoPath only when the SDK's retCode is 0.
            mTXVideoEditer.setVideoGenerateListener(new TXVideoEditer.TXVideoGenerateListener() {
                @Override
                public void onGenerateProgress(float progress) {
                    if (jsCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("retCode", 1);
                        result.put("progress", progress);
                        jsCallback.invokeAndKeepAlive(result);
                    }
                }

                @Override
                public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
                    if (jsCallback != null) {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("retCode", result.retCode);
                        jsObj.put("descMsg", result.descMsg);
                        if (result.retCode == 0) {
                            jsObj.put("videoPath", outputPath);
                        }
                        jsCallback.invoke(jsObj);
                    }
                }
            });
            // 2400 is used when the caller gives no videoBitrate.
            int videoBitrate = params.containsKey("videoBitrate") ? params.getIntValue("videoBitrate") : 2400;
            mTXVideoEditer.setVideoBitrate(videoBitrate);    //设置视频码率
            // The file's own duration is read so the cut range below spans the whole video, from 0
            // to its end, and nothing is trimmed.
            TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance(mWXSDKInstance.getContext()).getVideoFileInfo(videoPath);
            mTXVideoEditer.setCutFromTime(0, videoInfo.duration); //  0: 视频起始位置 ，videoInfo.duration ： 视频结束位置
            // The videoResolution value is passed straight to the SDK; generation runs with the
            // listener set above.
            mTXVideoEditer.generateVideo(params.getIntValue("videoResolution"), outputPath); // 按指定分辨率输出到 outputPath
        }
    }

    /**
     * 上传视频接口
     *
     * @param params signature 上传签名
     *               videoPath 视频文件路径
     *               coverPath 封面文件路径
     *               fileName 文件名
     * @param jsCallback 用于回调方法
     */
    @UniJSMethod
    public void uploadVideo(final JSONObject params, final UniJSCallback jsCallback) {
        if (!CheckUtil.enable) {
            return;
        }
        if (params != null) {
            if (mTXugcPublish == null) {
                // Every publisher is created with the fixed id "customID".
                mTXugcPublish = new TXUGCPublish(mWXSDKInstance.getContext(), "customID");
            }
            // Progress results use retCode 1 and keep the callback alive so several can be sent;
            // completion ends it.
            mTXugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
                @Override
                public void onPublishProgress(long uploadBytes, long totalBytes) {
                    if (jsCallback != null) {
                        JSONObject result = new JSONObject();
                        result.put("retCode", 1);
                        result.put("uploadBytes", uploadBytes);
                        result.put("totalBytes", totalBytes);
                        jsCallback.invokeAndKeepAlive(result);
                    }
                }

                @Override
                public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult txPublishResult) {
                    if (jsCallback != null) {
                        // The SDK's result object is converted to JSON as is, so its own fields
                        // form the final payload.
                        jsCallback.invoke(JSON.toJSON(txPublishResult));
                    }
                }
            });
            // Each field is copied from params; a missing key leaves that field null.
            TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
            param.signature = params.getString("signature");
            param.videoPath = params.getString("videoPath");           //视频文件路径
            param.coverPath = params.getString("coverPath");          //封面文件路径
            param.fileName = params.getString("fileName");
            mTXugcPublish.publishVideo(param);
        }
    }
}
