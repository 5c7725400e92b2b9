// Stand-in for the live-video SDK's older play listener (the SDK is a streaming and render engine,
// not rebuilt): what TXLivePlayer reports, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event is one of the SDK's play event codes; param may hold its text under "EVT_MSG". */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
