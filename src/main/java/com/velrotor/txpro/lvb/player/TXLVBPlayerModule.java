/*
 * Script-facing player API. Each method forwards to the single TXLivePlayer held by
 * TXLVBPlayerManager, so every page and view using this module drives the same player. Methods
 * marked uiThread = false return SDK results to script synchronously. Config and listener calls go
 * through the manager so that callbacks are kept in one place.
 */
package com.velrotor.txpro.lvb.player;

import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.TXLivePlayer;
import com.sun.txpro.http.HttpCheckManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXLVBPlayerModule extends UniModule {

    /**
     * The manager creates the player on demand, so the first call here also builds the player.
     */
    private TXLivePlayer getPlayer()
    {
        return TXLVBPlayerManager.getInstance().getTXLivePlayer();
    }

    /**
     * Stops playback and clears the last frame when the host activity is destroyed. The player
     * object itself stays in the manager.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        TXLivePlayer player = getPlayer();
        if(player != null)
            player.stopPlay(true);
    }

    @UniJSMethod
    public void setConfig(JSONObject options)
    {
        TXLVBPlayerManager.getInstance().setConfig(options);
    }

    @UniJSMethod
    public void setPlayListener(UniJSCallback jsCallback) {
        TXLVBPlayerManager.getInstance().setPlayListener(jsCallback);
    }

    /**
     * Playback starts only while HttpCheckManager.enable is set. Otherwise the call is dropped
     * without any callback.
     */
    @UniJSMethod
    public void startPlay(String url , int playType){
        TXLivePlayer player = getPlayer();
        if(player != null && HttpCheckManager.enable) {
            player.startPlay(url , playType);
        }
    }

    @UniJSMethod
    public void stopPlay(boolean clearLastImage){
        TXLivePlayer player = getPlayer();
        if(player != null)
            player.stopPlay(clearLastImage);
    }

    /**
     * uiThread = false makes this a synchronous call whose boolean reaches script directly.
     */
    @UniJSMethod(uiThread = false)
    public boolean isPlaying() {
        return getPlayer().isPlaying();
    }

    @UniJSMethod
    public void pause() {
        getPlayer().pause();
    }

    @UniJSMethod
    public void resume() {
        getPlayer().resume();
    }

    @UniJSMethod
    public void setRenderMode(int renderMode) {
        getPlayer().setRenderMode(renderMode);
    }

    @UniJSMethod
    public void setRenderRotation(int rotation) {
        getPlayer().setRenderRotation(rotation);
    }

    @UniJSMethod(uiThread = false)
    public boolean enableHardwareDecode(boolean enable) {
        return getPlayer().enableHardwareDecode(enable);
    }

    @UniJSMethod
    public void snapshot(UniJSCallback jsCallback){
        TXLVBPlayerManager.getInstance().snapshot(jsCallback);
    }

    @UniJSMethod
    public void setMute(boolean mute)
    {
        getPlayer().setMute(mute);
    }
    @UniJSMethod
    public void setVolume(int volume)
    {
        getPlayer().setVolume(volume);
    }
    @UniJSMethod
    public void setAudioRoute(int route)
    {
        getPlayer().setAudioRoute(route);
    }
    @UniJSMethod
    public void setAudioVolumeEvaluationListener(UniJSCallback jsCallback)
    {
        TXLVBPlayerManager.getInstance().setAudioVolumeEvaluationListener(jsCallback);
    }
    @UniJSMethod
    public void enableAudioVolumeEvaluation(int interval)
    {
        getPlayer().enableAudioVolumeEvaluation(interval);
    }

    /**
     * Returns the SDK's integer result code to script synchronously, as do the other int-returning
     * methods below.
     */
    @UniJSMethod(uiThread = false)
    public int prepareLiveSeek(String domain, int bizId) {
        return getPlayer().prepareLiveSeek(domain, bizId);
    }
    @UniJSMethod
    public void seek(int seek)
    {
        getPlayer().seek(seek);
    }
    @UniJSMethod(uiThread = false)
    public int resumeLive() {
        return getPlayer().resumeLive();
    }

    @UniJSMethod
    public void setVideoRecordListener(UniJSCallback jsCallback)
    {
        TXLVBPlayerManager.getInstance().setVideoRecordListener(jsCallback);
    }
    /**
     * Recording events reach script only after setVideoRecordListener has registered a callback.
     */
    @UniJSMethod(uiThread = false)
    public int startRecord(int recordType)
    {
        return getPlayer().startRecord(recordType);
    }
    @UniJSMethod(uiThread = false)
    public int stopRecord()
    {
        return getPlayer().stopRecord();
    }
    @UniJSMethod
    public void setRate(float rate)
    {
        getPlayer().setRate(rate);
    }
    /**
     * The params string is passed to the SDK unparsed.
     */
    @UniJSMethod
    public void callExperimentalAPI(String params)
    {
        getPlayer().callExperimentalAPI(params);
    }
    @UniJSMethod(uiThread = false)
    public int switchStream(String streamName)
    {
        return getPlayer().switchStream(streamName);
    }
}
