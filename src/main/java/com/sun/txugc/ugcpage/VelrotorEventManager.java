/*
 * Holds one process-wide JavaScript event callback and an optional output directory. onEventNotify
 * wraps each event as {type, data}. For "onVideoEditerSuccess", "onVideoRecordSuccess" and
 * "onPictureJoinSuccess" with a directory set and JSONObject data, it moves the output and cover
 * files into that directory under one random name before delivering. Events are sent only while a
 * callback is set.
 */
package com.sun.txugc.ugcpage;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sun.txugc.common.util.ZMFileUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.UUID;

public class VelrotorEventManager {
    private static VelrotorEventManager instance = null;
    private UniJSCallback mEventCallback = null;
    private String        mVideoOutputDir = null;
    /**
     * 获取事件管理类，单例
     */
    public static VelrotorEventManager getInstance() {
        // The instance is created once on first use; the inner check stops a thread that waited on
        // the lock from creating a second one.
        if (instance == null ) {
            synchronized (VelrotorEventManager.class) {
                if (instance == null) {
                    instance = new VelrotorEventManager();
                }
            }
        }
        return instance;
    }

    public void setVideoOutputDir(String videoOutputDir){
        // A null or empty path is ignored and keeps the previous directory. Otherwise the
        // directory is created if missing and then stored.
        if(!TextUtils.isEmpty(videoOutputDir)){
            File file = new File(videoOutputDir);
            if(!file.exists()||!file.isDirectory()){
                file.mkdirs();
            }
            this.mVideoOutputDir = videoOutputDir;
        }
    }

    public void setEventCallback(UniJSCallback eventCallback){
        this.mEventCallback = eventCallback;
    }

    public void onEventNotify(String event, Object data){
        JSONObject param = new JSONObject();
        param.put("type",event);
        if ("onVideoEditerSuccess".equals(event)
          ||"onVideoRecordSuccess".equals(event)
          ||"onPictureJoinSuccess".equals(event)) {
            if(!TextUtils.isEmpty(mVideoOutputDir)&&data instanceof  JSONObject){
                JSONObject videoInfo     = (JSONObject) data;
                // One UUID per event gives the video and its cover the same base name, for example
                // <uuid>.mp4 and <uuid>.jpg.
                String     baseFileName  = UUID.randomUUID().toString();

                if (videoInfo.containsKey("outputPath")) {
                    String videoOutPath = videoInfo.getString("outputPath");
                    String toVideoPath = mVideoOutputDir + "/" + baseFileName + ".mp4";
                    // The source is deleted and the path rewritten only after a successful copy;
                    // if the copy fails, the original path is reported.
                    if (ZMFileUtil.copyFile(videoOutPath, toVideoPath)) {
                        ZMFileUtil.deleteFile(videoOutPath);
                        videoInfo.put("outputPath", toVideoPath);
                    }
                }
                if (videoInfo.containsKey("coverPath")) {
                    String videoCoverPath = videoInfo.getString("coverPath");
                    String toCoverPath = mVideoOutputDir + "/" + baseFileName + ".jpg";
                    if (ZMFileUtil.copyFile(videoCoverPath, toCoverPath)) {
                        ZMFileUtil.deleteFile(videoCoverPath);
                        videoInfo.put("coverPath", toCoverPath);
                    }
                }
                // The mutated map is sent, so the caller's JSONObject also ends up holding the new
                // paths.
                param.put("data",videoInfo);
            }else{
                param.put("data", data);
            }
        }else{
            param.put("data", data);
        }
        // The field is read once into a local so the null check and the call use the same
        // reference.
        UniJSCallback eventCallback = this.mEventCallback;
        if (eventCallback != null) {
            // invokeAndKeepAlive lets one callback receive many events. With no callback set, the
            // event is dropped after any file moves.
            eventCallback.invokeAndKeepAlive(param);
        }
    }
}
