// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: a parsed movie, reduced to its
// frame rate and frame count.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int fps;
    private final int frames;

    SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** Frees decoded images; the stand-in holds none. */
    public void clear() {
    }
}
