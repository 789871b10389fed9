/*
 * A song entry made of public fields with no methods of its own. The instance initializer sets the
 * inherited itemType to 1 on every new instance.
 */
package com.mellavio.plugin.songroom.model;

public class MusicBean extends DelegateMultiEntity {

    {
        // 默认1用于单条
        itemType = 1;
    }

    public int id;
    public String title;
    public String content;
    public String contentStr;
    public String cover;
    public String singer;
    public int drawingCount;
    public int contentCount;
    public int type;
    public long createdAt;
    public int isOpus;
    public long updatedAt;
    /**
     * Typed as Object, like the fields below, so callers must check and cast what they read.
     */
    public Object remmdId;
    public Object accId;
    public Object userId;
    public Object defaultAcc;
    public Object duration;
    public Object lrc;
    public Object configs;
    public Object bouqRemmdVo;
    public Object accompanyUrl;
    public Object defaultAccObj;
}
