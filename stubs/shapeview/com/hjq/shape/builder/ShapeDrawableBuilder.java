// Stand-in for ShapeView (com.hjq.shape), which no registry serves: draws a view's background as a
// GradientDrawable. It starts from the view's own background when that is a GradientDrawable, so its shape and
// corners are kept.
package com.hjq.shape.builder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ShapeDrawableBuilder {
    private final View view;
    private final GradientDrawable drawable;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        drawable = background instanceof GradientDrawable
                ? (GradientDrawable) background.mutate() : new GradientDrawable();
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public void intoBackground() {
        view.setBackground(drawable);
    }
}
