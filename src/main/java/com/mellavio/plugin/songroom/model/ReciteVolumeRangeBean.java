/*
 * Holds the recitation screen's tuning ranges, which fastjson fills through the setters; each
 * range is a two-element array read as min, then max.
 */
package com.mellavio.plugin.songroom.model;

/**
 * Tuning ranges of the recitation screen from api/consoles/findByLabel?label=attune_param
 * (fastjson): {"code":200,"voiceVolRange":[min,max],"musicVolRange":[min,max]}.
 */
public class ReciteVolumeRangeBean {

    private int code;
    /**
     * Stays null when the answer omits this key, because fastjson then never calls the setter.
     */
    private int[] voiceVolRange;
    private int[] musicVolRange;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int[] getVoiceVolRange() {
        return voiceVolRange;
    }

    public void setVoiceVolRange(int[] voiceVolRange) {
        this.voiceVolRange = voiceVolRange;
    }

    public int[] getMusicVolRange() {
        return musicVolRange;
    }

    public void setMusicVolRange(int[] musicVolRange) {
        this.musicVolRange = musicVolRange;
    }
}
