// Stand-in for the live-video SDK's older push listener (the SDK is a camera, encoder and streaming
// engine, not rebuilt): what TXLivePusher reports, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    /** event is a code of the stand-in's own (see TXLivePusher); param holds its text under "msg". */
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
