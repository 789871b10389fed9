/*
 * Holds a dialog's four texts as public Strings; the three-argument constructor leaves cancel
 * null, while the four-argument one sets it.
 */
package com.mellavio.plugin.songroom.model;

public class DialogInfo {
    public String title;
    public String desc;
    public String sure;
    public String cancel;

    public DialogInfo(String title, String desc, String sure) {
        this.title = title;
        this.desc = desc;
        this.sure = sure;
    }

    public DialogInfo(String title, String desc, String sure, String cancel) {
        this.title = title;
        this.desc = desc;
        this.sure = sure;
        this.cancel = cancel;
    }
}
