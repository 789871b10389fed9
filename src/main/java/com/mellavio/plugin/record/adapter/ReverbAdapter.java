package com.mellavio.plugin.record.adapter;

import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.record.bean.SongRecordEffectBean;

/**
 * @description 录音混响音效
 */
public class ReverbAdapter extends BaseQuickAdapter<SongRecordEffectBean, BaseViewHolder> {

    public ReverbAdapter() {
        super(R.layout.item_select_music_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, SongRecordEffectBean item) {
        SimpleDraweeView item_sv = helper.getView(R.id.item_sv);
        item_sv.setImageURI(Uri.parse("res://com.mellavio.sqy4android/" + item.getImageId()));
        helper.setText(R.id.item_tv_name, item.getName());
        // Resource id 0 clears the image, so unchecked rows lose any highlight left over from a
        // recycled view.
        helper.setImageResource(R.id.music_type_rl, item.isChecked() ? R.drawable.selector_item_bg_red : 0);
    }
}
