// Stand-in for the live-video SDK's play settings (part of a streaming and render engine, not
// rebuilt): it keeps what it is given, for a player to work by.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXLivePlayConfig {

    private final Map<String, Object> mSettings = new HashMap<>();

    private void keep(String name, Object value) {
        mSettings.put(name, value);
    }

    public void setAutoAdjustCacheTime(boolean value) {
        keep("autoAdjustCacheTime", value);
    }

    public void setCacheTime(float value) {
        keep("cacheTime", value);
    }

    public void setMaxAutoAdjustCacheTime(float value) {
        keep("maxAutoAdjustCacheTime", value);
    }

    public void setMinAutoAdjustCacheTime(float value) {
        keep("minAutoAdjustCacheTime", value);
    }

    public void setVideoBlockThreshold(int value) {
        keep("videoBlockThreshold", value);
    }

    public void setConnectRetryCount(int value) {
        keep("connectRetryCount", value);
    }

    public void setConnectRetryInterval(int value) {
        keep("connectRetryInterval", value);
    }

    public void setEnableMessage(boolean value) {
        keep("enableMessage", value);
    }

    public void setEnableAEC(boolean value) {
        keep("enableAEC", value);
    }

    public void enableAEC(boolean value) {
        setEnableAEC(value);
    }
}
