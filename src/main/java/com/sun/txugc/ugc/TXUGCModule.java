/*
 * A uni-app module that exposes Tencent UGC SDK helpers to JavaScript: a runtime permission
 * request, licence setup, a licence-load listener, and saving an image or video through FileUtils.
 * checkPermissions starts a request on the PermissionUtil singleton. The system answer comes back
 * through onRequestPermissionsResult, which relays it to that singleton so the listener can report
 * to JavaScript. The listener registered by setUGCLicenceListener reports the licence-load result
 * as JSON.
 */
package com.sun.txugc.ugc;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txugc.common.util.FileUtils;
import com.sun.txpro.common.util.PermissionUtil;
import com.sun.txpro.http.HttpCheckManager;
import com.tencent.ugc.TXUGCBase;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * ugc模块
 */

public class TXUGCModule extends UniModule {


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this relay PermissionUtil never learns the outcome, so the listener given in
        // checkPermissions would not fire.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod
    public void checkPermissions(UniJSCallback jsCallback) {
        // Permission requests need an Activity; with any other context nothing is requested and
        // jsCallback is never called.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, new PermissionUtil.OnPermissionListener() {

                @Override
                public void onCompleted(boolean isSuccess, String unAckPermissions) {
                    // Success maps to code 0 and failure to -1, with the unacknowledged
                    // permissions passed along as the message.
                    CallbackUtil.onCallback(isSuccess ? 0 : -1, unAckPermissions, jsCallback);
                }
            });
        }
    }


    @UniJSMethod
    public void setLicence(String licenceUrl, String licenceKey) {
        // When HttpCheckManager.enable is false, the licence is never handed to the SDK.
        if (HttpCheckManager.enable) {
            TXUGCBase.getInstance().setLicence(mUniSDKInstance.getContext(), licenceUrl, licenceKey);
            Log.e("ugc", "走了setLicence " + licenceUrl);
        }
    }

    @UniJSMethod
    public void setUGCLicenceListener(final UniJSCallback jsCallback) {
        TXUGCBase.setListener(new TXUGCBase.TXUGCBaseListener() {
            @Override
            public void onLicenceLoaded(int result, String reason) {
                Log.e("ugc", "setUGCLicenceListener onLicenceLoaded 返回 " + result + " " + reason);
                //setLicence 返回
                JSONObject jsonObject = new JSONObject();
                // The SDK's result code and reason are sent together to JavaScript under the event
                // name "onLicenceLoaded".
                jsonObject.put("result", result);
                jsonObject.put("reason", reason);
                CallbackUtil.onCallback("onLicenceLoaded", jsonObject, jsCallback);

            }
        });
    }

    @UniJSMethod
    public void saveImage(String imagePath) {
        FileUtils.saveImgFileToAlbum(mWXSDKInstance.getContext(), imagePath);
    }

    @UniJSMethod
    public void saveVideo(String videoPath) {
        FileUtils.copyFile(mWXSDKInstance.getContext(), videoPath);
    }


}
