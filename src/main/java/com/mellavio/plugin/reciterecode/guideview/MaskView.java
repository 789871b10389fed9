package com.mellavio.plugin.reciterecode.guideview;

import android.view.ViewGroup;

/**
 * Mask layer of the guide view. Common places each component's view on it with these params.
 */
class MaskView {

  static class LayoutParams extends ViewGroup.LayoutParams {

    int offsetX;
    int offsetY;
    int targetAnchor;
    int targetParentPosition;

    LayoutParams(int width, int height) {
      super(width, height);
    }
  }
}
