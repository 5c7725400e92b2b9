/*
 * Exposes the shared live player to JavaScript as a uni-app module. Each JS method gets the player
 * through TXLVBPlayerManager and forwards the call, and most return the SDK's int result
 * unchanged. Methods marked uiThread = false run off the UI thread. Integer options from JS are
 * mapped to SDK enums here, and values outside the known range give -1. When the activity is
 * destroyed, playback on the shared player is stopped.
 */
package com.sun.txpro.lvb.player;

import com.sun.txpro.lvb.TXLVBConvertor;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXLVBPlayerModule extends UniModule {

    /**
     * Returns the manager's shared player, creating it from the init context on the first call.
     */
    private V2TXLivePlayer getPlayer() {
        return TXLVBPlayerManager.getInstance().getV2TXLivePlayer();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        V2TXLivePlayer player = getPlayer();
        if (player != null) {
            player.stopPlay();
        }
    }

    @UniJSMethod
    public void setPlayListener(UniJSCallback callback) {
        TXLVBPlayerManager.getInstance().setPlayListener(callback);
    }

    @UniJSMethod(uiThread = false)
    public int startLivePlay(String url) {
        V2TXLivePlayer player = getPlayer();
        // Returns the SDK's result code, or -1 if getPlayer gave null.
        return player != null ? player.startLivePlay(url) : -1;
    }

    @UniJSMethod(uiThread = false)
    public int stopPlay() {
        V2TXLivePlayer player = getPlayer();
        return player != null ? player.stopPlay() : -1;
    }

    @UniJSMethod(uiThread = false)
    public int isPlaying() {

        // Returns the SDK's int value to JS, not a boolean.
        return getPlayer().isPlaying();
    }

    @UniJSMethod(uiThread = false)
    public int pauseAudio() {

        return getPlayer().pauseAudio();
    }

    @UniJSMethod(uiThread = false)
    public int resumeAudio() {
        return getPlayer().resumeAudio();
    }

    @UniJSMethod(uiThread = false)
    public int pauseVideo() {

        return getPlayer().pauseVideo();
    }

    @UniJSMethod(uiThread = false)
    public int resumeVideo() {

        return getPlayer().resumeVideo();
    }

    @UniJSMethod(uiThread = false)
    public int setRenderFillMode(int fillMode) {

        // JS passes 0 for Fill, 1 for Fit and 2 for ScaleFill, so 1 selects Fit; any other value
        // never reaches the player and returns -1.
        if (fillMode == 0) {
            return getPlayer().setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill);

        } else if (fillMode == 1) {
            return getPlayer().setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);

        } else if (fillMode == 2) {
            return getPlayer().setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeScaleFill);
        }

        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setRenderRotation(int rotation) {
        // The index times 90 gives the angle: 0, 90, 180 or 270, so 2 rotates by 180. Other values
        // return -1 without calling the player.
        if (rotation == 0) {
            return getPlayer().setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);
        } else if (rotation == 1) {
            return getPlayer().setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90);
        } else if (rotation == 2) {
            return getPlayer().setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180);
        } else if (rotation == 3) {
            return getPlayer().setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270);
        }

        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int snapshot() {
        // The image reaches JS later through TXLVBPlayerManager.onSnapshotComplete; this returns
        // only the call's result code.
        return getPlayer().snapshot();
    }

    @UniJSMethod(uiThread = false)
    public int setPlayoutVolume(int volume) {

        return getPlayer().setPlayoutVolume(volume);
    }

    @UniJSMethod(uiThread = false)
    public int enableVolumeEvaluation(int intervalMs) {
        // Volume levels come back as onPlayoutVolumeUpdate events through the listener set by
        // setPlayListener.
        return getPlayer().enableVolumeEvaluation(intervalMs);
    }

    @UniJSMethod(uiThread = false)
    public int setProperty(String key, Object value) {

        return getPlayer().setProperty(key, value);
    }

    @UniJSMethod(uiThread = false)
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {

        // SEI messages that match come back through onReceiveSeiMessage as Base64 data.
        return getPlayer().enableReceiveSeiMessage(enable, payloadType);
    }

    @UniJSMethod(uiThread = false)
    public int setCacheParams(float minTime, float maxTime) {

        return getPlayer().setCacheParams(minTime, maxTime);
    }

    @UniJSMethod
    public void showDebugView(boolean showDebugView) {

        getPlayer().showDebugView(showDebugView);
    }

    @UniJSMethod(uiThread = false)
    public int enableObserveVideoFrame(boolean enable, int pixelFormat, int bufferType) {

        // TXLVBConvertor turns the JS ints into SDK enums; frames then come back through
        // onRenderVideoFrame.
        V2TXLiveDef.V2TXLivePixelFormat livePixelFormat = TXLVBConvertor.convertToPushPixelFormat(pixelFormat);
        V2TXLiveDef.V2TXLiveBufferType liveBufferType = TXLVBConvertor.convertToPushBufferType(bufferType);

        return getPlayer().enableObserveVideoFrame(enable, livePixelFormat, liveBufferType);
    }
}
