/*
 * Holds one process-wide instance that carries the beauty, audio effect and device managers shared
 * by the uni-app modules. Each field is null until its setter runs, and a setter given null clears
 * it again. The modules read a null field as "do nothing".
 */
package com.sun.txpro.common;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;

public class TXCommonManager {

    private static TXCommonManager instance;

    private TXBeautyManager beautyManager = null;
    private TXAudioEffectManager audioEffectManager = null;
    private TXDeviceManager deviceManager = null;

    /**
     * Lazily creates the instance. The second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static TXCommonManager getInstance() {
        if (null == instance) {
            synchronized (TXCommonManager.class) {
                if (null == instance) {
                    instance = new TXCommonManager();
                }
            }
        }
        return instance;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        this.beautyManager = beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setAudioEffectManager(TXAudioEffectManager audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(TXDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }
}
