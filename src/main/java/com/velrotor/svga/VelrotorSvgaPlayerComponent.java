/*
 * Wraps a VelrotorSvgaPlayerView as a uni-app component and forwards each JS method to it.
 * Decoding, callbacks, loop count and start go through the view, which applies its enable check
 * and loop counting. Playback controls such as pause, stop, clear and stepping call the inner
 * SVGAImageView directly. Dynamic-content methods act on the view's SVGADynamicEntity, which
 * exists only after a decode completes, so before that they silently do nothing.
 */
package com.velrotor.svga;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.sun.txpro.common.util.ConvertUtil;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.List;

public class VelrotorSvgaPlayerComponent extends UniComponent<VelrotorSvgaPlayerView> {

    public VelrotorSvgaPlayerComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public VelrotorSvgaPlayerView initComponentHostView(Context context) {
        VelrotorSvgaPlayerView velrotorSvgaPlayerView = new VelrotorSvgaPlayerView(context);
        // Fills the component's frame, so the animation takes whatever size the component is
        // given.
        velrotorSvgaPlayerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return velrotorSvgaPlayerView;
    }

    @UniJSMethod
    public void decodeFromPath(String path, UniJSCallback jsCallback) {
        // The result arrives later through jsCallback; while CheckUtil.enable is false nothing
        // happens and no callback is made.
        getHostView().decodeFromPath(path, jsCallback);
    }

    @UniJSMethod
    public void decodeFromURL(String link, UniJSCallback jsCallback) {
        getHostView().decodeFromURL(link, jsCallback);
    }

    @UniJSMethod
    public void setEnableStepCallback(boolean enable) {
        getHostView().setEnableStepCallback(enable);
    }

    @UniJSMethod
    public void setSVGACallback(UniJSCallback jsCallback) {
        getHostView().setSVGACallback(jsCallback);
    }

    @UniJSMethod
    public void setClearsAfterStop(boolean clearsAfterStop) {
        getHostView().getSVGAImageView().setClearsAfterStop(clearsAfterStop);
    }

    @UniJSMethod
    public void setFillMode(String fillMode) {
        // Only a case-insensitive Forward selects Forward; any other value, including null,
        // selects Backward.
        getHostView().getSVGAImageView().setFillMode("Forward".equalsIgnoreCase(fillMode) ? SVGAImageView.FillMode.Forward
                : SVGAImageView.FillMode.Backward);
    }

    @UniJSMethod
    public void setLoops(int loops) {
        // A positive count makes the view stop playback once onRepeat has fired that many times; 0
        // or less sets no limit.
        getHostView().setLoops(loops);
    }

    @UniJSMethod
    public void isAnimating(UniJSCallback jsCallback) {
        // Reads the state synchronously and reports it through a one-shot callback; with a null
        // callback the value is read and discarded.
        Boolean animating = getHostView().getSVGAImageView().isAnimating();
        if (jsCallback != null) {
            jsCallback.invoke(animating);
        }
    }

    @UniJSMethod
    public void startAnimation(JSONObject params) {
        // Null params play the whole animation forward; the view reads the optional location,
        // length and reverse keys.
        getHostView().startAnimation(params);
    }

    @UniJSMethod
    public void clear() {
        getHostView().getSVGAImageView().clear();
    }

    @UniJSMethod
    public void pauseAnimation() {
        getHostView().getSVGAImageView().pauseAnimation();
    }

    @UniJSMethod
    public void stopAnimation() {
        getHostView().getSVGAImageView().stopAnimation();
    }

    @UniJSMethod
    public void stepToFrame(int frame, boolean andPlay) {
        getHostView().getSVGAImageView().stepToFrame(frame, andPlay);
    }

    @UniJSMethod
    public void stepToPercentage(double percentage, boolean andPlay) {
        getHostView().getSVGAImageView().stepToPercentage(percentage, andPlay);
    }

    @UniJSMethod
    public void setHidden(boolean hidden, String forKey) {
        SVGADynamicEntity svgaDynamicEntity = getHostView().getSVGADynamicEntity();
        if (svgaDynamicEntity != null) {
            svgaDynamicEntity.setHidden(hidden, forKey);
        }
    }

    @UniJSMethod
    public void setDynamicImage(String source, String forKey) {
        SVGADynamicEntity svgaDynamicEntity = getHostView().getSVGADynamicEntity();
        if (svgaDynamicEntity != null) {
            if (!TextUtils.isEmpty(source)) {
                if (source.toLowerCase().startsWith("http://") || source.toLowerCase().startsWith("https://")) {
                    svgaDynamicEntity.setDynamicImage(source, forKey);
                } else {
                    Bitmap bitmap = ConvertUtil.convertToBitmap(source);
                    if (bitmap != null) {
                        svgaDynamicEntity.setDynamicImage(bitmap, forKey);
                    }
                }
            }
        }
    }

    @UniJSMethod
    public void setDynamicText(JSONObject params, String forKey) {
        SVGADynamicEntity svgaDynamicEntity = getHostView().getSVGADynamicEntity();
        if (svgaDynamicEntity != null && params != null) {
            String text = params.getString("text");
            TextPaint textPaint = createTextPaint(params);
            // On Android M and later, the layout uses start, end, width, align and ellipsize.
            // Below M only the text and the paint are used, so those keys have no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // start and end index into the text, and width is the wrap width in pixels. A
                // missing end is the text's end; any other missing key reads as 0.
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, params.getIntValue("start"), params.containsKey("end") ? params.getIntValue("end") : text.length(), textPaint, params.getIntValue("width"));
                // Alignment defaults to centered; only left and right, in any case, choose normal
                // or opposite.
                String align = params.getString("align");
                if ("left".equalsIgnoreCase(align)) {
                    builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                } else if ("right".equalsIgnoreCase(align)) {
                    builder.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                } else {
                    builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
                }
                // Ellipsizing applies only when the key is present; any value other than start or
                // middle, including null, truncates at the end.
                if (params.containsKey("ellipsize")) {
                    String ellipsize = params.getString("ellipsize");
                    if ("start".equalsIgnoreCase(ellipsize)) {
                        builder.setEllipsize(TextUtils.TruncateAt.START);
                    } else if ("middle".equalsIgnoreCase(ellipsize)) {
                        builder.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    } else {
                        builder.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
                svgaDynamicEntity.setDynamicText(builder.build(), forKey);
            } else {
                svgaDynamicEntity.setDynamicText(text, textPaint, forKey);
            }
        }
    }

    @UniJSMethod
    public void setClickArea(List<String> clickedAreaList) {
        SVGADynamicEntity svgaDynamicEntity = getHostView().getSVGADynamicEntity();
        if (svgaDynamicEntity != null) {
            // Clicks reach JS only through the view's onClick listener, which setSVGACallback
            // registers.
            svgaDynamicEntity.setClickArea(clickedAreaList);
        }
    }

    @UniJSMethod
    public void clearDynamicObjects() {
        SVGADynamicEntity svgaDynamicEntity = getHostView().getSVGADynamicEntity();
        if (svgaDynamicEntity != null) {
            // Removes all replacements from the current entity; a later decode replaces the entity
            // with a fresh one anyway.
            svgaDynamicEntity.clearDynamicObjects();
        }
    }

    /**
     * Builds the paint for dynamic text. color must be a string Color.parseColor accepts, such as
     * #RRGGBB, and an unknown value throws IllegalArgumentException; it defaults to white. size is
     * in pixels and defaults to 28. Null params leave TextPaint defaults.
     */
    private TextPaint createTextPaint(JSONObject params) {
        TextPaint textPaint = new TextPaint();
        if (params != null) {
            if (params.containsKey("color")) {
                textPaint.setColor(Color.parseColor(params.getString("color")));
            } else {
                textPaint.setColor(Color.WHITE);
            }

            if (params.containsKey("size")) {
                textPaint.setTextSize(params.getFloatValue("size"));
            } else {
                textPaint.setTextSize(28F);
            }
        }

        return textPaint;
    }
}
