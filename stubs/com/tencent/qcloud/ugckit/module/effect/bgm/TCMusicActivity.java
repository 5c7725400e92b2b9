// Stand-in for UGCKit's music screen (part of the UGC SDK's screen kit): only the music that the
// page module sets, which the record screen plays while it records.
package com.tencent.qcloud.ugckit.module.effect.bgm;

public class TCMusicActivity {

    public static String sMusicUrl;
}
