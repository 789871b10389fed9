/*
 * Contract for a guide overlay item, which supplies its view, anchor, fit position and pixel
 * offsets, using the shape and placement codes below.
 */
package com.mellavio.plugin.reciterecode.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

  int ROUNDRECT = 0;
  int CIRCLE = 1;

  int ANCHOR_LEFT = 1;
  int ANCHOR_TOP = 1 << 1;
  int ANCHOR_RIGHT = 3;
  int ANCHOR_BOTTOM = 4;
  int ANCHOR_OVER = 5;

  int FIT_START = 1 << 4;
  int FIT_CENTER = 1 << 5;
  int FIT_END = 48;

  View getView(LayoutInflater inflater);

  int getAnchor();

  int getFitPosition();

  int getXOffset();

  int getYOffset();
}
