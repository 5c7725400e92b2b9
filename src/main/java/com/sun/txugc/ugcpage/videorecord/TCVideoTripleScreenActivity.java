package com.sun.txugc.ugcpage.videorecord;

/**
 * The triple-screen record: as the follow record, with three screens side by side, the record in
 * the middle between two of the followed video.
 */
public class TCVideoTripleScreenActivity extends TCVideoFollowRecordActivity {

    @Override
    protected int screens() {
        return 3;
    }
}
