/*
 * A mutable holder with getters and setters only. The checked flag holds selection state that
 * callers set, and nothing here keeps only one effect checked. The reverb preset and the RemixBean
 * are independent references, and either may be null until set.
 */
package com.mellavio.plugin.record.bean;

import im.zego.zegoexpress.constants.ZegoReverbPreset;

/**
 * One sound-effect choice of the record and mix screens: icon, label, the live reverb preset and
 * the sox chain used when mixing.
 */
public class SongRecordEffectBean {

    private int id;
    private int imageId;
    private String name;
    /**
     * This is an enum of the ZEGO Express SDK, and it is null until setMode is called.
     */
    private ZegoReverbPreset mode;
    /**
     * Defaults to false; the bean does not clear other effects when one is checked.
     */
    private boolean checked;
    private RemixBean remixBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ZegoReverbPreset getMode() {
        return mode;
    }

    public void setMode(ZegoReverbPreset mode) {
        this.mode = mode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public RemixBean getRemixBean() {
        return remixBean;
    }

    public void setRemixBean(RemixBean remixBean) {
        this.remixBean = remixBean;
    }
}
