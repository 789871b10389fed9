package com.mellavio.plugin.songroom.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Payload of the in-room messages (cmd 7000-7010), sent and read with Gson by both ends, and a row
 * of the room message list. state picks how the row is drawn: 0 "name: text", 1 flowers sent
 * (text after the sender's name, receiver's name in songCreateName), 4 a system line, 5 an emotion.
 */
public class MessageInfo implements MultiItemEntity {

    public String message;
    public String userName;
    public String songCreateName;
    /**
     * Id of the ordered song a 7007 delete message is about.
     */
    public String songID;
    private int state;
    private int flowerCount;
    private int type;
    private int inviteType;
    /**
     * 1 closed, 2 open (7010).
     */
    private int mic;
    private long voiceValue;
    private int avg;
    private int total;
    private String songName;
    private String nickName;
    private String avatar;
    private List<String> customEmotion;

    /**
     * A system line, e.g. the welcome.
     */
    public MessageInfo(String message) {
        this.message = message;
        this.state = 4;
    }

    /**
     * A chat or "entered the room" line of userName.
     */
    public MessageInfo(String message, String userName) {
        this.message = message;
        this.userName = userName;
    }

    public MessageInfo(String message, int state) {
        this.message = message;
        this.state = state;
    }

    public MessageInfo(String message, int state, String userName, String songCreateName) {
        this(message, state);
        this.userName = userName;
        this.songCreateName = songCreateName;
    }

    /**
     * userName gave flowerCount flowers to songCreateName.
     */
    public MessageInfo(String message, int state, String userName, String songCreateName, int flowerCount) {
        this(message, state, userName, songCreateName);
        this.flowerCount = flowerCount;
    }

    /**
     * An invitation to the stage (7000).
     */
    public MessageInfo(String message, int state, int inviteType) {
        this(message, state);
        this.inviteType = inviteType;
    }

    /**
     * The accompaniment volume (7009).
     */
    public MessageInfo(String message, int state, long voiceValue) {
        this(message, state);
        this.voiceValue = voiceValue;
    }

    /**
     * A mic switch (7010): type 1 for the whole room, 2 for one user.
     */
    public MessageInfo(String message, int state, int type, int mic) {
        this(message, state);
        this.type = type;
        this.mic = mic;
    }

    /**
     * The score of a finished song (7008).
     */
    public MessageInfo(String message, int state, int avg, int total, String songName, String nickName, String avatar) {
        this(message, state);
        this.avg = avg;
        this.total = total;
        this.songName = songName;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    /**
     * An emotion message; the first entry names the animation.
     */
    public MessageInfo(int state, List<String> customEmotion, String userName) {
        this.state = state;
        this.customEmotion = customEmotion;
        this.userName = userName;
    }

    @Override
    public int getItemType() {
        return state == 5 ? 1 : 0;
    }

    public int getState() {
        return state;
    }

    public String getUserName() {
        return userName;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public int getInviteType() {
        return inviteType;
    }

    public int getMic() {
        return mic;
    }

    public long getVoiceValue() {
        return voiceValue;
    }

    public int getAvg() {
        return avg;
    }

    public int getTotal() {
        return total;
    }

    public String getSongName() {
        return songName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getCustomEmotion() {
        return customEmotion;
    }

    @Override
    public String toString() {
        return "MessageInfo{state=" + state + ", userName=" + userName + ", message=" + message + '}';
    }
}
