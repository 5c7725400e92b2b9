// Stand-in for the SVGA player library's frame range: the first frame and how many frames to play.
package com.opensource.svgaplayer.utils;

public class SVGARange {

    public final int location;
    public final int length;

    public SVGARange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
