/*
 * Pairs a selection flag with an int type, both set by the constructor and read back through
 * getters.
 */
package com.mellavio.plugin.songroom.model;

public class AdjustTypeBean {

  boolean mIsSelected;
  int mType;

  public AdjustTypeBean(boolean isSelected, int type) {
    mIsSelected = isSelected;
    mType = type;
  }

  public int getType(){
    return mType;
  }

  public boolean getSelected() {
    return mIsSelected;
  }
}
