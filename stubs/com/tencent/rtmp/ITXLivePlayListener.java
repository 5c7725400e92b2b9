// Stand-in for the live-video SDK's older play listener (the SDK is a streaming and render engine,
// not rebuilt): what TXLivePlayer reports, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event is a code of the stand-in's own (see TXLivePlayer); param holds its text under "msg". */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
