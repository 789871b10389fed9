// Stand-in for Zego's sample module im.zego.common, which no registry serves: the signed-in user,
// also the Gson target of the /ktv_room/login answer.
package im.zego.common.model;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {
    @SerializedName("uid")
    private long uid;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
