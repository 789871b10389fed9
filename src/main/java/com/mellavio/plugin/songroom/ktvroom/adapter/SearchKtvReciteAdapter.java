/*
 * Binds each recitation search result to a list row: its title, the text lines pulled out of a
 * JSON content field, a count of readings, and an image whose background and opacity show whether
 * the item is selected.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.SearchMusicList;
import com.mellavio.plugin.songroom.utils.StringUtils;

import java.util.List;

public class SearchKtvReciteAdapter extends BaseQuickAdapter<SearchMusicList.DataBean, BaseViewHolder> {

    public SearchKtvReciteAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SearchKtvReciteAdapter(int layoutResId, List<SearchMusicList.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMusicList.DataBean item) {
        helper.setText(R.id.accompany_tv_title, StringUtils.getStr(item.getTitle()));
        String content = item.getContent();
        StringBuilder stringBuilder = new StringBuilder();
        // The content string is a JSON object whose "content" key holds a JSON array as text. Each
        // element becomes one line, so {"content":["a","b"]} shows as "a\nb\n".
        JSONObject object = JSONObject.parseObject(content);
        JSONArray jsonArray = JSONArray.parseArray(object.getString("content"));
        for (int i = 0; i < jsonArray.size(); i++) {
            stringBuilder.append(jsonArray.getString(i) + "\n");
        }
        helper.setText(R.id.accompany_tv_content, stringBuilder.toString());
        helper.setText(R.id.accompany_tv_count, item.getDrawingCount() + "次诵读");

        ImageView view = helper.getView(R.id.accompany_img_singer);
        // Selected items get the "true" background dimmed to 60% opacity; all other items are
        // shown at full opacity.
        if (item.isSelect()) {
            view.setBackgroundResource(R.drawable.bg_img_ktv_recite_true);
            view.setAlpha(0.6f);
        } else {
            view.setBackgroundResource(R.drawable.bg_img_ktv_recite_false);
            view.setAlpha(1f);
        }
    }
}
