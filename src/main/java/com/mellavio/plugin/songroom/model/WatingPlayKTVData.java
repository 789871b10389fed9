/*
 * Song waiting for or in play in a karaoke room, holding metadata, play and load states and a flag
 * for which audio track is active. Playback methods forward to the shared ZGKTVPlayerManager
 * singleton: load passes this song's ID, while pause, resume, stop and seekToPosition act on that
 * player without naming a song. Setting the song name, the lyric, or a load state of LOAD_COMPLETE
 * notifies the registered update listener with this object. setResourceID registers a
 * resource-to-song mapping with the player manager, so songID must already be set by then.
 */
package com.mellavio.plugin.songroom.model;

import android.text.TextUtils;

import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;

import im.zego.common.view.lyric.model.ZGKTVLyric;

public class WatingPlayKTVData {
    /**
     * Codes for type, which starts as ZOGO_SONG (0).
     */
    public static final int ZOGO_SONG = 0;
    public static final int ELOCNTE = 2;
    private int type = ZOGO_SONG;  //0点歌 2精编
    private String songID;//歌曲Id
    private String songName;//歌曲名称
    private String resourceID;//资源ID
    private String krcToken;//krc歌词token
    private String token;
    private String singerName;
    private String albumID;
    private String albumName;
    private String albumImageUri;
    private String creatorAvatar;
    private boolean hasAccompany;
    private boolean hasOriginal;
    private long duration;//歌曲时长

    /**
     * Written by setLyric and printed by toString, but getLyric ignores it and fetches from
     * ZGKTVLyricManager by songID.
     */
    private ZGKTVLyric lyric;//歌词数据

    private OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteData;//精编数据

    /**
     * True means the accompaniment track is active; setHasAccompany resets it and setAudioOrigin
     * flips it.
     */
    private boolean audioTrackIsAccompany =true;
    private ZGKTVSongState state = ZGKTVSongState.NO_LOAD;//播放状态
    private ZGKTVSongLoadState loadState = ZGKTVSongLoadState.NO_LOAD;//加载状态
    private float progressRate;//进度

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatorAvatar(){
        return this.creatorAvatar;
    }
    public void setCreatorAvatar(String avatar){
        this.creatorAvatar = avatar;
    }
    /**
     * Passes the current songID, so setSongID must run first; a null ID is passed through
     * unchanged.
     */
    public void load() {
        ZGKTVPlayerManager.getInstance().load(songID);
    }

    /**
     * Acts on the singleton player, whichever song it has loaded, not specifically on this one.
     */
    public void pause() {
        ZGKTVPlayerManager.getInstance().pause();
    }

    public void resume() {
        ZGKTVPlayerManager.getInstance().resume();
    }

    public void stop() {
        ZGKTVPlayerManager.getInstance().stop();
    }

    /**
     * Switches only when the target track exists: with audioTrackIsAccompany true and hasOriginal
     * false nothing happens; with hasOriginal true the flag becomes false and the player gets
     * setAudioOrigin(false). The boolean sent to the player always equals the new flag value.
     */
    public void setAudioOrigin() {
        //改成播放原唱时判断下有没有原唱轨道，播放伴唱时判断下有没有伴唱轨道
        if (audioTrackIsAccompany) {
            //切换到原唱前检查下有没有原唱发音轨道
            if (hasOriginal) {
                audioTrackIsAccompany = false;
                ZGKTVPlayerManager.getInstance().setAudioOrigin(false);
            }
        } else {
            if (hasAccompany) {
                audioTrackIsAccompany = true;
                ZGKTVPlayerManager.getInstance().setAudioOrigin(true);
            }
        }
    }

    public OrderedSongInfo.OrderedSongItemInfo.ElocnteContent getElocnteData() {
        return elocnteData;
    }

    public void setElocnteData(OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteData) {
        this.elocnteData = elocnteData;
    }

    public void seekToPosition(long time) {
        ZGKTVPlayerManager.getInstance().seekTo(time);
    }


    /**
     * Returns the lyric the lyric manager holds for songID, not the value stored by setLyric.
     */
    public ZGKTVLyric getLyric() {
        return ZGKTVLyricManager.getInstance().getLyric(this.songID);
    }

    /**
     * Stores first, then notifies any update listener with this object.
     */
    public void setLyric(ZGKTVLyric lyric) {
        this.lyric = lyric;
        if (mSongUpdateListener != null) {
            mSongUpdateListener.onZGKTVCopyrightedSongUpdate(this);
        }
    }

    public String getSongID() {
        return songID;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
        if (mSongUpdateListener != null) {
            mSongUpdateListener.onZGKTVCopyrightedSongUpdate(this);
        }
    }


    /**
     * Maps null or empty to "" so callers never receive null.
     */
    public String getResourceID() {
        return !TextUtils.isEmpty(resourceID) ? resourceID : "";
    }

    /**
     * Registers the resourceID-to-songID pair using the current songID, so calling this before
     * setSongID records a null or stale ID.
     */
    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
        ZGKTVPlayerManager.getInstance().putResourceID2SongId(resourceID, songID);
    }

    public String getKrcToken() {
        return krcToken;
    }

    public void setKrcToken(String krcToken) {
        this.krcToken = krcToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImageUri() {
        return albumImageUri;
    }

    public void setAlbumImageUri(String albumImageUri) {
        this.albumImageUri = albumImageUri;
    }

    public boolean isHasAccompany() {
        return hasAccompany;
    }

    /**
     * Also sets the active-track flag to match, without telling the player, so call this before
     * any setAudioOrigin toggle.
     */
    public void setHasAccompany(boolean hasAccompany) {
        this.hasAccompany = hasAccompany;
        this.audioTrackIsAccompany = hasAccompany;
    }

    public boolean isHasOriginal() {
        return hasOriginal;
    }

    public void setHasOriginal(boolean hasOriginal) {
        this.hasOriginal = hasOriginal;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    /**
     * Only stored and returned; nothing in this class invokes it.
     */
    private IZGKTVCopyrightedSongCallback mCallback;

    public void setCallback(IZGKTVCopyrightedSongCallback callback) {
        mCallback = callback;
    }

    public IZGKTVCopyrightedSongCallback getCallback() {
        return mCallback;
    }


    /**
     * Optional; every notifying setter checks it for null first.
     */
    private IZGKTVCopyrightedSongUpdateListener mSongUpdateListener;

    public IZGKTVCopyrightedSongUpdateListener getSongUpdateListener() {
        return mSongUpdateListener;
    }

    public void setSongUpdateListener(IZGKTVCopyrightedSongUpdateListener SongUpdateListener) {
        this.mSongUpdateListener = SongUpdateListener;
    }

    public ZGKTVSongState getState() {
        return state;
    }

    /**
     * Unlike setLoadState, changing the play state never notifies the listener.
     */
    public void setState(ZGKTVSongState state) {
        this.state = state;
    }

    public ZGKTVSongLoadState getLoadState() {
        return loadState;
    }

    /**
     * Notifies only for LOAD_COMPLETE; setting LOADING or LOAD_ERROR, for example, updates the
     * field silently.
     */
    public void setLoadState(ZGKTVSongLoadState loadState) {
        this.loadState = loadState;
        if (this.loadState == ZGKTVSongLoadState.LOAD_COMPLETE && mSongUpdateListener != null) {
            mSongUpdateListener.onZGKTVCopyrightedSongUpdate(this);
        }
    }

    public float getProgressRate() {
        return progressRate;
    }

    public void setProgressRate(float progressRate) {
        this.progressRate = progressRate;
    }

    @Override
    public String toString() {
        return "WatingPlayKTVData{" +
                "type=" + type +
                ", songID='" + songID + '\'' +
                ", songName='" + songName + '\'' +
                ", resourceID='" + resourceID + '\'' +
                ", krcToken='" + krcToken + '\'' +
                ", token='" + token + '\'' +
                ", singerName='" + singerName + '\'' +
                ", albumID='" + albumID + '\'' +
                ", albumName='" + albumName + '\'' +
                ", albumImageUri='" + albumImageUri + '\'' +
                ", creatorAvatar='" + creatorAvatar + '\'' +
                ", hasAccompany=" + hasAccompany +
                ", hasOriginal=" + hasOriginal +
                ", duration=" + duration +
                ", lyric=" + lyric +
                ", elocnteData=" + elocnteData +
                ", audioTrackIsAccompany=" + audioTrackIsAccompany +
                ", state=" + state +
                ", loadState=" + loadState +
                ", progressRate=" + progressRate +
                ", mCallback=" + mCallback +
                ", mSongUpdateListener=" + mSongUpdateListener +
                '}';
    }
}
