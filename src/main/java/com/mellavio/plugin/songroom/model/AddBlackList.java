package com.mellavio.plugin.songroom.model;

/**
 * Answer of api/v2/ktv/{roomId}/addBlack (fastjson); code 200 means done.
 */
public class AddBlackList {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
