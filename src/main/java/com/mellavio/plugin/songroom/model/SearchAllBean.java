/*
 * Exposes four public List fields of CourseBean, MusicBean, ContentBean and UserBean, each null
 * until assigned.
 */
package com.mellavio.plugin.songroom.model;

import java.util.List;

public class SearchAllBean {
    public List<CourseBean> columns;
    public List<MusicBean> musics;
    public List<ContentBean> ugcs;
    public List<UserBean> users;
}
