/*
 * Grants or refuses the plug-ins for this package with one HTTP GET to the server named in the
 * manifest meta-data, through an instance that is made on the first call. check reads the package
 * name and server on the caller's thread. A worker thread named licence-check sends the package as
 * a query parameter, reads the JSON answer's enable flag and domain, and posts both to a
 * main-looper Handler, so the listener runs on the main thread. A non-200 status or any exception
 * leaves a refusal with a null domain.
 */
package com.sun.txpro.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the licence server whether this app's package may use the plug-ins. The server's address is
 * the manifest's "licence_server" meta-data. No answer, or any failure, is a refusal.
 */
public class HttpCheckManager {

    public static boolean enable = false;

    private static HttpCheckManager instance;

    public static HttpCheckManager getInstance() {
        // Checks for null again after taking the class lock, so a thread that waited while another
        // made the instance does not make a second.
        if (instance == null) {
            synchronized (HttpCheckManager.class) {
                if (instance == null) {
                    instance = new HttpCheckManager();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs off the main thread; the answer reaches the listener on the main thread.
     */
    public void check(Context context, final OnResultListener listener) {
        final String packageName = context.getPackageName();
        final String server = getServer(context);
        // Bound to the main looper, so the result reaches the listener on the main thread whatever
        // thread called check.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                String domain = null;
                HttpURLConnection connection = null;
                try {
                    // Adds the package as an encoded query parameter after any query the server
                    // address already has; a null server makes the URI building throw, which ends
                    // as a refusal.
                    String url = Uri.parse(server).buildUpon().appendQueryParameter("package", packageName).build().toString();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Each five-second limit turns an unreachable or silent server into a refusal
                    // instead of leaving the thread waiting.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            // A missing enable key reads as false and a missing domain as null, so
                            // a partial answer is still a refusal unless it grants.
                            result = answer.getBooleanValue("enable");
                            domain = answer.getString("domain");
                        }
                    }
                } catch (Exception e) {
                    Log.e("HttpCheckManager", "licence check failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                Log.i("HttpCheckManager", "licence check for " + packageName + ": " + (result ? "granted" : "refused"));
                // Copied into final locals because the posted Runnable can capture only
                // effectively final values, and result and domain are reassigned above.
                final boolean enable = result;
                final String checkedDomain = domain;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(enable, checkedDomain);
                        }
                    }
                });
            }
        }, "licence-check").start();
    }

    /**
     * Null when the package has no meta-data bundle, the key is absent, or the package lookup
     * fails.
     */
    private static String getServer(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("licence_server");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public interface OnResultListener {
        void onResult(boolean enable, String domain);
    }
}
