/*
 * Named volume slider value holding a label, current progress and a maximum fixed at construction;
 * setProgress stores any int without bounding it by the maximum.
 */
package com.mellavio.plugin.songroom.model;

public class VolumeAdjustInfo {
    private String mItemName;
    private int mProgress;
    private int mMaxProgress;

    public VolumeAdjustInfo(String itemName, int progress,int maxProgress) {
        mItemName = itemName;
        mProgress = progress;
        mMaxProgress = maxProgress;
    }

    public int getProgress() {
        return mProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
