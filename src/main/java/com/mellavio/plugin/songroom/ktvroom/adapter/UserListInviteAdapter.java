/*
 * Binds users into the invite list layout with nickname and avatar, and hides the invite button
 * per row by a rule that depends on the kind of room read from KTVRoomManager.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

public class UserListInviteAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {


    public UserListInviteAdapter() {
        super(R.layout.item_user_info_invite);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo userInfo) {

        // Any exception while binding, for example a missing room or host record, is printed and
        // leaves the row partly bound instead of ending the list.
        try {
            holder.setText(R.id.tv_user_name, userInfo.getNickName());
            // A room id starting with "ktv_room_" selects the KTV rule, where only the host's own
            // row loses the invite button; in other rooms, rows whose onstage state is 2 lose it.
            boolean isKTVRoom = KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_");
            if (isKTVRoom) {
                holder.setGone(R.id.btn_invite, userInfo.getUserID() == RoomUserHelper.getInstance().getHostUserInfo().getUserID());

            } else {
                holder.setGone(R.id.btn_invite, userInfo.getOnstageState() == 2);
            }


            ImageView ivAvatar = holder.getView(R.id.iv_avatar);
            GlideImageLoader.getInstance().displayImageByAvatar(userInfo.getAvatar(), ivAvatar, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
