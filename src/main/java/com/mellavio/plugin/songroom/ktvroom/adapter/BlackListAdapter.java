/*
 * Binds blocked-user rows from a paging list: each row shows the user's avatar through the shared
 * Glide loader, the nickname, and the uid after a fixed label, and the adapter supports load-more.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.CheckBlackList;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

public class BlackListAdapter extends BaseQuickAdapter<CheckBlackList.DataBean, BaseViewHolder> implements LoadMoreModule {
    public BlackListAdapter() {
        super(R.layout.item_black_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckBlackList.DataBean item) {
        ImageView icon = holder.getView(R.id.item_icon);
        // Each item must carry a user, because getUser() is dereferenced for the avatar, the name
        // and the uid without a null check.
        GlideImageLoader.getInstance().displayImageByAvatar(item.getUser().getAvatarUrl(),icon, getContext());
        holder.setText(R.id.black_tv_name,item.getUser().getNickname());
        holder.setText(R.id.black_tv_number,"学号 "+item.getUser().getUid());
    }
}
