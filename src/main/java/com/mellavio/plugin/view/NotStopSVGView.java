/*
 * Subclass of SVGAImageView that starts its animation whenever it is attached to a window. Before
 * detaching, it turns off clearing after detach so the drawn content is not cleared.
 */
package com.mellavio.plugin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

/**
 * 持续播送的SVGAPlayer
 */
public class NotStopSVGView extends SVGAImageView {

    public NotStopSVGView(Context context) {
        this(context, null);
    }

    public NotStopSVGView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NotStopSVGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.setClearsAfterDetached(false);
        super.onDetachedFromWindow();
    }
}
