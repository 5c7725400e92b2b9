// Stand-in for the live-video SDK's beauty filter (part of a camera and render engine, not
// rebuilt): it keeps what it is given, so that a renderer would draw with it.
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TXBeautyManager {

    private final Map<String, Object> mSettings = new HashMap<>();

    /**
     * Each setting is only stored in this map under its name and answered with 0; nothing here
     * reads it back or applies it to any picture, unlike the SDK, whose beauty manager changes the
     * captured video.
     */
    private int keep(String name, Object value) {
        mSettings.put(name, value);
        return 0;
    }

    public void setBeautyStyle(int beautyStyle) {
        keep("beautyStyle", beautyStyle);
    }

    public void setBeautyLevel(float beautyLevel) {
        keep("beautyLevel", beautyLevel);
    }

    public void setWhitenessLevel(float whitenessLevel) {
        keep("whitenessLevel", whitenessLevel);
    }

    public void setRuddyLevel(float ruddyLevel) {
        keep("ruddyLevel", ruddyLevel);
    }

    public void enableSharpnessEnhancement(boolean enable) {
        keep("sharpnessEnhancement", enable);
    }

    public void setFilter(Bitmap image) {
        keep("filter", image);
    }

    public void setFilterStrength(float strength) {
        keep("filterStrength", strength);
    }

    /** A file that cannot be read is refused with -1; null or empty turns the green screen off. */
    public int setGreenScreenFile(String path) {
        if (path != null && !path.isEmpty() && !new File(path).isFile()) {
            return -1;
        }
        return keep("greenScreenFile", path);
    }

    public void setMotionTmpl(String tmplPath) {
        keep("motionTmpl", tmplPath);
    }

    public void setMotionMute(boolean motionMute) {
        keep("motionMute", motionMute);
    }

    public int setEyeScaleLevel(float level) {
        return keep("eyeScaleLevel", level);
    }

    public int setFaceBeautyLevel(float level) {
        return keep("faceBeautyLevel", level);
    }

    public int setFaceSlimLevel(float level) {
        return keep("faceSlimLevel", level);
    }

    public int setFaceNarrowLevel(float level) {
        return keep("faceNarrowLevel", level);
    }

    public int setFaceVLevel(float level) {
        return keep("faceVLevel", level);
    }

    public int setChinLevel(float level) {
        return keep("chinLevel", level);
    }

    public int setFaceShortLevel(float level) {
        return keep("faceShortLevel", level);
    }

    public int setNoseSlimLevel(float level) {
        return keep("noseSlimLevel", level);
    }

    public int setEyeLightenLevel(float level) {
        return keep("eyeLightenLevel", level);
    }

    public int setToothWhitenLevel(float level) {
        return keep("toothWhitenLevel", level);
    }

    public int setWrinkleRemoveLevel(float level) {
        return keep("wrinkleRemoveLevel", level);
    }

    public int setPounchRemoveLevel(float level) {
        return keep("pounchRemoveLevel", level);
    }

    public int setSmileLinesRemoveLevel(float level) {
        return keep("smileLinesRemoveLevel", level);
    }

    public int setForeheadLevel(float level) {
        return keep("foreheadLevel", level);
    }

    public int setEyeDistanceLevel(float level) {
        return keep("eyeDistanceLevel", level);
    }

    public int setEyeAngleLevel(float level) {
        return keep("eyeAngleLevel", level);
    }

    public int setMouthShapeLevel(float level) {
        return keep("mouthShapeLevel", level);
    }

    public int setNoseWingLevel(float level) {
        return keep("noseWingLevel", level);
    }

    public int setNosePositionLevel(float level) {
        return keep("nosePositionLevel", level);
    }

    public int setLipsThicknessLevel(float level) {
        return keep("lipsThicknessLevel", level);
    }
}
