/*
 * Gson deserialization target for a lyric payload: a KRC-style offset, a list of timed lines that
 * each hold timed words, and an LRC text. The nested models have only getters, so their values
 * come from the JSON keys named in SerializedName.
 */
package im.zego.common.view.lyric.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGKTVLyric {
    @SerializedName("krc_format_offset")
    private long krcFormatOffset;
    @SerializedName("lines")
    private List<LyricSingleLineModel> lines;
    @SerializedName("lrc_format")
    private String lrcFormat;
    /**
     * Unlike the other fields it carries no SerializedName; it starts false and setHasKrcFormat
     * changes it.
     */
    private boolean hasKrcFormat = false;

    public String getLrcFormat() {
        return lrcFormat;
    }

    public void setLrcFormat(String lrcFormat) {
        this.lrcFormat = lrcFormat;
    }

    public boolean isHasKrcFormat() {
        return hasKrcFormat;
    }

    public void setHasKrcFormat(boolean hasKrcFormat) {
        this.hasKrcFormat = hasKrcFormat;
    }

    public long getKrcFormatOffset() {
        return krcFormatOffset;
    }

    public void setKrcFormatOffset(long krcFormatOffset) {
        this.krcFormatOffset = krcFormatOffset;
    }

    /**
     * Returns the stored list itself, which stays null when the JSON has no lines key.
     */
    public List<LyricSingleLineModel> getLines() {
        return lines;
    }

    /**
     * One lyric line read from begin_time, content, duration and words; it has no setters.
     */
    public static class LyricSingleLineModel {
        @SerializedName("begin_time")
        private long beginTime;
        @SerializedName("content")
        private String content;
        @SerializedName("duration")
        private long duration;
        @SerializedName("words")
        private List<LyricWordsModel> words;

        public long getBeginTime() {
            return beginTime;
        }

        public long getDuration() {
            return duration;
        }

        public String getContent() {
            return content;
        }

        public List<LyricWordsModel> getWords() {
            return this.words;
        }
    }

    /**
     * One word's text with its offset and duration, read from the word, offset and duration keys.
     */
    public static class LyricWordsModel {
        @SerializedName("duration")
        private long duration;
        @SerializedName("offset")
        private long offset;
        @SerializedName("word")
        private String word;

        public long getOffset() {
            return offset;
        }

        public long getDuration() {
            return duration;
        }

        public String getWord() {
            return word;
        }
    }
}
