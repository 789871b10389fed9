/*
 * Shows search suggestion strings as a clickable list, and tapping a row passes its text to the
 * OnTipsItemClickListener if one is set. Both methods that change the list refresh the whole view
 * with notifyDataSetChanged.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;

import java.util.ArrayList;
import java.util.List;

public class SongListTipsAdapter extends RecyclerView.Adapter<SongListTipsAdapter.SearchTipsHolder> {

    private List<String> mSearchTips = new ArrayList<>();
    private SongListTipsAdapter.OnTipsItemClickListener onTipsItemClickListener;

    @Override
    public SongListTipsAdapter.SearchTipsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_search_song_item, parent, false);
        return new SongListTipsAdapter.SearchTipsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SearchTipsHolder holder, int position) {
        String s = mSearchTips.get(position);
        holder.mTvSearchName.setText(s);
        // The lambda captures this row's string, and each rebind replaces it, so a recycled row
        // reports its current text.
        holder.itemView.setOnClickListener(v->{
            if (onTipsItemClickListener != null) {
                onTipsItemClickListener.onClick(s);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSearchTips.size();
    }

    public void initTipsList(List<String> list) {
        // The caller's list is kept by reference, not copied, so clearData also empties the
        // caller's list.
        mSearchTips = list;
        notifyDataSetChanged();
    }

    public void clearData(){
        mSearchTips.clear();
        notifyDataSetChanged();
    }

    public void setOnTipsItemClickListener(OnTipsItemClickListener listener) {
        onTipsItemClickListener = listener;
    }

    static class SearchTipsHolder extends RecyclerView.ViewHolder {
        private TextView mTvSearchName;

        public SearchTipsHolder(View itemView) {
            super(itemView);
            mTvSearchName = itemView.findViewById(R.id.tv_search_name);
        }
    }

    public interface OnTipsItemClickListener{
        void onClick(String str);
    }
}
