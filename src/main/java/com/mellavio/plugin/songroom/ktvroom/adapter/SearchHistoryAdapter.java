/*
 * Shows the whole search history as one RecyclerView row: every keyword becomes a rounded TextView
 * chip inside a FlowLayout, and tapping a chip passes its keyword to the ISearchContent callback.
 * When a positive width is known, chips stop being added once their summed widths reach five times
 * the usable row width.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    private List<String> historyList = new ArrayList<>();

    /**
     * Usable row width in pixels: the width passed to the constructor minus 75dp. A value of zero
     * or below turns off the row limit, and every keyword gets a chip.
     */
    private int minWidth = 0;

    private Context mContext;

    public List<String> getHistoryList() {
        return historyList;
    }

        public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public SearchHistoryAdapter(Context context,int width){
        mContext = context;
        minWidth = width - SizeUtils.dp2px(75);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_search_history_ktv,null);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryHolder historyHolder = (HistoryHolder)holder;
        // Chips are rebuilt on every bind, so the old ones are cleared first to avoid duplicates.
        historyHolder.flowLayout.removeAllViews();
        if (historyList != null && historyList.size() > 0) {
            int margin = SizeUtils.dp2px(10);
            // Running total, in pixels, of the widths of the chips added so far plus their right
            // margins.
            int[] widthSum = {0};
            int size =  historyList.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, margin, margin, 0);
                textView.setLayoutParams(params);
                textView.setTextSize(14);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(Color.parseColor("#404040"));
                textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(5), SizeUtils.dp2px(15), SizeUtils.dp2px(5));
                textView.setBackgroundResource(R.drawable.bg_corner_f6f6f6);
                final String  keyword = historyList.get(i);
                textView.setText(keyword);
                //点击历史搜索
                textView.setOnClickListener(v -> {
                    if (iSearchContent!=null){
                        iSearchContent.data(keyword);
                    }
                });
                if (minWidth>0){
                    // A 0 spec is MeasureSpec.UNSPECIFIED, which gives the chip's natural width
                    // before it is laid out.
                    textView.measure(0,0);
                    int width = textView.getMeasuredWidth();
                    widthSum[0] +=width+margin;
                    // With minWidth 300 and chips 100 wide plus a margin of 10, each chip adds
                    // 110; the 14th chip brings the total to 1540, which reaches 1500, so it is
                    // added and the loop stops. The chip that crosses the limit is still shown.
                    if (widthSum[0]>= minWidth*5||i==size-1){
                        historyHolder.flowLayout.addView(textView);
                        //控制只显示5行
                        break;
                    }else {
                        historyHolder.flowLayout.addView(textView);
                    }
                }else {
                historyHolder.flowLayout.addView(textView);
                }
            }
        }
    }

    /**
     * Holds the FlowLayout found by the id tag_flow in the inflated item.
     */
    class HistoryHolder extends RecyclerView.ViewHolder{

        private FlowLayout flowLayout;
        public HistoryHolder(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.tag_flow);
        }
    }

    /**
     * Optional callback for chip taps; when it is null, taps do nothing.
     */
    public ISearchContent iSearchContent;

    public void setiSearchContent(ISearchContent iSearchContent){
        this.iSearchContent = iSearchContent;
    }
    public interface ISearchContent{
        void data(String data);
    }

    @Override
    public int getItemCount() {
        // Always a single row, because the chips for all keywords live inside it.
        return 1;
    }


}
