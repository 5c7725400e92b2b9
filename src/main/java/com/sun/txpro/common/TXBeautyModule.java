/*
 * Exposes the shared beauty manager to uni-app JavaScript. Every JS method fetches the manager
 * from the TXCommonManager singleton at call time and forwards its argument. setFilter first turns
 * a path into a bitmap with ConvertUtil. Setters that return an int run with uiThread = false and
 * pass the SDK's result back, or -1 when no manager is stored; the rest silently do nothing in
 * that case.
 */
package com.sun.txpro.common;

import com.sun.txpro.common.util.ConvertUtil;
import com.tencent.liteav.beauty.TXBeautyManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

public class TXBeautyModule extends UniModule {

    /**
     * Fetched fresh on every call, so a manager set, swapped or cleared later in TXCommonManager
     * is picked up. May return null.
     */
    protected TXBeautyManager getBeautyManager() {
        return TXCommonManager.getInstance().getBeautyManager();
    }
    /**
     * Void setters keep the annotation's default uiThread value, so they return nothing to
     * JavaScript and report no failure.
     */
    @UniJSMethod
    public void setBeautyStyle(int beautyStyle) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            // The style is passed as a raw int with no mapping, unlike the audio module's reverb
            // and changer types, so JavaScript must send the SDK's own values.
            beautyManager.setBeautyStyle(beautyStyle);
        }
    }

    @UniJSMethod
    public void setFilter(String path) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            // The path is converted before the call. Whatever ConvertUtil.convertToBitmap returns
            // is handed to the SDK without a null check.
            beautyManager.setFilter(ConvertUtil.convertToBitmap(path));
        }
    }

    @UniJSMethod
    public void setFilterStrength(float strength) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.setFilterStrength(strength);
        }
    }

    @UniJSMethod(uiThread = false)
    public int setGreenScreenFile(String file) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setGreenScreenFile(file);
        }
        // -1 is returned only when no manager is stored; otherwise the SDK's value is returned as
        // is.
        return -1;
    }


    @UniJSMethod
    public void setBeautyLevel(float beautyLevel) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            // No range check is done in this module, so out-of-range levels reach the SDK
            // unchanged; the same holds for every float setter below.
            beautyManager.setBeautyLevel(beautyLevel);
        }
    }

    @UniJSMethod
    public void setWhitenessLevel(float whitenessLevel) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.setWhitenessLevel(whitenessLevel);
        }
    }

    /**
     * 清晰度。
     */
    @UniJSMethod
    public void enableSharpnessEnhancement(boolean enable) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.enableSharpnessEnhancement(enable);
        }
    }

    /**
     * 红润
     */
    @UniJSMethod
    public void setRuddyLevel(float ruddyLevel) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.setRuddyLevel(ruddyLevel);
        }
    }

    @UniJSMethod(uiThread = false)
    public int setEyeScaleLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setEyeScaleLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFaceSlimLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setFaceSlimLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFaceVLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setFaceVLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setChinLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setChinLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFaceShortLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setFaceShortLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFaceNarrowLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setFaceNarrowLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setNoseSlimLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setNoseSlimLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setEyeLightenLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setEyeLightenLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setToothWhitenLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setToothWhitenLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setWrinkleRemoveLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setWrinkleRemoveLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setPounchRemoveLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setPounchRemoveLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setSmileLinesRemoveLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setSmileLinesRemoveLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setForeheadLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setForeheadLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setEyeDistanceLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setEyeDistanceLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setEyeAngleLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setEyeAngleLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setMouthShapeLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setMouthShapeLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setNoseWingLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setNoseWingLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setNosePositionLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setNosePositionLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setLipsThicknessLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setLipsThicknessLevel(level);
        }
        return -1;
    }

    @UniJSMethod(uiThread = false)
    public int setFaceBeautyLevel(float level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            return beautyManager.setFaceBeautyLevel(level);
        }
        return -1;
    }

    @UniJSMethod
    public void setMotionTmpl(String motionTmplPath) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.setMotionTmpl(motionTmplPath);
        }
    }

    @UniJSMethod
    public void setMotionMute(boolean motionMute) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (null != beautyManager) {
            beautyManager.setMotionMute(motionMute);
        }
    }
}
