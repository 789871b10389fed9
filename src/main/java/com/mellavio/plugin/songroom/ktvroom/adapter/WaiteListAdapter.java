/*
 * Binds each waiting user to a row with name, avatar and, when the user has ordered something, a
 * label naming the song or recitation. Room owners and hosts also see an on-stage button, and a
 * position-change control on every row but the first.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

public class WaiteListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public WaiteListAdapter() {
        super(R.layout.item_waite_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo userInfo) {
        helper.setText(R.id.tv_user_name, userInfo.getNickName());
        // The label shows only when song info exists with a non-empty name; otherwise it is
        // hidden.
        if (userInfo.getSongInfo() != null && !TextUtils.isEmpty(userInfo.getSongInfo().getSong_name())) {
            helper.setGone(R.id.tv_song_name, false);
            String songName = userInfo.getSongInfo().getSong_name();
            // Names of 5 or more characters keep their first five plus an ellipsis, so a
            // 5-character name also gets "...". Type 0 reads as a song and any other type as a
            // recitation.
            if (songName.length() >= 5) {
                helper.setText(R.id.tv_song_name, "已点" + (userInfo.getSongInfo().getType() == 0 ? "歌曲" : "朗诵") + "《" + songName.substring(0, 5) + "...》");
            } else {
                helper.setText(R.id.tv_song_name, "已点" + (userInfo.getSongInfo().getType() == 0 ? "歌曲" : "朗诵") + "《" + userInfo.getSongInfo().getSong_name() + "》");
            }
        } else {
            helper.setGone(R.id.tv_song_name, true);
        }
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ShapeTextView btnOnStage = helper.getView(R.id.btn_on_stage);
        GlideImageLoader.getInstance().displayImageByAvatar(userInfo.getAvatar(), ivAvatar, getContext());
        // The viewer's role is read on every bind, so a role change shows only after rows are
        // bound again.
        if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() || RoomUserHelper.getInstance().getMyUserInfo().isHost()) {
            // getItemPosition finds the row in the adapter data, and only index 0 hides the
            // position control.
            if (getItemPosition(userInfo) == 0) {
                helper.setGone(R.id.change_position, true);
            }else {
                helper.setGone(R.id.change_position, false);
            }
            btnOnStage.setVisibility(View.VISIBLE);
            btnOnStage.setText("上麦");
        } else{
            btnOnStage.setVisibility(View.GONE);
            helper.setGone(R.id.change_position, true);
        }
    }
}
