/*
 * Helpers for the guide overlay: one wraps a Component's view in MaskView layout params that carry
 * its offsets, anchor and fit position, and the other gives a view's window rectangle shifted into
 * another frame.
 */
package com.mellavio.plugin.reciterecode.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class Common {

  /**
   * MaskView reads these params during layout to place the view; the size stays WRAP_CONTENT.
   */
  static View componentToView(LayoutInflater inflater, Component component) {
    View view = component.getView(inflater);
    MaskView.LayoutParams layoutParams =
        new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.offsetX = component.getXOffset();
    layoutParams.offsetY = component.getYOffset();
    layoutParams.targetAnchor = component.getAnchor();
    layoutParams.targetParentPosition = component.getFitPosition();
    view.setLayoutParams(layoutParams);
    return view;
  }

  /**
   * This uses the measured size, so the view must already be measured; for example, window left
   * 100 with offsetX 20 gives a rect left of 80.
   */
  static Rect getViewAbsRect(View view, int offsetX, int offsetY) {
    int[] location = new int[2];
    view.getLocationInWindow(location);
    Rect viewRect = new Rect();
    int left = location[0];
    int top = location[1];
    int right = left + view.getMeasuredWidth();
    int bottom = top + view.getMeasuredHeight();
    viewRect.set(left, top, right, bottom);
    viewRect.offset(-offsetX, -offsetY);
    return viewRect;
  }
}
