package im.zego.common.view.lyric.model;

import java.util.List;

/**
 * 歌曲及其歌词信息
 */

public class LyricInfo {
    // 歌词名称
    public String song_title;
    // 歌词艺术家
    public String song_artist;
    // 歌词专辑名称
    public String song_album;
    // 歌词偏移时间
    public long song_offset;
    // 行信息
    public List<LineInfo> song_lines;

}
