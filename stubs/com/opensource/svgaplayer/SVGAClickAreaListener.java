// Stand-in for the SVGA player library's listener for taps on an animation's click areas.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {

    void onClick(String clickKey);
}
