/*
 * Holds the values of one SEI message in public fields with k-prefixed names, which getters read
 * back and toString prints in full. kProgressKey and kTotalKey start at -1, so an unset value
 * differs from a real 0. The other numeric fields start at 0 until assigned.
 */
package com.mellavio.plugin.songroom.model;

public class HostSEIInfo {
    public long kProgressKey = -1;   // 和 recorder 之间同步的 sei
    public long kTotalKey = -1;      // 总时长
    public String kSongID = "";      // 歌曲 ID
    public long songCreatorId;       //歌曲创建者id
    public int kState;               // 0 播放  1 暂停
    public long kPointTimeKey;       //指定歌曲开始的时间  针对于兑换礼物的用户 发送这个时间  开始唱歌

    public int kRole;                //sei消息发送者角色

    public int kType;                //这个消息类型，0表示切换了歌曲，1表示切换正常的歌词下载

    public long kShowProgress;       //判断是否显示sei插入的进度，0不显示，1显示

    public long getProcessMillis() {
        return kProgressKey;
    }

    /**
     * Clamps a negative total to 0, so the default -1 reads as 0 and callers never see a negative
     * duration; getProcessMillis instead returns -1 unchanged.
     */
    public long getTotalDuration() {
        return kTotalKey < 0 ? 0 : kTotalKey;
    }

    public void setRole(int kRole) {
        this.kRole = kRole;
    }

    public int getRole() {return kRole;}

    public String getSongID() {
        return kSongID;
    }

    public long getPointTimeKey() {
        return kPointTimeKey;
    }

    public int getState() {
        return kState;
    }

    public int getType() {
        return kType;
    }

   public long getShowProgress() {
        return kShowProgress;
    }

    public long getSongCreatorId() {
        return songCreatorId;
    }

    public void setSongCreatorId(long songCreatorId) {
        this.songCreatorId = songCreatorId;
    }

    @Override
    public String toString() {
        return "HostSEIInfo{" +
                "kProgressKey=" + kProgressKey +
                ", kTotalKey=" + kTotalKey +
                ", kSongID='" + kSongID + '\'' +
                ", songCreatorId=" + songCreatorId +
                ", kState=" + kState +
                ", kPointTimeKey=" + kPointTimeKey +
                ", kRole=" + kRole +
                ", kType=" + kType +
                ", kShowProgress=" + kShowProgress +
                '}';
    }
}
