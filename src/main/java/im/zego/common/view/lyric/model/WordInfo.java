/*
 * Timing of one lyric word: its text plus millisecond offset and duration.
 */
package im.zego.common.view.lyric.model;

public class WordInfo {
    // 歌词片段单词
    public String word;

    // 开始位置毫秒
    public long offset;

    // 持续时间毫秒
    public long duration;
}
