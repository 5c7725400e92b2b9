// Stand-in for UGCKit's cut slider (part of the UGC SDK's screen kit): only the longest cut that the
// cut screen may keep, in ms, which the page module sets; 0 until it does.
package com.tencent.qcloud.ugckit.component.slider;

public class VideoCutView {

    public static int sMaxVideoDuration;
}
