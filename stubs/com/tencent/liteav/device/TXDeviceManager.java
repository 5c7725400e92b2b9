// Stand-in for the live-video SDK's device control (a camera and audio device, not rebuilt): it
// keeps what it is given and answers from it. Its camera zooms from 1 to MAX_ZOOM_RATIO times.
package com.tencent.liteav.device;

import java.util.HashMap;
import java.util.Map;

public class TXDeviceManager {

    private static final float MAX_ZOOM_RATIO = 5f;

    public enum TXAudioRoute {
        TXAudioRouteSpeakerphone, TXAudioRouteEarpiece
    }

    private final Map<String, Object> mSettings = new HashMap<>();
    private boolean mFrontCamera = true;
    private boolean mAutoFocus = true;

    private int keep(String name, Object value) {
        mSettings.put(name, value);
        return 0;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public int switchCamera(boolean frontCamera) {
        mFrontCamera = frontCamera;
        return 0;
    }

    public float getCameraZoomMaxRatio() {
        return MAX_ZOOM_RATIO;
    }

    /** A ratio outside 1 to MAX_ZOOM_RATIO is refused with -1. */
    public int setCameraZoomRatio(float ratio) {
        return ratio < 1 || ratio > MAX_ZOOM_RATIO ? -1 : keep("zoomRatio", ratio);
    }

    public boolean isAutoFocusEnabled() {
        return mAutoFocus;
    }

    public int enableCameraAutoFocus(boolean enable) {
        mAutoFocus = enable;
        return 0;
    }

    public int setCameraFocusPosition(int x, int y) {
        return keep("focusPosition", new int[]{x, y});
    }

    public boolean enableCameraTorch(boolean enable) {
        keep("torch", enable);
        return true;
    }

    public int setAudioRoute(TXAudioRoute route) {
        return keep("audioRoute", route);
    }
}
