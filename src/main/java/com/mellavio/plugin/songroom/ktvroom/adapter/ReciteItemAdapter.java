/*
 * Shows recitation text one line per row in a TextView whose gravity is set once, when each holder
 * is created. fontSizeType chooses the size on every bind: 0 medium, 1 small, 2 large, each with
 * its own top and bottom padding, and 3 sets size 18 with padding unchanged. Changing gravity
 * after holders exist affects only holders created later.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;

public class ReciteItemAdapter  extends BaseQuickAdapter<String, BaseViewHolder> {
    public ReciteItemAdapter() {
        super(R.layout.item_recite_text);
    }
    /**
     * Padding values are dp and are converted with SizeUtils; text sizes go to setTextSize(int),
     * which treats them as sp.
     */
    private static final  int LOW_ROW_PAD=10;
    public static final  int LOW_TEXTSIZE=16;

    private static final  int MID_ROW_PAD=11;
    private static final  int MID_TEXTSIZE=24;

    private static final  int HIGT_ROW_PAD=14;
    private static final  int HIGT_TEXTSIZE=32;
    public int  gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

    public int fontSizeType;
    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        TextView view = holder.getView(R.id.text_recite);
        view.setGravity(gravity);
        return holder;
    }
    @Override
    protected void convert(BaseViewHolder holder, String item) {
        TextView view = holder.getView(R.id.text_recite);
        view.setText(item);
        if (fontSizeType == 0){
          // Padding is compared in dp and reset only when it differs; for example, 11dp at a
          // density of 3 is 33px, which converts back to 11, so no reset happens.
          if( SizeUtils.px2dp(view.getPaddingTop()) !=MID_ROW_PAD){
              view.setPadding(0,SizeUtils.dp2px(MID_ROW_PAD),0,SizeUtils.dp2px(MID_ROW_PAD));
          }
            view.setTextSize(MID_TEXTSIZE);
        } else   if (fontSizeType == 1){
            if( SizeUtils.px2dp(view.getPaddingTop()) !=LOW_ROW_PAD){
                view.setPadding(0,SizeUtils.dp2px(LOW_ROW_PAD),0,SizeUtils.dp2px(LOW_ROW_PAD));
            }
            view.setTextSize(LOW_TEXTSIZE);
        }else  if (fontSizeType == 2){
            if( SizeUtils.px2dp(view.getPaddingTop()) !=HIGT_ROW_PAD){
                view.setPadding(0,SizeUtils.dp2px(HIGT_ROW_PAD),0,SizeUtils.dp2px(HIGT_ROW_PAD));
            }
            view.setTextSize(HIGT_TEXTSIZE);
        }else if (fontSizeType == 3){
            view.setTextSize(18);
        }

    }
}
