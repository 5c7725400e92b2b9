// Stand-in for UGCKit's picked video (part of the UGC SDK's screen kit): its file path. Serializable,
// so that a list of them goes into an Intent.
package com.tencent.qcloud.ugckit.module.picker.data;

import java.io.Serializable;

public class TCVideoFileInfo implements Serializable {

    private String mFilePath;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
