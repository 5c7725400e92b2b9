/*
 * Exposes permission requests and licence setup to uni-app JavaScript and sends results back
 * through callbacks. Permission results from the host go to the PermissionUtil singleton, which
 * completes the request made by checkPermissions.
 */
package com.sun.txpro.lvb;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.PermissionUtil;
import com.sun.txpro.http.HttpCheckManager;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Function: 腾讯云直播
 */
public class TXLVBModule extends UniModule {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the listener from checkPermissions run; without it
        // the JavaScript callback would never fire.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkPermissions(final UniJSCallback jsCallback) {
        // When the context is not an Activity, no request is made and the callback is never
        // called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onCompleted(boolean success, String tip) {
                    // Success is reported to JavaScript as code 0 and failure as -1, each with the
                    // tip text.
                    CallbackUtil.onCallback(success ? 0 : -1, tip, jsCallback);
                }
            });
        }
    }

    @UniJSMethod
    public void setLicence(String url, String key) {
        // 判断许可
        if (HttpCheckManager.enable) {
            // The licence is applied only when HttpCheckManager.enable is true; otherwise the call
            // does nothing and reports nothing.
            TXLiveBase.getInstance().setLicence(mWXSDKInstance.getContext(), url, key);
        }
    }

    @UniJSMethod
    public void setLiveLicenceListener(final UniJSCallback jsCallback) {
        TXLiveBase.setListener(new TXLiveBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                JSONObject obj = new JSONObject();
                obj.put("result", result);
                obj.put("reason", reason);
                // Each licence load result goes to JavaScript as an onLicenceLoaded event carrying
                // the result code and reason.
                CallbackUtil.onCallback("onLicenceLoaded", obj, jsCallback);
            }
        });
    }

}
