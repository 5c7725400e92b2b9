/*
 * Maps script calls one-to-one onto the shared recorder from TXUGCRecordManager: recording start,
 * stop, pause and resume, camera controls, audio and background music, watermark and rendering,
 * recorded parts, filters and beauty settings. Most methods pass their arguments straight through
 * and hand the recorder's result back to script. Snapshots and background-music progress come back
 * through callbacks instead of return values, and recording is stopped when the hosting activity
 * is destroyed.
 */
package com.sun.txugc.ugc.record;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.List;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXUGCRecordModule extends UniModule {

    /**
     * Every call goes through the manager, so all module instances and the record view act on the
     * same recorder.
     */
    private TXUGCRecord getRecord() {
        return TXUGCRecordManager.getInstance().getTXUGCRecord();
    }

    /**
     * Ends any recording in progress when the hosting activity is destroyed; the stopRecord status
     * is discarded here.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        stopRecord();
    }

    /**
     * Returns the recorder's start code, or -1 when no recorder could be obtained; startRecord2,
     * startRecord3 and stopRecord follow the same -1 convention.
     */
    @UniJSMethod(uiThread = false)
    public int startRecord() {
        Log.e("ugc", "走了 startRecord");
        TXUGCRecord record = getRecord();
        if (record != null) {
            return record.startRecord();
        }
        return -1;
    }

    /**
     * Overload that passes caller-chosen output paths for the video and its cover.
     */
    @UniJSMethod(uiThread = false)
    public int startRecord2(String videoPath, String coverPath) {
        Log.e("ugc", "走了 startRecord2");
        TXUGCRecord record = getRecord();
        if (record != null) {
            return record.startRecord(videoPath, coverPath);
        }
        return -1;
    }

    /**
     * Adds a third path, passed to the recorder after the cover path.
     */
    @UniJSMethod(uiThread = false)
    public int startRecord3(String videoPath, String coverPath, String vCoverPath) {
        Log.e("ugc", "走了 startRecord3");
        TXUGCRecord record = getRecord();
        if (record != null) {
            return record.startRecord(videoPath, coverPath, vCoverPath);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int stopRecord() {
        Log.e("ugc", "走了 stopRecord");

        TXUGCRecord record = getRecord();
        if (record != null) {
            return record.stopRecord();
        }
        return -1;
    }

    /**
     * Pause and resume return the recorder's status code to script without a null check on the
     * recorder.
     */
    @UniJSMethod(uiThread = false)
    public int pauseRecord() {
        Log.e("ugc", "走了 pauseRecord");
        return getRecord().pauseRecord();
    }

    @UniJSMethod(uiThread = false)
    public int resumeRecord() {
        Log.e("ugc", "走了 resumeRecord");
        return getRecord().resumeRecord();
    }

    /**
     * Delegates to the manager, which stores the callback and becomes the recorder's listener, so
     * record events, progress and completion all arrive through this one callback.
     */
    @UniJSMethod
    public void setVideoRecordListener(UniJSCallback videoRecordCallback) {
        TXUGCRecordManager.getInstance().setVideoRecordListener(videoRecordCallback);
    }

    @UniJSMethod
    public void setVideoResolution(int resolution) {
        getRecord().setVideoResolution(resolution);
    }

    @UniJSMethod
    public void setVideoRenderMode(int renderMode) {
        getRecord().setVideoRenderMode(renderMode);
    }

    @UniJSMethod
    public void setVideoBitrate(int kBit) {
        getRecord().setVideoBitrate(kBit);
    }

    /**
     * Zoom, camera switch and torch each return the recorder's boolean result to script unchanged.
     */
    @UniJSMethod(uiThread = false)
    public boolean setZoom(int distance) {
        return getRecord().setZoom(distance);
    }

    @UniJSMethod(uiThread = false)
    public int getMaxZoom() {
        Log.e("ugc", "走了 getMaxZoom " + getRecord().getMaxZoom());
        return getRecord().getMaxZoom();
    }

    @UniJSMethod(uiThread = false)
    public boolean switchCamera(boolean isFrontCamera) {
        return getRecord().switchCamera(isFrontCamera);
    }

    @UniJSMethod(uiThread = false)
    public boolean toggleTorch(boolean enable) {
        return getRecord().toggleTorch(enable);
    }

    @UniJSMethod
    public void setFocusPosition(int x, int y) {
        getRecord().setFocusPosition(x, y);
    }

    /**
     * The result arrives asynchronously: the listener turns the bitmap into a Base64 string and
     * invokes the callback once with code 0, type onSnapshot and the string as data; without a
     * recorder the callback is never invoked.
     */
    @UniJSMethod
    public void snapShot(final UniJSCallback jsCallback) {
        TXUGCRecord record = getRecord();
        if (record != null) {
            record.snapshot(new TXRecordCommon.ITXSnapshotListener() {
                @Override
                public void onSnapshot(Bitmap b) {
                    // The conversion runs even when jsCallback is null; only the invoke is
                    // skipped.
                    String base64 = ConvertUtil.convertBitmap(b);
                    if (jsCallback != null) {
                        JSONObject dictionary = new JSONObject();
                        dictionary.put("code", 0);
                        dictionary.put("type", "onSnapshot");
                        dictionary.put("data", base64);
                        jsCallback.invoke(dictionary);
                    }
                }

            });
        }
    }

    @UniJSMethod
    public void setAspectRatio(int ratioType) {
        getRecord().setAspectRatio(ratioType);
    }

    @UniJSMethod
    public void setRecordSpeed(int recordSpeed) {
        getRecord().setRecordSpeed(recordSpeed);
    }

    @UniJSMethod(uiThread = false)
    public boolean setMicVolume(float volume) {
        Log.e("ugc", "走了 setMicVolume");
        return getRecord().setMicVolume(volume);
    }

    @UniJSMethod
    public void setMute(boolean isMute) {
        getRecord().setMute(isMute);
    }

    /**
     * Returns the recorder's int result for the given music file; the play, stop, pause, resume
     * and volume controls below each return a boolean.
     */
    @UniJSMethod
    public int setBGM(String bgmPath) {
        return getRecord().setBGM(bgmPath);
    }

    @UniJSMethod(uiThread = false)
    public boolean playBGMFromTime(int startTimeMs, int endTimeMs) {
        return getRecord().playBGMFromTime(startTimeMs, endTimeMs);
    }

    @UniJSMethod(uiThread = false)
    public boolean stopBGM() {
        return getRecord().stopBGM();
    }

    @UniJSMethod(uiThread = false)
    public boolean pauseBGM() {
        return getRecord().pauseBGM();
    }

    @UniJSMethod(uiThread = false)
    public boolean resumeBGM() {
        return getRecord().resumeBGM();
    }

    @UniJSMethod(uiThread = false)
    public boolean setBGMVolume(float BGMVolume) {
        return getRecord().setBGMVolume(BGMVolume);
    }

    /**
     * Registers a notifier whose three events reach script as keep-alive callbacks: onBGMStart
     * sends a fixed text, onBGMProgress sends progress and duration in milliseconds as a
     * dictionary, and onBGMComplete sends the error code; nothing is registered when no recorder
     * is available.
     */
    @UniJSMethod
    public void setBGMNofifyListener(final UniJSCallback jsCallback) {
        TXUGCRecord record = getRecord();
        if (record != null) {
            record.setBGMNofify(new TXRecordCommon.ITXBGMNotify() {
                @Override
                public void onBGMStart() {
                    CallbackUtil.onKeepAliveCallback("onBGMStart", "setBGMNofify开始", jsCallback);
                }

                @Override
                public void onBGMProgress(long progressMS, long durationMS) {
                    JSONObject dictionary = new JSONObject();
                    dictionary.put("progress", progressMS);
                    dictionary.put("duration", durationMS);
                    CallbackUtil.onKeepAliveCallback("onBGMProgress", dictionary, jsCallback);
                }

                @Override
                public void onBGMComplete(int err) {
                    CallbackUtil.onKeepAliveCallback("onBGMComplete", err, jsCallback);
                }
            });
        }
    }

    /**
     * Home orientation and render rotation are passed as plain ints; the module defines no
     * constants for them.
     */
    @UniJSMethod
    public void setHomeOrientation(int orientation) {
        getRecord().setHomeOrientation(orientation);
    }

    @UniJSMethod
    public void setRenderRotation(int orientation) {
        getRecord().setRenderRotation(orientation);
    }

    @UniJSMethod
    public void setWatermark(JSONObject dictionary) {
        // Builds the watermark rectangle from optional x, y and width, each left at the TXRect
        // default when absent, and no height is read; for example {"x":0.1,"y":0.1,"width":0.2}
        // with no base64 key gives that rectangle and a null image source.
        TXVideoEditConstants.TXRect txRect = new TXVideoEditConstants.TXRect();
        if (dictionary.getFloat("x") != null)
            txRect.x = dictionary.getFloat("x");
        if (dictionary.getFloat("y") != null)
            txRect.y = dictionary.getFloat("y");
        if (dictionary.getFloat("width") != null)
            txRect.width = dictionary.getFloat("width");
        String watermark = dictionary.getString("base64");
        // Missing and empty strings are both turned into null before the Base64 conversion.
        if (TextUtils.isEmpty(dictionary.getString("base64"))) watermark = null;

        getRecord().setWatermark(ConvertUtil.convertToBitmap(watermark), txRect);
    }

    /**
     * The total duration comes from the recorder's parts manager as an int.
     */
    @UniJSMethod(uiThread = false)
    public int getDuration() {
        return getRecord().getPartsManager().getDuration();
    }

    @UniJSMethod(uiThread = false)
    public JSONArray getPartsPathList() {
        // The path list is serialized to a JSON string and parsed back so script receives a
        // JSONArray; an empty list gives an empty array.
        List<String> pathList = getRecord().getPartsManager().getPartsPathList();
        return JSONArray.parseArray(JSON.toJSONString(pathList));
    }

    /**
     * Part deletions and insertion go straight to the parts manager, passing the caller's index
     * and segment as given.
     */
    @UniJSMethod()
    public void deleteLastPart() {
        getRecord().getPartsManager().deleteLastPart();
    }

    @UniJSMethod()
    public void deletePart(int index) {
        getRecord().getPartsManager().deletePart(index);
    }

    @UniJSMethod()
    public void deleteAllParts() {
        getRecord().getPartsManager().deleteAllParts();
    }

    @UniJSMethod
    public void insertPart(String path, int segment) {
        getRecord().getPartsManager().insertPart(path, segment);
    }

    @UniJSMethod
    public void setReverb(int reverbType) {
        getRecord().setReverb(reverbType);
    }

    @UniJSMethod
    public void setVoiceChangerType(int voiceChangerType) {
        getRecord().setVoiceChangerType(voiceChangerType);
    }

    /**
     * Filter images arrive as Base64 strings and are decoded to bitmaps; this single-filter form
     * goes through the beauty manager.
     */
    @UniJSMethod
    public void setFilter(String base64) {
        getRecord().getBeautyManager().setFilter(ConvertUtil.convertToBitmap(base64));
    }

    /**
     * Decodes both Base64 strings and passes them with their intensities and leftRatio to the
     * recorder's own setFilter rather than the beauty manager.
     */
    @UniJSMethod
    public void setFilter2(String leftFilter, float leftIntensity, String rightFilter, float rightIntensity, float leftRatio) {
        Bitmap leftBitmap = ConvertUtil.convertToBitmap(leftFilter);
        Bitmap rightBitmap = ConvertUtil.convertToBitmap(rightFilter);
        getRecord().setFilter(leftBitmap, leftIntensity, rightBitmap, rightIntensity, leftRatio);
    }

    /**
     * Strength, style, whiteness and ruddy level are void setters on the beauty manager.
     */
    @UniJSMethod
    public void setFilterStrength(float strength) {
        getRecord().getBeautyManager().setFilterStrength(strength);
    }

    @UniJSMethod
    public void setBeautyStyle(int beautyStyle) {
        getRecord().getBeautyManager().setBeautyStyle(beautyStyle);
    }

    @UniJSMethod
    public void setWhitenessLevel(float level) {
        getRecord().getBeautyManager().setWhitenessLevel(level);
    }

    @UniJSMethod
    public void setRuddyLevel(float level) {
        getRecord().getBeautyManager().setRuddyLevel(level);
    }

    /**
     * The eye and face-shape setters return the beauty manager's int result to script, unlike the
     * void setters above.
     */
    @UniJSMethod
    public int setEyeScaleLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setEyeScaleLevel(beautyLevel);
    }

    @UniJSMethod
    public int setFaceBeautyLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setFaceBeautyLevel(beautyLevel);
    }

    @UniJSMethod
    public int setFaceSlimLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setFaceSlimLevel(beautyLevel);
    }

    @UniJSMethod
    public int setFaceNarrowLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setFaceNarrowLevel(beautyLevel);
    }

    @UniJSMethod
    public int setFaceVLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setFaceVLevel(beautyLevel);
    }

    @UniJSMethod
    public int setChinLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setChinLevel(beautyLevel);
    }

    @UniJSMethod
    public int setFaceShortLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setFaceShortLevel(beautyLevel);
    }

    @UniJSMethod
    public int setNoseSlimLevel(float beautyLevel) {
        return getRecord().getBeautyManager().setNoseSlimLevel(beautyLevel);
    }

    /**
     * Takes a file path rather than Base64 data and returns the beauty manager's result.
     */
    @UniJSMethod
    public int setGreenScreenFile(String path) {
        return getRecord().getBeautyManager().setGreenScreenFile(path);
    }

    /**
     * The template name and the mute flag are passed to the beauty manager without conversion.
     */
    @UniJSMethod
    public void setMotionTmpl(String tmplName) {
        getRecord().getBeautyManager().setMotionTmpl(tmplName);
    }

    @UniJSMethod
    public void setMotionMute(boolean mute) {
        getRecord().getBeautyManager().setMotionMute(mute);
    }

}
