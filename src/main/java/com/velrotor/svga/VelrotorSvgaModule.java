/*
 * Lets JS install Android's HttpResponseCache in the given directory, capped at maxSize bytes; an
 * I/O failure during installation is only printed.
 */
package com.velrotor.svga;

import android.net.http.HttpResponseCache;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.IOException;

public class VelrotorSvgaModule extends UniModule {

    @UniJSMethod
    public void enableSVGACache(String cacheDir, long maxSize) {
        try {
            HttpResponseCache.install(new File(cacheDir), maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
