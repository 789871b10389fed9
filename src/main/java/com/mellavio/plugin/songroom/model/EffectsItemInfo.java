/*
 * Pairs an item name and an int resource id, both fixed at construction, with a selection flag;
 * setIsSelected is the only way to change a value afterwards.
 */
package com.mellavio.plugin.songroom.model;

public class EffectsItemInfo {
    private boolean mIsSelected;
    private String mItemName;
    private int mResId;

    public EffectsItemInfo(String itemName, boolean isSelected, int resId) {
        mIsSelected = isSelected;
        mItemName = itemName;
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }

    public String getItemName() {
        return mItemName;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
