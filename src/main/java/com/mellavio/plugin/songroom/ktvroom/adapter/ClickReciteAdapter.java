/*
 * Binds recite entries: the title, a body built from JSON content, a read count, and a
 * selection-styled image.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.ReciteTypeList;
import com.mellavio.plugin.songroom.utils.StringUtils;

import java.util.List;

public class ClickReciteAdapter extends BaseQuickAdapter<ReciteTypeList.DataBean, BaseViewHolder> {
    public ClickReciteAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ClickReciteAdapter(int layoutResId, List<ReciteTypeList.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReciteTypeList.DataBean item) {
        holder.setText(R.id.item_tv_title, StringUtils.getStr(item.getTitle()));
        // The builder stays null when there is no content, so the content view is set to an empty
        // string.
        StringBuilder stringBuilder=null;
        if (item != null) {
            if (!TextUtils.isEmpty(item.getContent())) {
                String contentJson=item.getContent();
                stringBuilder=new StringBuilder();
                // The content field holds a JSON object whose "content" member is an array of
                // lines; {"content":["a","b"]} becomes "a\nb\n", each line followed by a newline.
                JSONArray contentArr = JSONArray.parseArray(JSONObject.parseObject(contentJson).getString("content"));
                for (int i = 0; i < contentArr.size(); i++) {
                    stringBuilder.append(contentArr.getString(i) + "\n");
                }
            }
            holder.setText(R.id.item_tv_content, stringBuilder != null ? stringBuilder.toString() : "");
        }
        holder.setText(R.id.item_tv_count, item.getDrawingCount() + "次诵读");
        ImageView imgRecite=holder.getView(R.id.item_img_recite);
        // Selected items get the "true" background at 0.6 alpha; others get the "false" background
        // at full opacity.
        imgRecite.setBackgroundResource(item.isSelect()?R.drawable.bg_img_ktv_recite_true : R.drawable.bg_img_ktv_recite_false);
        imgRecite.setAlpha(item.isSelect()?0.6F:1F);
    }
}
