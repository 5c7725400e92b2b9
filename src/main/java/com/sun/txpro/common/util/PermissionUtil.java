/*
 * Asks the user for camera, microphone and external-storage read and write permissions, then
 * reports one success-or-failure result to a listener. requestPermissions asks only for those not
 * yet granted and keeps the listener in the singleton. The host must forward the activity's
 * onRequestPermissionsResult here before that listener is called. When nothing is missing, or no
 * activity is given, the listener is told success at once.
 */
package com.sun.txpro.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static PermissionUtil instance;

    /**
     * onRequestPermissionsResult checks this code, and results that carry any other code are
     * ignored.
     */
    private static final int PERMISSION_REQ_ID = 32;

    /**
     * There is one shared instance, so only one pending listener exists at a time; a second
     * request made before the first reply replaces the stored listener.
     */
    private OnPermissionListener mPermissionListener;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity context, OnPermissionListener permissionListener) {
        if (null != context) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // The listener is stored only when a system request is actually made, while the
            // immediate paths call it directly without touching mPermissionListener.
            if (permissions.size() > 0) {
                mPermissionListener = permissionListener;
                ActivityCompat.requestPermissions(context, permissions.toArray(new String[0]), PERMISSION_REQ_ID);
            }else {
                if (null != permissionListener) {
                    permissionListener.onCompleted(true, "");
                }
            }
        }else {
            if (null != permissionListener) {
                permissionListener.onCompleted(true, "");
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when the request is interrupted, returns
        // here without calling or clearing the stored listener.
        if (requestCode != PERMISSION_REQ_ID || null == grantResults || grantResults.length <= 0) {
            return;
        }
        boolean isCompleted = true;
        // Stops at the first denial and reports only its message. For example, camera granted but
        // microphone denied gives (false, microphone message), and any later denials go
        // unreported.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (null != mPermissionListener) {
                    mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                }
                isCompleted = false;
                break;
            }
        }
        if (isCompleted && null != mPermissionListener) {
            mPermissionListener.onCompleted(true, "");
        }
        // Answered: the listener, and the page it holds, are not kept past its one result.
        mPermissionListener = null;
    }

    /**
     * Picks a user-facing denial message for each of the four requested permissions, and an empty
     * string for any other permission.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        }else if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        }else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        }else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        void onCompleted(boolean success, String msg);
    }

}
