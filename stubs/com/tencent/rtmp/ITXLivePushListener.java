// Stand-in for the live-video SDK's older push listener (the SDK is a camera, encoder and streaming
// engine, not rebuilt): what TXLivePusher reports, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    /** event is one of the SDK's push event codes; param may hold its text under "EVT_MSG". */
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
