package com.sun.txugc.publish;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Uploads a video, and its cover when one is given, to the video cloud that the manifest's
 * "video_cloud_server" meta-data names. One POST carries the video's bytes, then the cover's; its
 * query says the file names and the video's size, its "Signature" header the signature. Progress is
 * reported as the bytes go, then the cloud's answer (code, message, videoId, videoURL, coverURL)
 * completes the publish; any failure completes it with a non-zero code. The listener hears both on
 * the main thread.
 */
public class TXUGCPublish {

    private static final int ERR_NO_SIGNATURE = -1;
    private static final int ERR_NO_FILE = -2;
    private static final int ERR_UPLOAD = -3;

    private static final int SLICE_SIZE = 64 * 1024;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;

    public TXUGCPublish(Context context) {
        mContext = context;
    }

    /** The custom key is not needed by the upload here. */
    public TXUGCPublish(Context context, String customKey) {
        this(context);
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * 0 when the upload has started. Without a signature, or when the video (or a cover that is
     * given) is not a file, nothing is sent and the answer is ERR_NO_SIGNATURE or ERR_NO_FILE.
     */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (TextUtils.isEmpty(param.signature)) {
            return ERR_NO_SIGNATURE;
        }
        final File video = TextUtils.isEmpty(param.videoPath) ? null : new File(param.videoPath);
        final File cover = TextUtils.isEmpty(param.coverPath) ? null : new File(param.coverPath);
        if (video == null || !video.isFile() || (cover != null && !cover.isFile())) {
            return ERR_NO_FILE;
        }
        final String server = getServer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                complete(upload(server, param, video, cover));
            }
        }, "video-publish").start();
        return 0;
    }

    private TXUGCPublishTypeDef.TXPublishResult upload(String server, TXUGCPublishTypeDef.TXPublishParam param, File video, File cover) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        HttpURLConnection connection = null;
        try {
            Uri.Builder url = Uri.parse(server).buildUpon()
                    .appendQueryParameter("fileName", TextUtils.isEmpty(param.fileName) ? video.getName() : param.fileName)
                    .appendQueryParameter("videoSize", String.valueOf(video.length()));
            File[] files = cover == null ? new File[]{video} : new File[]{video, cover};
            if (cover != null) {
                url.appendQueryParameter("coverName", cover.getName());
            }
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Signature", param.signature);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            byte[] buffer = new byte[param.sliceSize > 0 ? (int) Math.min(param.sliceSize, Integer.MAX_VALUE - 8) : SLICE_SIZE];
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                for (File file : files) {
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                            sent += read;
                            progress(sent, total);
                        }
                    }
                }
            }
            boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                result.retCode = answer.getIntValue("code");
                result.descMsg = answer.getString("message");
                result.videoId = answer.getString("videoId");
                result.videoURL = answer.getString("videoURL");
                result.coverURL = answer.getString("coverURL");
            }
        } catch (Exception e) {
            result.retCode = ERR_UPLOAD;
            result.descMsg = "upload failed: " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private void progress(final long uploadBytes, final long totalBytes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPublishProgress(uploadBytes, totalBytes);
                }
            }
        });
    }

    private void complete(final TXUGCPublishTypeDef.TXPublishResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPublishComplete(result);
                }
            }
        });
    }

    private String getServer() {
        try {
            Bundle metaData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("video_cloud_server");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
