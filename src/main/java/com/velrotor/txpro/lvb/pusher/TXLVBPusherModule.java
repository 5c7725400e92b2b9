/*
 * Registers the pusher's JS API for uni-app. Each method fetches the shared TXLivePusher from
 * TXLVBPusherManager and forwards the call, so config, listeners, camera, audio, recording and
 * messaging all act on the same instance the preview view uses. Methods marked uiThread = false
 * run off the UI thread and return their result directly to the JS caller; the others return
 * nothing. Push and record listeners go through the manager, which wraps events as {type, data},
 * while volume reports and snapshots are wired to JS here, and the audio effect and beauty
 * managers are handed to TXCommonManager.
 */
package com.velrotor.txpro.lvb.pusher;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.tencent.rtmp.TXLivePusher;
import com.sun.txpro.common.TXCommonManager;
import com.sun.txpro.common.util.ConvertUtil;
import com.sun.txpro.http.HttpCheckManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXLVBPusherModule extends UniModule {
    protected TXLivePusher getLivePusher() {
        return TXLVBPusherManager.getInstance().getTXLivePusher();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.stopPusher();
        }
    }

    @UniJSMethod
    public void setConfig(JSONObject config) {
        TXLVBPusherManager.getInstance().setConfig(config);
    }

    @UniJSMethod
    public void setPushListener(final UniJSCallback callback) {
        TXLVBPusherManager.getInstance().setPushListener(callback);
    }

    @UniJSMethod(uiThread = false)
    public int startPusher(String rtmpURL) {
        // Pushing starts only when HttpCheckManager.enable is set. Otherwise -1 is returned
        // without calling the SDK, the same value as for a missing pusher.
        if (getLivePusher() != null && HttpCheckManager.enable) {
            return getLivePusher().startPusher(rtmpURL);
        }
        return -1;
    }

    @UniJSMethod
    public void stopPusher() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.stopPusher();
        }
    }

    @UniJSMethod
    public void startScreenCapture() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.startScreenCapture();
        }
    }

    @UniJSMethod
    public void stopScreenCapture() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.stopScreenCapture();
        }
    }

    @UniJSMethod
    public void pausePusher() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.pausePusher();
        }
    }

    @UniJSMethod
    public void resumePusher() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.resumePusher();
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean isPushing() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            return livePusher.isPushing();
        }
        return false;
    }

    @UniJSMethod
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.setVideoQuality(quality, adjustBitrate, adjustResolution);
        }
    }

    @UniJSMethod
    public void switchCamera() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.switchCamera();
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean setMirror(boolean mirror) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            return livePusher.setMirror(mirror);
        }
        return false;
    }

    @UniJSMethod
    public void setRenderRotation(int rotation) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.setRenderRotation(rotation);
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean turnOnFlashLight(boolean enable) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            return livePusher.turnOnFlashLight(enable);
        }
        return false;
    }

    @UniJSMethod(uiThread = false)
    public boolean setZoom(int zoom) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            return livePusher.setZoom(zoom);
        }
        return false;
    }

    @UniJSMethod
    public void setFocusPosition(float x, float y) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.setFocusPosition(x, y);
        }
    }

    @UniJSMethod
    public void setExposureCompensation(float value) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.setExposureCompensation(value);
        }
    }

    @UniJSMethod(uiThread = false)
    public int getMaxZoom() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            return livePusher.getMaxZoom();
        }
        // -1 tells JS that no zoom range is available.
        return -1;
    }

    @UniJSMethod
    public void setMute(boolean isMute) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.setMute(isMute);
        }
    }

    @UniJSMethod
    public void getAudioEffectManager() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            // Nothing is returned to JS. The SDK's audio effect manager is stored in
            // TXCommonManager for other shared code, so this must be called before that code needs
            // it.
            TXCommonManager.getInstance().setAudioEffectManager(livePusher.getAudioEffectManager());
        }
    }

    @UniJSMethod
    public void setAudioVolumeEvaluationListener(UniJSCallback jsCallback) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            // A new listener replaces any earlier one on the pusher. Each reported volume goes to
            // JS as a bare integer, and invokeAndKeepAlive keeps the callback alive for later
            // reports.
            livePusher.setAudioVolumeEvaluationListener(new TXLivePusher.ITXAudioVolumeEvaluationListener() {
                @Override
                public void onAudioVolumeEvaluationNotify(int volume) {
                    if (jsCallback != null) {
                        jsCallback.invokeAndKeepAlive(volume);
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void enableAudioVolumeEvaluation(int interval) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.enableAudioVolumeEvaluation(interval);
        }
    }

    @UniJSMethod
    public void setVideoRecordListener(UniJSCallback callback) {
        // Routed through the manager so that record events reach JS as {type, data} objects, in
        // the same shape as push events.
        TXLVBPusherManager.getInstance().setVideoRecordListener(callback);
    }

    @UniJSMethod(uiThread = false)
    public int startRecord(String path) {
        if (getLivePusher() != null) {
            // Returns the SDK's result code for the given path; -1 is returned only when there is
            // no pusher.
            return getLivePusher().startRecord(path);
        }
        return -1;
    }

    @UniJSMethod
    public void stopRecord() {
        if (getLivePusher() != null) {
            getLivePusher().stopRecord();
        }
    }

    @UniJSMethod
    public void snapshot(UniJSCallback jsCallback) {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            livePusher.snapshot(new TXLivePusher.ITXSnapshotListener() {
                @Override
                public void onSnapshot(Bitmap bitmap) {
                    // The bitmap is turned into a string by ConvertUtil before delivery. Plain
                    // invoke fits the single result each snapshot request produces.
                    String res = ConvertUtil.convertBitmap(bitmap);
                    if (jsCallback != null) {
                        jsCallback.invoke(res);
                    }
                }
            });
        }
    }

    @UniJSMethod
    public void getBeautyManager() {
        TXLivePusher livePusher = getLivePusher();
        if (livePusher != null) {
            // Like getAudioEffectManager, this stores the beauty manager in TXCommonManager
            // instead of returning it.
            TXCommonManager.getInstance().setBeautyManager(livePusher.getBeautyManager());
        }
    }

    @UniJSMethod(uiThread = false)
    public boolean sendMessageEx(String message) {
        if (getLivePusher() != null) {
            // getBytes uses the platform default charset, which is UTF-8 on Android. A null
            // message throws NullPointerException here.
            return getLivePusher().sendMessageEx(message.getBytes());
        }
        return false;
    }
}
