/*
 * Exposes camera zoom, focus, torch and audio-route controls of a TXDeviceManager to the uni-app
 * JavaScript side, each method marked uiThread = false. Every exposed method fetches the manager
 * afresh through getDeviceManager, forwards its arguments and returns the manager's result. When
 * no manager is available it returns a fixed fallback value instead of throwing.
 */
package com.sun.txpro.common;

import com.tencent.liteav.device.TXDeviceManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXDeviceModule extends UniModule {

    /**
     * Looked up on every call rather than stored in a field, so callers see whatever the shared
     * instance holds at that moment; a null here sends each exposed method to its fallback.
     */
    protected TXDeviceManager getDeviceManager() {
        return TXCommonManager.getInstance().getDeviceManager();
    }

    /**
     * With no manager this reports true, meaning the front camera, whereas the int and float
     * methods below report -1 and the other boolean ones report false.
     */
    @UniJSMethod(uiThread = false)
    public boolean isFrontCamera() {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.isFrontCamera();
        return true;
    }

    @UniJSMethod(uiThread = false)
    public int switchCamera(boolean isFront) {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.switchCamera(isFront);
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public float getCameraZoomMaxRatio() {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.getCameraZoomMaxRatio();
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setCameraZoomRatio(float ratio) {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.setCameraZoomRatio(ratio);
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public boolean isAutoFocusEnabled() {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.isAutoFocusEnabled();
        return false;
    }

    @UniJSMethod(uiThread = false)
    public int enableCameraAutoFocus(boolean enabled) {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.enableCameraAutoFocus(enabled);
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setCameraFocusPosition(int x, int y) {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.setCameraFocusPosition(x, y);
        return -1;
    }

    /**
     * Returns false both when no manager exists and when the manager itself reports false, so a
     * caller cannot tell the two cases apart.
     */
    @UniJSMethod(uiThread = false)
    public boolean enableCameraTorch(boolean enabled) {
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.enableCameraTorch(enabled);
        return false;
    }

    /**
     * The JS side passes a plain int, which convertToTXAudioRoute turns into the SDK enum; for
     * example, a JS value of 1 reaches the manager as TXAudioRouteEarpiece.
     */
    @UniJSMethod(uiThread = false)
    public int setAudioRoute(int audioRoute){
        TXDeviceManager deviceManager =  getDeviceManager();
        if (null != deviceManager) return deviceManager.setAudioRoute(convertToTXAudioRoute(audioRoute));
        return -1;
    }

    // Maps 0 to speakerphone, 1 to earpiece; anything else falls back to speakerphone.
    public static TXDeviceManager.TXAudioRoute convertToTXAudioRoute(int route) {
        if (route == 0) return TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
        if (route == 1) return TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece;
        return TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone;
    }




}
