package im.zego.common.view.lyric.listener;

import im.zego.common.view.lyric.model.LineInfo;

/**
 * Receives each lyric line once it finishes, with its line index.
 */
public interface OnLyricLineFinishedListener {
    /**
     * 歌词的该行完成之后回调
     *
     * @param lineIndex 歌词对应的行号
     * @param line      歌词
     */
    public void onLyricLineFinished(int lineIndex, LineInfo line);

}
