/*
 * Binds one accompaniment row per item. The item's select flag picks both the highlight background
 * and the left icon beside the title. Only the row at adapter position 1 shows the recommend tag.
 * Every row except position 0 shows a usage count, shortened into thousands or ten-thousands.
 */
package com.mellavio.plugin.reciterecode.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.ReciteBean;

public class AccompanyAdapter extends BaseQuickAdapter<ReciteBean.DataBean.AccompanysBean, BaseViewHolder> {

    public AccompanyAdapter() {
        super(R.layout.item_accompany_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReciteBean.DataBean.AccompanysBean item) {
        TextView nameAccompany = helper.getView(R.id.name_accompany);
        nameAccompany.setText(item.getTitle());
        Drawable leftDrawable ;
        if (item.isSelect()) {
            helper.setGone(R.id.selected_bg,false);
            leftDrawable = getContext().getResources().getDrawable(R.drawable.ic_recommend_tag);
        } else {
            helper.setGone(R.id.selected_bg, true);
            leftDrawable = getContext().getResources().getDrawable(R.drawable.ic_not_recomment);
        }
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds are
        // set to its minimum size first; without this the icon would not appear.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        nameAccompany.setCompoundDrawables(leftDrawable, null, null, null);

        // The recommend tag depends on the row's position at bind time, not on any item field.
        if (helper.getAdapterPosition() == 1) {
            helper.setGone(R.id.recommend_tag,false);
        } else {
            helper.setGone(R.id.recommend_tag,true);
        }

        // Row 0 never shows a usage count. Every other row does, unless its count is zero.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.count_accompany,true);
        }else {
            helper.setGone(R.id.count_accompany,false);
            // A zero count hides the label and returns early, so no text is written for that row.
            if (item.getDrawingCount() == 0){
                helper.setGone(R.id.count_accompany,true);
                return;
            }
            // Integer division truncates: 999 gives "999人使用", 1500 gives 1500/1000 = 1, so
            // "1k人使用", and 25000 gives 25000/10000 = 2, so "2w人使用".
            if (item.getDrawingCount() < 1000) {
                helper.setText(R.id.count_accompany,item.getDrawingCount() + "人使用");
            }else if (1000 <= item.getDrawingCount() && item.getDrawingCount() < 10000) {
                helper.setText(R.id.count_accompany, item.getDrawingCount()/1000 + "k人使用");
            }else {
                helper.setText(R.id.count_accompany, item.getDrawingCount()/10000 + "w人使用");
            }

        }
    }
}
