// Stand-in for the SVGA player library's per-layer replacements (hidden layers, images, texts,
// click areas): it keeps what it is given, so that a renderer would draw with it.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGADynamicEntity {

    private final Map<String, Boolean> mHidden = new HashMap<>();
    private final Map<String, Object> mImages = new HashMap<>();
    private final Map<String, Object> mTexts = new HashMap<>();
    private final List<String> mClickAreas = new ArrayList<>();

    public void setHidden(boolean value, String forKey) {
        mHidden.put(forKey, value);
    }

    /** An http(s) address: a renderer would download the image. */
    public void setDynamicImage(String url, String forKey) {
        mImages.put(forKey, url);
    }

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        mImages.put(forKey, bitmap);
    }

    public void setDynamicText(StaticLayout layoutText, String forKey) {
        mTexts.put(forKey, layoutText);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        mTexts.put(forKey, new Object[]{text, textPaint});
    }

    public void setClickArea(List<String> clickKeys) {
        mClickAreas.addAll(clickKeys);
    }

    public void clearDynamicObjects() {
        mHidden.clear();
        mImages.clear();
        mTexts.clear();
        mClickAreas.clear();
    }
}
