// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves: an ImageView that plays the
// SVGADrawable it holds as a frame clock, frames / fps seconds per loop, and reports steps, repeats and the end
// to its SVGACallback. Nothing is drawn, so there is nothing to clear after a stop or a detach.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 or less plays forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        stopAnimation();
        if (!(getDrawable() instanceof SVGADrawable)) return;
        SVGAVideoEntity video = ((SVGADrawable) getDrawable()).getVideoItem();
        ValueAnimator a = ValueAnimator.ofInt(0, video.getFrames() - 1);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(video.getFrames() * 1000L / video.getFPS());
        a.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        a.addUpdateListener(u -> {
            int frame = (int) u.getAnimatedValue();
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) video.getFrames());
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) animator = null;
                if (callback != null) callback.onFinished();
            }
        });
        animator = a;
        a.start();
    }

    /** Ends the running animation; its callback hears onFinished. */
    public void stopAnimation() {
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
