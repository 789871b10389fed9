/*
 * Binds UserInfo rows into the user list layout, showing nickname, avatar, a host tag that appears
 * only for the home owner, and an on-stage button. The button's visibility depends on the display
 * mode passed to the constructor, the clickType set from outside, the local user's role read from
 * RoomUserHelper, and the row user's stage and wait states. convert reads clickType on every bind,
 * so setClickType has to be called before the list is bound or refreshed for the change to show.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

public class UserListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public static final int TYPE_USER_LIST = 0;//观众成员弹窗
    public static final int TYPE_USER_LIST_FRAGMENT = 1;//上麦成员弹窗
    /**
     * Defaults to 0. In fragment mode the value 1 hides the on-stage button on every row, and a
     * change only affects rows bound after it.
     */
    private int clickType;
    private int mShowType;

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public UserListAdapter(int type) {
        super(R.layout.item_user_info);
        this.mShowType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserInfo userInfo) {
        holder.setText(R.id.tv_user_name, userInfo.getNickName());
        holder.setGone(R.id.tv_host, !userInfo.isHomeOwner());
        ImageView ivAvatar = holder.getView(R.id.iv_avator);
        ShapeTextView mOnStageTv = holder.getView(R.id.btn_on_stage);
        GlideImageLoader.getInstance().displayImageByAvatar(userInfo.getAvatar(), ivAvatar, getContext());
        if (mShowType == TYPE_USER_LIST) {
            mOnStageTv.setVisibility(View.GONE);
        } else if (mShowType == TYPE_USER_LIST_FRAGMENT) {
            if (clickType == 1) {
                mOnStageTv.setVisibility(View.GONE);
            } else {
                // Only a local home owner or host may see the button; for everyone else it stays
                // hidden whatever the row user's state is.
                if (!RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() && !RoomUserHelper.getInstance().getMyUserInfo().isHost()) {
                    mOnStageTv.setVisibility(View.GONE);
                } else {
                    //已上麦
                    if (userInfo.getOnstageState() == 2) {
                        mOnStageTv.setVisibility(View.GONE);
                    } else {//待上麦
                        //等待状态
                        if (userInfo.getWaitState() == 2) {
                            mOnStageTv.setVisibility(View.GONE);
                        } else {
                            mOnStageTv.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

        }
    }


}
