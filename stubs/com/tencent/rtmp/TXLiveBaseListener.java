// Stand-in for the live-video SDK's licence listener (a licence service, not rebuilt).
package com.tencent.rtmp;

public interface TXLiveBaseListener {

    /** result 0 is a licence granted; any other is a refusal, told by reason. */
    void onLicenceLoaded(int result, String reason);
}
