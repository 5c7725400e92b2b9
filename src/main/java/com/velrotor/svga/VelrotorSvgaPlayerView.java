/*
 * Hosts an SVGAImageView that fills a FrameLayout and connects it to JS. Decoding from a file path
 * or URL uses the shared SVGAParser; on success it replaces the stored video entity with a new,
 * empty dynamic entity and reports onComplete, otherwise onError. startAnimation builds a drawable
 * from those two entities, so it does nothing before a decode completes. As the image view's click
 * and animation listener, the view forwards events to the callback set by setSVGACallback, counts
 * repeats to enforce a loop limit, and optionally reports each step. Decode, callback registration
 * and start return early while CheckUtil.enable is false.
 */
package com.velrotor.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAClickAreaListener;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;
import com.sun.txpro.common.util.CallbackUtil;
import com.velrotor.svga.util.CheckUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class VelrotorSvgaPlayerView extends FrameLayout implements SVGAClickAreaListener, SVGACallback {

    private SVGAImageView mSVGAImageView = null;
    
    private UniJSCallback mSVGACallback = null;

    /**
     * Set together by a successful decode; the dynamic entity is always new, so images, text and
     * hidden layers set before a new decode are discarded.
     */
    private SVGAVideoEntity mSVGAVideoEntity = null;
    
    private SVGADynamicEntity mSVGADynamicEntity = null;
    
    private boolean enableStepCallback = false;

    /**
     * mLoopTotal is the requested loop limit, where 0 or less means none; mLoopCount counts
     * repeats since startAnimation or since the limit was last reached.
     */
    private int mLoopTotal = 0;
    private int mLoopCount = 0;

    public VelrotorSvgaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSVGAImageView = new SVGAImageView(context);
        mSVGAImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mSVGAImageView);
    }

    public VelrotorSvgaPlayerView(Context context) {
        this(context, null);
    }

    public VelrotorSvgaPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView getSVGAImageView() {
        return mSVGAImageView;
    }

    public SVGADynamicEntity getSVGADynamicEntity() {
        return mSVGADynamicEntity;
    }

    public void decodeFromPath(String path, UniJSCallback jsCallback) {
        if (CheckUtil.enable) {
            try {
                // A missing or unreadable file throws here and is reported to jsCallback as
                // onError with the exception message; parse failures reach onError with a null
                // message.
                FileInputStream fis = new FileInputStream(new File(path));
                SVGAParser.Companion.shareParser().decodeFromInputStream(fis, path, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        mSVGAVideoEntity = svgaVideoEntity;
                        mSVGADynamicEntity = new SVGADynamicEntity();
                        CallbackUtil.onCallback("onComplete", null, jsCallback);
                    }
                    @Override
                    public void onError() {
                        CallbackUtil.onCallback("onError", null, jsCallback);
                    }
                }, true);
            } catch (Exception e) {
                e.printStackTrace();
                CallbackUtil.onCallback("onError", e.getMessage(), jsCallback);
            }
        }
    }

    public void decodeFromURL(String link, UniJSCallback jsCallback) {
        if (CheckUtil.enable) {
            try {
                URL url = new URL(link);
                SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        mSVGAVideoEntity = svgaVideoEntity;
                        mSVGADynamicEntity = new SVGADynamicEntity();
                        CallbackUtil.onCallback("onComplete", null, jsCallback);
                    }
                    @Override
                    public void onError() {
                        CallbackUtil.onCallback("onError", null, jsCallback);
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
                CallbackUtil.onCallback("onError", e.getMessage(), jsCallback);
            }
        }
    }

    public void setSVGACallback(UniJSCallback jsCallback) {
        if (CheckUtil.enable) {
            mSVGACallback = jsCallback;
            // Registers this view as click and animation listener only when a callback is set, so
            // events before this call are not forwarded.
            mSVGAImageView.setOnAnimKeyClickListener(this);
            mSVGAImageView.setCallback(this);
        }
    }

    public void setEnableStepCallback(boolean enable) {
        enableStepCallback = enable;
    }

    public void setLoops(int loop) {
        mLoopTotal = loop;
    }

    public void startAnimation(JSONObject params) {
        // Resets the repeat counter even when start is refused, so every new start counts loops
        // from zero.
        mLoopCount = 0;
        if (mSVGAVideoEntity == null || mSVGADynamicEntity == null
                || !CheckUtil.enable) {
            return;
        }

        SVGADrawable svgaDrawable = new SVGADrawable(mSVGAVideoEntity, mSVGADynamicEntity);
        mSVGAImageView.setImageDrawable(svgaDrawable);

        if (params != null) {
            SVGARange range = null;
            // Both keys are needed to limit playback to a frame range; with only one, the whole
            // animation plays.
            if (params.containsKey("location") && params.containsKey("length")) {
                int location = params.getIntValue("location");
                int length = params.getIntValue("length");
                range = new SVGARange(location, length);
            }

            // A missing reverse key reads as false.
            boolean reverse = params.getBooleanValue("reverse");
            mSVGAImageView.startAnimation(range, reverse);
        } else {
            mSVGAImageView.startAnimation();
        }
    }

    @Override
    public void onClick(String clickedAreaStr) {
        CallbackUtil.onKeepAliveCallback("onClick", clickedAreaStr, mSVGACallback);
    }

    @Override
    public void onFinished() {
        CallbackUtil.onKeepAliveCallback("onFinished", null, mSVGACallback);
    }

    @Override
    public void onPause() {
        CallbackUtil.onKeepAliveCallback("onPause", null, mSVGACallback);
    }

    @Override
    public void onRepeat() {
        CallbackUtil.onKeepAliveCallback("onRepeat", null, mSVGACallback);

        // Example: with a limit of 3, the third onRepeat stops playback and resets the count to 0,
        // so onRepeat reaches JS three times; a limit of 0 or less never stops playback.
        if (mLoopTotal > 0) {
            mLoopCount++;
            if (mLoopCount == mLoopTotal) {
                mSVGAImageView.stopAnimation();
                mLoopCount = 0;
            }
        }
    }

    @Override
    public void onStep(int frame, double percentage) {
        // Each step sends two separate messages, the frame index and the progress percentage, and
        // only while step callbacks are enabled.
        if (enableStepCallback) {
            CallbackUtil.onKeepAliveCallback("onStepFrame", frame, mSVGACallback);
            CallbackUtil.onKeepAliveCallback("onStepPercentage", percentage, mSVGACallback);
        }
    }
}
