/*
 * Carries an activity, a dynamic and a short-video reference plus string ids in public fields, and
 * marks each new instance with item type 9.
 */
package com.mellavio.plugin.songroom.model;

public class ContentBean extends DelegateMultiEntity {

    public String avatar;
    public String nickname;

    public ActivitiesBean activity;
    public DynamicListBean dynamic;
    public ShortVideoBean tiny;

    public String air_item_type;
    public String air_item_id;
    public String air_trace_info;
    public String user_id;
    public String scene_id;
    public String target_type;


    public ContentBean() {
        itemType = 9;
    }
}
