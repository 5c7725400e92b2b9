/*
 * Nested plain types with public fields; TXUGCPublish reads the param's signature, paths, fileName
 * and sliceSize, and fills the result from the cloud's answer.
 */
package com.sun.txugc.publish;

/**
 * What TXUGCPublish takes, answers and reports.
 */
public class TXUGCPublishTypeDef {

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public String fileName;
        public boolean enableResume;
        public boolean enableHttps;
        public boolean enablePreparePublish;
        /**
         * Bytes read per slice when positive; zero or less uses 64 KiB.
         */
        public long sliceSize;
        public int concurrentCount;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
