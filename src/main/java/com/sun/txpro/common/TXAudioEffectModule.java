/*
 * Exposes the shared audio effect manager to uni-app JavaScript. Each JS method fetches the
 * manager from the TXCommonManager singleton and forwards its arguments. Reverb and voice-changer
 * numbers are first converted to SDK enums, and a JS object is converted to a music parameter.
 * When no manager is stored, void methods silently do nothing and value-returning ones return -1
 * or false. Music playback events flow back through one kept-alive JS callback per music id.
 */
package com.sun.txpro.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.tencent.liteav.audio.TXAudioEffectManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXAudioEffectModule extends UniModule {

    /**
     * Looked up on every call rather than cached, so a manager replaced or cleared in
     * TXCommonManager takes effect at the next JS call. The result may be null.
     */
    protected TXAudioEffectManager getAudioEffectManager() {
        return TXCommonManager.getInstance().getAudioEffectManager();
    }

    @UniJSMethod
    public void enableVoiceEarMonitor(boolean enable) {
        // Every method here repeats this null check. With no manager set, the call from JavaScript
        // is dropped and no error is reported back.
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.enableVoiceEarMonitor(enable);
        }
    }

    @UniJSMethod
    public void setVoiceEarMonitorVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setVoiceEarMonitorVolume(volume);
        }
    }

    @UniJSMethod
    public void setVoiceReverbType(int type) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            // The JS integer is mapped first. For example, type 4 becomes TXLiveVoiceReverbType_4,
            // while 0 or an unknown value such as 15 becomes TXLiveVoiceReverbType_0.
            audioEffectManager.setVoiceReverbType(convertToTXVoiceReverbType(type));
        }
    }

    @UniJSMethod
    public void setVoiceChangerType(int type) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            // Mapped the same way but over 1 to 11. For example, 11 gives
            // TXLiveVoiceChangerType_11 and 12 falls back to TXLiveVoiceChangerType_0.
            audioEffectManager.setVoiceChangerType(convertToTXVoiceChangerType(type));
        }
    }

    @UniJSMethod
    public void setVoiceCaptureVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setVoiceCaptureVolume(volume);
        }
    }

    @UniJSMethod
    public void setVoicePitch(double pitch) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setVoicePitch(pitch);
        }
    }

    @UniJSMethod
    public void setMusicObserver(final int musicId, final UniJSCallback jsCallback) {
        // If no manager is set, the observer is never registered and jsCallback is never invoked.
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            // Each of the three events builds a JSON payload with the id plus its own fields. It
            // hands that payload, with the event name, to CallbackUtil.onKeepAliveCallback. The
            // same jsCallback serves all three events, so the JS side must tell them apart by the
            // name.
            audioEffectManager.setMusicObserver(musicId, new TXAudioEffectManager.TXMusicPlayObserver() {
                @Override
                public void onStart(int id, int errCode) {
                    JSONObject data = new JSONObject();
                    data.put("id", id);
                    data.put("errCode", errCode);
                    CallbackUtil.onKeepAliveCallback("onStart", data, jsCallback);
                }

                @Override
                public void onPlayProgress(int id, long curPtsMS, long durationMS) {
                    JSONObject data = new JSONObject();
                    data.put("id", id);
                    data.put("curPtsMS", curPtsMS);
                    data.put("durationMS", durationMS);
                    CallbackUtil.onKeepAliveCallback("onPlayProgress", data, jsCallback);
                }

                @Override
                public void onComplete(int id, int errCode) {
                    JSONObject data = new JSONObject();
                    data.put("id", id);
                    data.put("errCode", errCode);
                    CallbackUtil.onKeepAliveCallback("onComplete", data, jsCallback);
                }
            });
        }
    }

    /**
     * Runs with uiThread = false, like every method in this module that returns a value, so the
     * result reaches JavaScript as the call's return value.
     */
    @UniJSMethod(uiThread = false)
    public boolean startPlayMusic(JSONObject musicParam) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            // fastjson copies the keys of musicParam whose names match AudioMusicParam fields.
            // Keys with no matching field are ignored, and fields with no key keep their defaults.
            TXAudioEffectManager.AudioMusicParam param = JSON.toJavaObject(musicParam, TXAudioEffectManager.AudioMusicParam.class);
            return audioEffectManager.startPlayMusic(param);
        }
        // false here only means no manager was available; otherwise the SDK's own result is passed
        // through.
        return false;
    }

    @UniJSMethod
    public void stopPlayMusic(int musicId) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.stopPlayMusic(musicId);
        }
    }

    @UniJSMethod
    public void pausePlayMusic(int musicId) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.pausePlayMusic(musicId);
        }
    }

    @UniJSMethod
    public void resumePlayMusic(int musicId) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.resumePlayMusic(musicId);
        }
    }

    @UniJSMethod
    public void setMusicPublishVolume(int musicId, int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setMusicPublishVolume(musicId, volume);
        }
    }

    @UniJSMethod
    public void setMusicPlayoutVolume(int musicId, int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setMusicPlayoutVolume(musicId, volume);
        }
    }

    @UniJSMethod
    public void setAllMusicVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setAllMusicVolume(volume);
        }
    }

    @UniJSMethod
    public void setMusicPitch(int musicId, float pitch) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setMusicPitch(musicId, pitch);
        }
    }

    @UniJSMethod
    public void setMusicSpeedRate(int musicId, float speedRate) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.setMusicSpeedRate(musicId, speedRate);
        }
    }

    @UniJSMethod(uiThread = false)
    public long getMusicCurrentPosInMS(int musicId) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            return audioEffectManager.getMusicCurrentPosInMS(musicId);
        }
        // -1 signals that no manager was stored; getMusicDurationInMS uses the same sentinel.
        return -1;
    }

    @UniJSMethod
    public void seekMusicToPosInMS(int musicId, int posInMS) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            audioEffectManager.seekMusicToPosInMS(musicId, posInMS);
        }
    }

    @UniJSMethod(uiThread = false)
    public long getMusicDurationInMS(String path) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (null != audioEffectManager) {
            // Unlike the other music calls, this one is keyed by a file path, not by a music id.
            return audioEffectManager.getMusicDurationInMS(path);
        }
        return -1;
    }

    /**
     * Maps 1 through 10 to the matching numbered reverb type. Every other value, including 0 and
     * negatives, falls through to type 0, so no input throws.
     */
    public static TXAudioEffectManager.TXVoiceReverbType convertToTXVoiceReverbType (int type) {
        if (type == 1) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
        } else if (type == 2) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
        } else if (type == 3) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
        } else if (type == 4) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
        } else if (type == 5) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
        } else if (type == 6) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
        } else if (type == 7) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
        } else if (type == 8) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_8;
        } else if (type == 9) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_9;
        } else if (type == 10) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_10;
        } else {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
        }
    }

    /**
     * Same scheme over 1 through 11. Any other input, for example -3 or 20, yields
     * TXLiveVoiceChangerType_0.
     */
    public static TXAudioEffectManager.TXVoiceChangerType convertToTXVoiceChangerType (int type) {
        if (type == 1) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
        } else if (type == 2) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
        } else if (type == 3) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
        } else if (type == 4) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
        } else if (type == 5) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
        } else if (type == 6) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
        } else if (type == 7) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
        } else if (type == 8) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
        } else if (type == 9) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
        } else if (type == 10) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
        } else if (type == 11) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
        } else {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;
        }
    }
}
