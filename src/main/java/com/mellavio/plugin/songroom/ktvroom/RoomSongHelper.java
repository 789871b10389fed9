/*
 * Reads and updates the current song and playback settings held in the room info of the
 * KTVRoomManager singleton. Each getter fetches that room info again. Most return a fallback
 * instead of failing when the room or its song info is missing: null for strings, 0 for types, and
 * -1 or -2 for the creator id. updateSongInfo and updateOriginPlay change the room info and store
 * it back through setRoomInfo, while removeSongInfo only clears the song in place.
 */
package com.mellavio.plugin.songroom.ktvroom;

import android.text.TextUtils;

import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;

import im.zego.common.util.L;

public class RoomSongHelper {
    public static final String TAG = "ZGKTVPlayerManager";

    /**
     * Unlike isHaveSong, this needs a non-empty song id, not just a song info object.
     */
    public static boolean isSongInfoExist() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return false;
        }
        if (null == roomData.getSongInfo()) {
            return false;
        }
        return !TextUtils.isEmpty(roomData.getSongInfo().getSongId());
    }

    public static String getSongId() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return null;
        }
        RoomInfo.SongInfoDTO songInfo = roomData.getSongInfo();
        if (null == songInfo) {
            return null;
        }
        // An empty id becomes null, so callers only need one check.
        if (TextUtils.isEmpty(songInfo.getSongId())) {
            return null;
        }
        return songInfo.getSongId();
    }

    /**
     * True whenever a song info object exists, even if its song id is empty.
     */
    public static boolean isHaveSong() {
        if (KTVRoomManager.getInstance().getRoomInfo() == null) {
            return false;
        }
        if (KTVRoomManager.getInstance().getRoomInfo().getSongInfo() == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取当前歌曲的类型
     * @return 0 表示无内容
     */
    public static int getSongType() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return 0;
        }
        if (null == roomData.getSongInfo()) {
            return 0;
        }
        return roomData.getSongInfo().getType();
    }

    /**
     * 获取播放的类型
     * @return 0 表示无内容
     */
    public static int getPlayContentType() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return 0;
        }

        RoomInfo.SongInfoDTO playContentDTO = roomData.getSongInfo();

        if (null == playContentDTO) {
            return 0;
        }
        if (TextUtils.isEmpty(playContentDTO.getSongId())) {
            return 0;
        }
        return playContentDTO.getType();
    }

    public static String getUniqueId() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return null;
        }
        if (null == roomData.getSongInfo()) {
            return null;
        }
        // Empty values become null here and in getToken, matching getSongId.
        if (TextUtils.isEmpty(roomData.getSongInfo().getUniqueId())) {
            return null;
        }
        return roomData.getSongInfo().getUniqueId();
    }

    public static String getToken() {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return null;
        }
        if (null == roomData.getSongInfo()) {
            return null;
        }
        if (TextUtils.isEmpty(roomData.getSongInfo().getShareToken())) {
            return null;
        }
        return roomData.getSongInfo().getShareToken();
    }
    
    /**
     * Copies all nine fields from the order-list entry onto the existing song info, or onto a new
     * one when none exists, so the same object is reused across updates. Does nothing if no room
     * is loaded or songs is null.
     */
    public static void updateSongInfo(NotifyOrderListUpdateInfo.SongsDTO songs) {
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return;
        }
        if(null == songs) {
            return;
        }
        L.i(TAG, "updateSongInfo：" + songs);
        RoomInfo.SongInfoDTO songInfo = roomData.getSongInfo();
        if(null == songInfo) {
            songInfo = new RoomInfo.SongInfoDTO();
        }
        songInfo.setSongId(songs.getSongId());
        songInfo.setCreateTime(songs.getCreateTime());
        songInfo.setCreatorAvatar(songs.getCreatorAvatar());
        songInfo.setCreator(songs.getCreator());
        songInfo.setCreatorNickName(songs.getCreatorNickName());
        songInfo.setShareToken(songs.getShareToken());
        songInfo.setKrcToken(songs.getKrcToken());
        songInfo.setUniqueId(songs.getUniqueId());
        songInfo.setType(songs.getType());
        // Storing the room info back through setRoomInfo, tagged with this method's name, hands
        // the change to the manager instead of only changing the object.
        roomData.setSongInfo(songInfo);
        KTVRoomManager.getInstance().setRoomInfo(roomData, "updateSongInfo");
    }

    public static void removeSongInfo() {
        L.i(TAG, "removeSongInfo");
        RoomInfo roomData = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomData) {
            return;
        }
        // Clears the song on the shared room info object directly, without calling setRoomInfo as
        // the update methods do.
        roomData.setSongInfo(null);
    }

    public static void updateOriginPlay(int originPlay) {
        L.i(TAG, "updateOriginPlay" + originPlay);
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        roomInfo.setOriginPlay(originPlay);
        KTVRoomManager.getInstance().setRoomInfo(roomInfo, "updateOriginPlay");
    }

    /**
     * With no room loaded this reports accompaniment (true); otherwise only an originPlay of 0
     * counts.
     */
    public static boolean isAccompany() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return true;
        }
        return roomInfo.getOriginPlay() == 0;
    }
    
    /**
     * Two sentinels tell the cases apart: -1 when no room is loaded, -2 when the room has no song,
     * and otherwise the creator id.
     */
    public static long getSongCreatorId() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if (null == roomInfo) {
            return -1;
        }

        if(roomInfo.getSongInfo() == null) {
            return -2;
        }

        return roomInfo.getSongInfo().getCreator();
    }

    /**
     * When no song is set, the room creator's name is returned in place of the song creator's
     * nickname.
     */
    public static String getSongCreatorName() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if(roomInfo.getSongInfo() == null) {
            return KTVRoomManager.getInstance().getRoomInfo().getCreatorName();
        } else {
            return roomInfo.getSongInfo().getCreatorNickName();
        }
    }

    /**
     * Returns null when no song is set; unlike the name, there is no fallback to the room creator.
     */
    public static String getSongCreatorAvatar() {
        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
        if(roomInfo.getSongInfo() == null) {
            return null;
        } else {
            return roomInfo.getSongInfo().getCreatorAvatar();
        }
    }
}
