package com.mellavio.plugin.songroom.model;

/**
 * Answer of api/v2/ktv/{roomId}/removeBlack (fastjson); code 200 means done.
 */
public class RemoveBlackList {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
