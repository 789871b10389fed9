package com.mellavio.plugin.songroom.model;

/**
 * EventBus event between the room screens and the song dialogs: pos is the event code (9000 order
 * list changed, 9001, 9003 song deleted with its id in msg, 9004 follow state in msg, 9005, 9006).
 */
public class MessageEvent {

    public int pos;
    public String msg;

    public MessageEvent(int pos) {
        this.pos = pos;
    }

    public MessageEvent(int pos, String msg) {
        this.pos = pos;
        this.msg = msg;
    }

    public int getPos() {
        return pos;
    }

    public String getMsg() {
        return msg;
    }
}
