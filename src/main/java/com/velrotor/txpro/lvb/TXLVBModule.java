/*
 * Exposes general live video functions to uni-app script. It forwards Android permission results
 * to the shared PermissionUtil, lets script request permissions with a coded callback, and sets
 * the SDK licence.
 */
package com.velrotor.txpro.lvb;

import android.app.Activity;

import com.tencent.rtmp.TXLiveBase;
import com.sun.txpro.common.util.CallbackUtil;
import com.sun.txpro.common.util.PermissionUtil;
import com.sun.txpro.http.HttpCheckManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class  TXLVBModule extends UniModule {
    
    /**
     * Forwards each result to the PermissionUtil singleton after the base class has handled it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @UniJSMethod()
    public void checkPermissions(UniJSCallback jsCallback) {
        // When the host context is not an Activity, nothing is requested and jsCallback is never
        // invoked. Success is reported as code 0 and failure as -1, each with the message.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            PermissionUtil.getInstance().requestPermissions(activity, (success, message) -> CallbackUtil.onCallback(success ? 0 : -1, message, jsCallback));
        }
    }

    @UniJSMethod
    public void setLicence(String url, String key) {
        // The licence is applied only while HttpCheckManager.enable is set. Otherwise the call
        // returns without doing anything.
        if(HttpCheckManager.enable)
        {
            TXLiveBase.getInstance().setLicence(mWXSDKInstance.getContext(), url, key);
        }
    }
}
