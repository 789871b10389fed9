/*
 * Binds sound-effect options: each row shows the item's image, loaded by resource id through a
 * Fresco res URI, its name, and a red frame background only when the item is checked.
 */
package com.mellavio.plugin.reciterecode.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.record.bean.SongRecordEffectBean;

public class HeadsetAdapter extends BaseQuickAdapter<SongRecordEffectBean, BaseViewHolder> {

    public HeadsetAdapter(){
        super(R.layout.item_select_music_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, SongRecordEffectBean item) {
        SimpleDraweeView simpleDraweeView =  helper.getView(R.id.item_sv);
        simpleDraweeView.setImageURI(Uri.parse("res://com.mellavio.sqy4android/"+item.getImageId()));

        helper.setText(R.id.item_tv_name, item.getName());
        // Passing resource 0 clears the frame image, so unchecked rows show no border.
        helper.setImageResource(R.id.music_type_rl,item.isChecked()?R.drawable.selector_item_rect_bg_red:0);
    }
}
