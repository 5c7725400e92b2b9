/*
 * Holds process-wide plugin state, one JavaScript event callback and an optional output directory,
 * and relays events from the plugin's pages to that callback. Each event is wrapped as an object
 * with a type and data. For onVideoEditerSuccess with a JSONObject payload and an output directory
 * set, the produced video and cover are first copied into that directory under a shared random
 * name. The originals are deleted and the payload's paths are rewritten before delivery. Events
 * raised while no callback is set are dropped.
 */
package com.velrotor.txugc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sun.txugc.common.util.ZMFileUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.UUID;

/**
 * 事件管理器
 */
public class VelrotorEventManager {


    private static VelrotorEventManager instance;
    private UniJSCallback mEventCallback = null;
    private String mVideoOutputDir = null;

    private VelrotorEventManager() {
    }

    /**
     * Lazily creates the single instance on first use.
     */
    public static VelrotorEventManager getInstance() {
        if (instance == null) {
            synchronized (VelrotorEventManager.class) {
                if (instance == null) {
                    instance = new VelrotorEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置视频输出路径
     *
     * @param videoOutputDir 视频输出目录
     */
    public void setVideoOutputDir(String videoOutputDir) {
        // Null or empty input is ignored, so the previously set directory stays in effect.
        if (!TextUtils.isEmpty(videoOutputDir)) {
            File videoOutputDirFile = new File(videoOutputDir);
            if (!videoOutputDirFile.exists() || !videoOutputDirFile.isDirectory()) {
                // 需要创建目录
                videoOutputDirFile.mkdirs();
            }
            mVideoOutputDir = videoOutputDir;
        }
    }

    /**
     * 设置事件回调
     *
     * @param eventCallback 事件回调
     */
    public void setEventCallback(UniJSCallback eventCallback) {
        mEventCallback = eventCallback;
    }

    /**
     * 接口事件的回调
     *
     * @param eventType 事件类型
     * @param eventObj  事件参数
     */
    public void onEventNotify(final String eventType, Object eventObj) {
        JSONObject jsEventObj = new JSONObject();
        jsEventObj.put("type", eventType);
        if ("onVideoEditerSuccess".equals(eventType)) {
            if (!TextUtils.isEmpty(mVideoOutputDir) && eventObj instanceof JSONObject) {
                JSONObject data = (JSONObject) eventObj;
                // One UUID is shared by both files, so for a dir d the results are d/<uuid>.mp4
                // and d/<uuid>.jpg with the same base name.
                String randomName = UUID.randomUUID().toString();
                if (data.containsKey("outputPath")) {
                    String videoPath = data.getString("outputPath");
                    String toVideoPath = mVideoOutputDir + "/" + randomName + ".mp4";
                    // The original is deleted and the path rewritten only after a successful copy;
                    // if the copy fails, outputPath still points at the original file.
                    if (ZMFileUtil.copyFile(videoPath, toVideoPath)) {
                        // 删除以前文件
                        ZMFileUtil.deleteFile(videoPath);
                        data.put("outputPath", toVideoPath);
                    }
                }

                if (data.containsKey("coverPath")) {
                    String coverPath = data.getString("coverPath");
                    String toCoverPath = mVideoOutputDir + "/" + randomName + ".jpg";
                    // Same rule as the video: on a failed copy the cover keeps its original path.
                    if (ZMFileUtil.copyFile(coverPath, toCoverPath)) {
                        ZMFileUtil.deleteFile(coverPath);
                        data.put("coverPath", toCoverPath);
                    }
                }
                // The caller's JSONObject is changed in place, so the caller also sees the
                // rewritten paths.
                jsEventObj.put("data", data);
            } else {
                jsEventObj.put("data", eventObj);
            }
        } else {
            jsEventObj.put("data", eventObj);
        }

        // File moves above happen even when no callback is set, in which case the event itself is
        // dropped.
        if (mEventCallback != null) {
            mEventCallback.invokeAndKeepAlive(jsEventObj);
        }
    }

}
