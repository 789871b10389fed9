/*
 * Binds flower-gift rows: the sender's nickname, the flower count with a fixed suffix, a sentence
 * naming the recipient with the name in color, and the sender's avatar loaded into a Fresco
 * SimpleDraweeView.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.GiftItemBean;

public class RoomGiftAdapter extends BaseQuickAdapter<GiftItemBean.DataBean, BaseViewHolder> implements LoadMoreModule {
    public RoomGiftAdapter() {
        super(R.layout.item_room_gift);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftItemBean.DataBean item) {
        helper.setText(R.id.item_name_gift, item.getUser().getNickname());
        helper.setText(R.id.item_count_gift, item.getFlowerNum().toString()+"朵");

        TextView tv = helper.getView(R.id.item_sub_name_gift);
        String str = "给" +item.getTarget().getNickname() + "送了鲜花";
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);
        ForegroundColorSpan  colorSpan = new ForegroundColorSpan(Color.parseColor("#FFBB54"));
        // The sentence begins with a single-character prefix, so the span runs from 1 to the name
        // length plus 1; for the name "Ann" it covers characters 1 to 4, which is exactly the
        // name.
        styledText.setSpan(colorSpan,1,item.getTarget().getNickname().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(styledText);

        SimpleDraweeView view = helper.getView(R.id.item_avatar_gift);
        view.setImageURI(item.getUser().getAvatarUrl());
    }
}
