/*
 * Exposes the video editor to JS, one method per editor call, and most of them fetch the shared
 * editor from TXUGCEditerManager and pass their arguments on unchanged. Where JS sends images as
 * strings, ConvertUtil turns them into Bitmaps. JSON arrays are parsed into bean lists and copied
 * into the SDK's own types. Long-lived events go through listeners held by the manager, while
 * one-shot thumbnail requests use their own anonymous listeners. Methods marked uiThread = false
 * return their value to JS directly, and onActivityDestroy stops playback when the page's activity
 * goes away.
 */
package com.sun.txugc.ugc.editor;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txugc.ugc.editor.bean.MyTXAnimatedPaster;
import com.sun.txugc.ugc.editor.bean.MyTXPaster;
import com.sun.txugc.ugc.editor.bean.MyTXSubtitle;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class TXUGCEditerModule extends UniModule {

    /**
     * Every method goes through here, so the module, the preview view and the manager's listeners
     * all act on one editor, which the first call creates.
     */
    private TXVideoEditer getEditer() {
        return TXUGCEditerManager.getInstance().getTXVideoEditer();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        // Playback is stopped as the host activity is destroyed, so the editor stops playing
        // without any JS call.
        stopPlay();
    }

    /// TXVideoInfoReader --------------------
    @UniJSMethod(uiThread = false)
    public JSONObject getVideoInfo(String path) {
        // When the reader returns null the method still returns an object, but an empty one, so JS
        // must check for the keys before using them. Otherwise the cover image is sent as a
        // converted string and the numbers are copied as they are.
        TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        JSONObject result = new JSONObject();
        if (videoInfo != null) {
            result.put("coverImage", ConvertUtil.convertBitmap(videoInfo.coverImage));
            result.put("duration", videoInfo.duration);
            result.put("fileSize", videoInfo.fileSize);
            result.put("fps", videoInfo.fps);
            result.put("bitrate", videoInfo.bitrate);
            result.put("width", videoInfo.width);
            result.put("height", videoInfo.height);
            result.put("audioSampleRate", videoInfo.audioSampleRate);
        }
        return result;
    }

    /// TXVideoEditer --------------------
    @UniJSMethod
    public int setVideoPath(String path) {
        TXVideoEditer editer = getEditer();
        // Returns the editor's own result code, or -1 when getEditer gives no editor.
        return editer != null ? editer.setVideoPath(path) : -1;
    }

    @UniJSMethod
    public void setThumbnail(int count, int width, int height) {
        // This only sets the count and size of the thumbnails. Nothing is sent to JS here;
        // thumbnail events reach JS through the callback given to setThumbnailListener.
        TXVideoEditConstants.TXThumbnail thumb = new TXVideoEditConstants.TXThumbnail();
        thumb.count = count;
        thumb.width = width;
        thumb.height = height;
        getEditer().setThumbnail(thumb);
    }

    @UniJSMethod
    public void setThumbnailListener(UniJSCallback callback) {
        // Stores a long-lived callback for thumbnail events in the manager, unlike getThumbnail
        // and getThumbnail2, which each attach a listener for one request.
        TXUGCEditerManager.getInstance().setThumbnailListener(callback);
    }

    /**
     * Collects one base64 string per thumbnail, in arrival order. The whole list is sent once,
     * with a one-shot callback, when the last thumbnail (index count - 1) arrives.
     */
    @UniJSMethod
    public void getThumbnail(int count, int width, int height, boolean isAccurate, final UniJSCallback jsCallback) {
        final List<String> base64List = new ArrayList<>();
        getEditer().getThumbnail(count, width, height, isAccurate, new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                String base64 = ConvertUtil.convertBitmap(bitmap);
                base64List.add(base64);
                // The send is keyed to the index, not to the list size: with count 10, the list
                // goes out when index 9 arrives and holds every thumbnail that came before it.
                if (index == count - 1) {
                    // Serialising the List<String> and parsing it back gives a fastjson JSONArray
                    // that can be passed across the bridge.
                    CallbackUtil.onCallback("onThumbnail", JSONArray.parseArray(JSON.toJSONString(base64List)), jsCallback);
                }
            }
        });
    }

    /**
     * Thumbnails are taken at the timestamps in times. Unlike getThumbnail, each one is sent on
     * its own as an object holding index, time and the base64 image.
     */
    @UniJSMethod
    public void getThumbnail2(List<Long> times, int width, int height, boolean isAccurate, final UniJSCallback jsCallback) {
        getEditer().getThumbnail(times, width, height, isAccurate, new TXVideoEditer.TXThumbnailListener() {
            @Override
            public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
                String base64 = ConvertUtil.convertBitmap(bitmap);
                JSONObject object = new JSONObject();
                object.put("index", index);
                object.put("time", timeMs);
                object.put("bitmap", base64);
                CallbackUtil.onCallback("onThumbnail", object, jsCallback);
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public int getThumbnailCount() {
        return getEditer().getThumbnailCount();
    }

    @UniJSMethod
    public void setVideoProcessListener(final UniJSCallback callback) {
        TXUGCEditerManager.getInstance().setVideoProcessListener(callback);
    }

    @UniJSMethod
    public void setTXVideoPreviewListener(UniJSCallback callback) {
        TXUGCEditerManager.getInstance().setTXVideoPreviewListener(callback);
    }

    @UniJSMethod
    public void setVideoGenerateListener(UniJSCallback callback) {
        TXUGCEditerManager.getInstance().setVideoGenerateListener(callback);
    }

    @UniJSMethod
    public void processVideo() {
        // Progress and the final result come back through the callback set by
        // setVideoProcessListener, which the manager relays as onProcessProgress and
        // onProcessComplete.
        TXVideoEditer editer = getEditer();
        if (editer != null) {
            editer.processVideo();
        }
    }

    @UniJSMethod
    public void previewAtTime2(long timeMs) {
        // Resuming and then pausing before the seek leaves the editor paused, in whatever state it
        // was before, when it moves to timeMs. This is unlike previewAtTime, which seeks without
        // touching playback.
        resumePlay();
        pausePlay();
        getEditer().previewAtTime(timeMs);
    }

    @UniJSMethod
    public void previewAtTime(long timeMs) {
        getEditer().previewAtTime(timeMs);
    }

    @UniJSMethod
    public void startPlayFromTime(long startTime, long endTime) {
        getEditer().startPlayFromTime(startTime, endTime);
    }

    @UniJSMethod
    public void pausePlay() {
        getEditer().pausePlay();
    }

    @UniJSMethod
    public void resumePlay() {
        getEditer().resumePlay();
    }

    @UniJSMethod
    public void stopPlay() {
        // Also called from onActivityDestroy, so it checks for a missing editor before stopping
        // playback.
        TXVideoEditer editer = getEditer();
        if (editer != null) {
            editer.stopPlay();
        }
    }

    @UniJSMethod
    public void release() {
        getEditer().release();
    }

    @UniJSMethod
    public void generateVideo(int compressedResolution, String outputPath) {
        // The output file's progress and completion reach JS through the callback given to
        // setVideoGenerateListener, relayed as onGenerateProgress and onGenerateComplete.
        TXVideoEditer editer = getEditer();
        if (editer != null) {
            editer.generateVideo(compressedResolution, outputPath);
        }
    }

    @UniJSMethod
    public void cancel() {
        getEditer().cancel();
    }

    @UniJSMethod
    public void deleteAllEffect() {
        getEditer().deleteAllEffect();
    }

    @UniJSMethod
    public void deleteLastEffect() {
        getEditer().deleteLastEffect();
    }

    @UniJSMethod
    public void deleteLastTransitionEffect() {
        getEditer().deleteLastTransitionEffect();
    }

    @UniJSMethod(uiThread = false)
    public String getVideoProcessPath() {
        return getEditer().getVideoProcessPath();
    }

    @UniJSMethod(uiThread = false)
    public String getVideoSourcePath() {
        return getEditer().getVideoSourcePath();
    }

    @UniJSMethod
    public void refreshOneFrame() {
        getEditer().refreshOneFrame();
    }

    @UniJSMethod
    public void setSubtitleList(JSONArray array) {
        String json = array.toJSONString();
        // The JSONArray is written out as text and parsed again into MyTXSubtitle beans. Each bean
        // gives its image string, x, y, width, start time and end time to a new TXSubtitle.
        List<MyTXSubtitle> list = JSONObject.parseArray(json, MyTXSubtitle.class);
        List<TXVideoEditConstants.TXSubtitle> txSubtitles = new ArrayList<>();
        for (MyTXSubtitle myTXSubtitle : list) {
            TXVideoEditConstants.TXSubtitle txSubtitle = new TXVideoEditConstants.TXSubtitle();
            // The image string is decoded into the Bitmap the editor draws.
            txSubtitle.titleImage = ConvertUtil.convertToBitmap(myTXSubtitle.base64);
            // Only x, y and width are copied into the frame; any other TXRect field keeps the
            // value it had when the frame was created.
            TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
            frame.x = myTXSubtitle.x;
            frame.y = myTXSubtitle.y;
            frame.width = myTXSubtitle.width;
            txSubtitle.frame = frame;
            txSubtitle.startTime = myTXSubtitle.startTime;
            txSubtitle.endTime = myTXSubtitle.endTime;
            txSubtitles.add(txSubtitle);
        }

        // The list is built in full first and handed over once, so the subtitles appear in the
        // order of the JS array.
        getEditer().setSubtitleList(txSubtitles);
    }

    @UniJSMethod
    public void setPasterList(JSONArray array) {
        String json = array.toJSONString();
        // Same conversion as for subtitles, but into TXPaster with pasterImage holding the decoded
        // image.
        List<MyTXPaster> list = JSONObject.parseArray(json, MyTXPaster.class);
        List<TXVideoEditConstants.TXPaster> txPasters = new ArrayList<>();
        for (MyTXPaster myTXPaster : list) {
            TXVideoEditConstants.TXPaster txPaster = new TXVideoEditConstants.TXPaster();
            txPaster.pasterImage = ConvertUtil.convertToBitmap(myTXPaster.base64);
            TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
            frame.x = myTXPaster.x;
            frame.y = myTXPaster.y;
            frame.width = myTXPaster.width;
            txPaster.frame = frame;
            txPaster.startTime = myTXPaster.startTime;
            txPaster.endTime = myTXPaster.endTime;
            txPasters.add(txPaster);
        }
        getEditer().setPasterList(txPasters);
    }

    @UniJSMethod
    public void setAnimatedPasterList(JSONArray array) {
        String json = array.toJSONString();
        // Animated pasters take a folder path instead of an image string, and rotation is copied
        // too.
        List<MyTXAnimatedPaster> list = JSONObject.parseArray(json, MyTXAnimatedPaster.class);
        List<TXVideoEditConstants.TXAnimatedPaster> txPasters = new ArrayList<>();
        for (MyTXAnimatedPaster myTXPaster : list) {
            TXVideoEditConstants.TXAnimatedPaster txPaster = new TXVideoEditConstants.TXAnimatedPaster();
            txPaster.animatedPasterPathFolder = myTXPaster.animatedPasterPathFolder;
            TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
            frame.x = myTXPaster.x;
            frame.y = myTXPaster.y;
            frame.width = myTXPaster.width;
            txPaster.frame = frame;
            txPaster.startTime = myTXPaster.startTime;
            txPaster.endTime = myTXPaster.endTime;
            txPaster.rotation = myTXPaster.rotation;
            txPasters.add(txPaster);
        }
        getEditer().setAnimatedPasterList(txPasters);
    }

    @UniJSMethod
    public void setAudioBitrate(int bitrate) {
        getEditer().setAudioBitrate(bitrate);
    }

    @UniJSMethod
    public void setBeautyFilter(int beauty, int white) {
        getEditer().setBeautyFilter(beauty, white);
    }

    @UniJSMethod(uiThread = false)
    public int setBGM(String bgmPath) {
        return getEditer().setBGM(bgmPath);
    }

    @UniJSMethod
    public void setBGMAtVideoTime(long startTimeAtVideo) {
        getEditer().setBGMAtVideoTime(startTimeAtVideo);
    }

    @UniJSMethod
    public void setBGMFadeInOutDuration(long fadeInDuration, long fadeOutDuration) {
        getEditer().setBGMFadeInOutDuration(fadeInDuration, fadeOutDuration);
    }

    @UniJSMethod
    public void setBGMLoop(boolean isLoop) {
        getEditer().setBGMLoop(isLoop);
    }

    @UniJSMethod
    public void setBGMStartTime(long startTime, long endTime) {
        getEditer().setBGMStartTime(startTime, endTime);
    }

    @UniJSMethod
    public void setBGMVolume(float volume) {
        getEditer().setBGMVolume(volume);
    }

    @UniJSMethod
    public void setCutFromTime(long startTimeMs, long endTimeMs) {
        getEditer().setCutFromTime(startTimeMs, endTimeMs);
    }

    @UniJSMethod
    public void setFilter(String base64) {
        // The filter image arrives from JS as a string and is decoded here before the editor gets
        // it.
        Bitmap bitmap = ConvertUtil.convertToBitmap(base64);
        getEditer().setFilter(bitmap);
    }

    @UniJSMethod
    public void setFilter2(String imageFilter1, float grayScale1, String imageFilter2, float grayScale2, float mixRatio) {
        // Two filter images are decoded, each with its own grayscale value, and mixRatio sets how
        // the editor blends them.
        Bitmap imageFilter1Bitmap = ConvertUtil.convertToBitmap(imageFilter1);
        Bitmap imageFilter2Bitmap = ConvertUtil.convertToBitmap(imageFilter2);
        getEditer().setFilter(imageFilter1Bitmap, grayScale1, imageFilter2Bitmap, grayScale2, mixRatio);
    }

    @UniJSMethod(uiThread = false)
    public int setPictureList(List<String> imageList, int defaultDuration) {
        // Each string is decoded in order, so the Bitmap list matches imageList one for one. The
        // editor's result code is returned to JS directly.
        List<Bitmap> bitmapList = new ArrayList<>();
        for (String s : imageList) {
            Bitmap bitmap = ConvertUtil.convertToBitmap(s);
            bitmapList.add(bitmap);
        }
        return getEditer().setPictureList(bitmapList, defaultDuration);
    }

    @UniJSMethod(uiThread = false)
    public long setPictureTransition(int effect) {
        // Returns the editor's value for the chosen transition straight to JS, since this runs off
        // the UI thread.
        return getEditer().setPictureTransition(effect);
    }

    @UniJSMethod
    public void setProfile(int profile) {
        getEditer().setProfile(profile);
    }

    @UniJSMethod
    public void setRenderRotation(int rotation) {
        getEditer().setRenderRotation(rotation);
    }

    @UniJSMethod
    public void setReverse(boolean isReverse) {
        getEditer().setReverse(isReverse);
    }

    @UniJSMethod
    public void setRepeatPlay(JSONArray array) {
        String json = array.toJSONString();
        // fastjson maps each JSON object straight onto the SDK's TXRepeat by field name, so the
        // keys sent from JS must match those field names.
        List<TXVideoEditConstants.TXRepeat> list = JSONObject.parseArray(json, TXVideoEditConstants.TXRepeat.class);
        getEditer().setRepeatPlay(list);
    }

    @UniJSMethod
    public void setSpeedList(JSONArray array) {
        String json = array.toJSONString();
        // Same direct mapping as setRepeatPlay, into TXSpeed.
        List<TXVideoEditConstants.TXSpeed> list = JSONObject.parseArray(json, TXVideoEditConstants.TXSpeed.class);
        getEditer().setSpeedList(list);
    }

    @UniJSMethod
    public void setSpecialRatio(float specialRatio) {
        getEditer().setSpecialRatio(specialRatio);
    }

    @UniJSMethod(uiThread = false)
    public boolean setTransitionEffect(int timeDuration, long firstVideoPathIndex, long secondVideoPathIndex) {
        return getEditer().setTransitionEffect(timeDuration, firstVideoPathIndex, secondVideoPathIndex);
    }

    @UniJSMethod(uiThread = false)
    public boolean setTransitionEffect2(int timeDuration, long firstVideoPathIndex, long secondVideoPathIndex, long transitionTime) {
        // The four-argument overload of setTransitionEffect, with transitionTime passed on as
        // well.
        return getEditer().setTransitionEffect(timeDuration, firstVideoPathIndex, secondVideoPathIndex, transitionTime);
    }

    @UniJSMethod
    public void setVideoBitrate(int videoBitrate) {
        getEditer().setVideoBitrate(videoBitrate);
    }

    @UniJSMethod
    public void setVideoVolume(float volume) {
        getEditer().setVideoVolume(volume);
    }

    @UniJSMethod
    public void startEffect(int type, long effectStartTime) {
        // startEffect and stopEffect take the same type and start time and pass them to the editor
        // unchanged.
        getEditer().startEffect(type, effectStartTime);
    }

    @UniJSMethod
    public void stopEffect(int type, long effectStartTime) {
        getEditer().stopEffect(type, effectStartTime);
    }

    @UniJSMethod
    public void setWaterMark(JSONObject obj) {
        TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
        // getFloat gives null for a missing key, so x, y and width are set only when present; any
        // key left out keeps the default of the new TXRect.
        if (obj.getFloat("x") != null) {
            frame.x = obj.getFloat("x");
        }
        if (obj.getFloat("y") != null) {
            frame.y = obj.getFloat("y");
        }
        if (obj.getFloat("width") != null) {
            frame.width = obj.getFloat("width");
        }
        // A missing or empty "base64" is passed on as null rather than as an empty string.
        Bitmap bitmap = ConvertUtil.convertToBitmap(!TextUtils.isEmpty(obj.getString("base64")) ? obj.getString("base64") : null);
        getEditer().setWaterMark(bitmap, frame);
    }

    @UniJSMethod
    public void setTailWaterMark(JSONObject obj) {
        TXVideoEditConstants.TXRect frame = new TXVideoEditConstants.TXRect();
        if (obj.getFloat("x") != null) {
            frame.x = obj.getFloat("x");
        }
        if (obj.getFloat("y") != null) {
            frame.y = obj.getFloat("y");
        }
        if (obj.getFloat("width") != null) {
            frame.width = obj.getFloat("width");
        }
        Bitmap bitmap = ConvertUtil.convertToBitmap(!TextUtils.isEmpty(obj.getString("base64")) ? obj.getString("base64") : null);
        // getIntValue yields 0 when "duration" is missing, so the tail watermark then gets a
        // duration of 0.
        int duration = obj.getIntValue("duration");
        getEditer().setTailWaterMark(bitmap, frame, duration);
    }

    @UniJSMethod
    public void setCustomVideoProcessListener(UniJSCallback callback) {
        // Frames are relayed to JS through the manager as onTextureCustomProcess events, and the
        // editor keeps using its own texture.
        TXUGCEditerManager.getInstance().setCustomVideoProcessListener(callback);
    }

}
