package com.mellavio.plugin.songroom.model;

/**
 * One action of the user card (mute, invite, ...): a tag the click handler switches on, a label and
 * an icon resource.
 */
public class OperateUserBean {

    private final int functionTag;
    private final String functionName;
    private final int functionImage;

    public OperateUserBean(int functionTag, String functionName, int functionImage) {
        this.functionTag = functionTag;
        this.functionName = functionName;
        this.functionImage = functionImage;
    }

    public int getFunctionTag() {
        return functionTag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getFunctionImage() {
        return functionImage;
    }
}
