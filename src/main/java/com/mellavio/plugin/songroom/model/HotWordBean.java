/*
 * Holds one keyword entry in public fields; configs carries a JSON String from which getIcon
 * extracts an icon.
 */
package com.mellavio.plugin.songroom.model;

import android.text.TextUtils;

import com.mellavio.plugin.songroom.utils.JsonUtils;

public class HotWordBean {

    public int id;
    public String keyword;
    public int status;
    public int hotSort;
    public Object userId;
    public Object adminId;
    public long createdAt;
    public long updatedAt;
    public Object isHighlight;
    public int isHot;
    public int type;
    public String configs;

    /**
     * Returns null when configs is null or empty; otherwise it parses configs into IconBean
     * through JsonUtils.getData on every call and returns the icon field.
     */
    public String getIcon() {
        if (!TextUtils.isEmpty(configs)) {
            return JsonUtils.getData(configs, IconBean.class).icon;
        }
        return null;
    }

    public class IconBean {
        public String icon;
        public int searchType;
    }
}
