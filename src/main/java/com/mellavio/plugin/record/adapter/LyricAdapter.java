/*
 * Binds a list of single lyric lines to rows of item_lyric_adapter; the constructor fixes the
 * layout and convert writes each line's content into text_lyric.
 */
package com.mellavio.plugin.record.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;

import im.zego.common.view.lyric.model.ZGKTVLyric;

/**
 * 通用歌词适配器adapter
 */
public class LyricAdapter extends BaseQuickAdapter<ZGKTVLyric.LyricSingleLineModel, BaseViewHolder> {

    public LyricAdapter() {
        super(R.layout.item_lyric_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZGKTVLyric.LyricSingleLineModel item) {
        helper.setText(R.id.text_lyric, item.getContent());
    }
}
