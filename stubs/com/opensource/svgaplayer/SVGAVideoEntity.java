// Stand-in for the SVGA player library's decoded animation. Nothing is decoded: any readable,
// non-empty data stands for an animation of FRAMES frames at FPS frames a second.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private static final int FRAMES = 20;
    private static final int FPS = 20;

    public int getFrames() {
        return FRAMES;
    }

    public int getFPS() {
        return FPS;
    }
}
