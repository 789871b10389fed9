// Stand-in for the RichAuth one-tap carrier sign-in SDK (com.rich.oauth), which no registry serves. A sign-in
// service is not rebuilt: this lets the app's code run through its success path on this machine.
package com.rich.oauth.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;

public final class MobileParmUtil {
    private MobileParmUtil() {
    }

    /** The whole screen in pixels. */
    public static Point getRealSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A rectangle filled with fillColor, outlined strokeWidth px in strokeColor, with eight corner radii. */
    public static Drawable createRectangleDrawable(int strokeColor, int fillColor, int strokeWidth, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(radii);
        return drawable;
    }
}
