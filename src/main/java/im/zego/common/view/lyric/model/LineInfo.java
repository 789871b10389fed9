/*
 * Plain data holder for one lyric line: its text, millisecond start and duration, and per-word
 * timings.
 */
package im.zego.common.view.lyric.model;

import java.util.List;

/**
 * 单行歌词信息
 */
public class LineInfo {
    /** 歌词内容 */
    public String content;

    /** 开始位置毫秒 */
    public long start;

    /** 持续时间毫秒 */
    public long duration;

    public List<WordInfo> words;

    @Override
    public String toString() {
        // Leaves out words, so the output shows only the line's text and timing.
        return "LineInfo{" +
                "content='" + content + '\'' +
                ", start=" + start +
                ", duration=" + duration +
                '}';
    }
}
