/*
 * A plain mutable holder with no logic or checks: each field has only a getter and a setter, and
 * the setters accept any value, negatives included. Fields that were never set stay at zero or
 * null. The Equalizer entries are nested in the same class, so callers build the whole chain from
 * one object.
 */
package com.mellavio.plugin.record.bean;

import java.util.List;

/**
 * Parameters of one sox effect chain: reverb, an optional equalizer per band and a compand tail.
 */
public class RemixBean {

    private float reverberance;
    private int hfDamping;
    private float roomScale;
    private int stereoDepth;
    private float preDelay;
    private float wetGain;
    /**
     * This stays null until setEqualizer is called, so readers must handle both a null list and an
     * empty one.
     */
    private List<Equalizer> equalizer;
    /**
     * Text added after the chain, e.g. " compand ...".
     */
    private String compand;

    public float getReverberance() {
        return reverberance;
    }

    public void setReverberance(float reverberance) {
        this.reverberance = reverberance;
    }

    public int getHfDamping() {
        return hfDamping;
    }

    public void setHfDamping(int hfDamping) {
        this.hfDamping = hfDamping;
    }

    public float getRoomScale() {
        return roomScale;
    }

    public void setRoomScale(float roomScale) {
        this.roomScale = roomScale;
    }

    public int getStereoDepth() {
        return stereoDepth;
    }

    public void setStereoDepth(int stereoDepth) {
        this.stereoDepth = stereoDepth;
    }

    public float getPreDelay() {
        return preDelay;
    }

    public void setPreDelay(float preDelay) {
        this.preDelay = preDelay;
    }

    public float getWetGain() {
        return wetGain;
    }

    public void setWetGain(float wetGain) {
        this.wetGain = wetGain;
    }

    /**
     * This returns the stored list itself rather than a copy, so changes a caller makes to it are
     * seen here.
     */
    public List<Equalizer> getEqualizer() {
        return equalizer;
    }

    /**
     * The reference is kept as given; a list changed later by the caller changes this bean too.
     */
    public void setEqualizer(List<Equalizer> equalizer) {
        this.equalizer = equalizer;
    }

    public String getCompand() {
        return compand;
    }

    public void setCompand(String compand) {
        this.compand = compand;
    }

    /**
     * One sox "equalizer frequency width gain" effect.
     */
    public static class Equalizer {
        /**
         * This is an int, so whole-number frequencies only.
         */
        private int frequency;
        /**
         * With its unit, e.g. "1.00q".
         */
        private String bandWidth;
        /**
         * The gain is a float, so it may be negative or fractional.
         */
        private float gain;

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public String getBandWidth() {
            return bandWidth;
        }

        public void setBandWidth(String bandWidth) {
            this.bandWidth = bandWidth;
        }

        public float getGain() {
            return gain;
        }

        public void setGain(float gain) {
            this.gain = gain;
        }
    }
}
