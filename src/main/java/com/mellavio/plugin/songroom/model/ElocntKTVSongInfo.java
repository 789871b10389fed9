/*
 * Tracks playback of one song. duration defaults to 600000 ms (10 × 60 × 1000) and type defaults
 * to 2. appendPlayedTime folds each progress report into a running playedTime, and resetPlayedTime
 * clears both that total and the last progress.
 */
package com.mellavio.plugin.songroom.model;

public class ElocntKTVSongInfo extends WatingPlayKTVData {
    /**
     * 歌曲默认时长（10min）
     */
    public static final long DEFAULT_TOAL_DURATION = 10 * 60 * 1000;

    private long duration = DEFAULT_TOAL_DURATION; //总时长（毫秒）
    private long realDuration = 0;
    private long playedTime = 0; //累计播放时长
    private long lastPlayProgress;
    private int type = 2;  /*播放来源： 0-用户 1-班主任指定 2-电台*/

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getRealDuration() {
        return realDuration;
    }

    public void setRealDuration(long realDuration) {
        this.realDuration = realDuration;
    }


    public long getPlayedTime() {
        return playedTime;
    }

    /**
     * If the new progress is below playedTime, only its gain over lastPlayProgress is added;
     * otherwise playedTime is replaced by the progress. For example, with playedTime 50000 and
     * last 50000, a report of 10000 adds nothing, and a following report of 15000 adds 5000,
     * giving 55000.
     */
    public void appendPlayedTime(long playedTime) {
        if (this.playedTime > playedTime) {
            // 进度回退时只累加相对上次进度的增量
            long increase = playedTime - lastPlayProgress;
            if (increase > 0) {
                this.playedTime += increase;
            }
        } else {
            this.playedTime = playedTime;
        }
        this.lastPlayProgress = playedTime;
    }

    public void resetPlayedTime(){
        this.lastPlayProgress = 0;
        this.playedTime = 0;
    }

}
