/*
 * Shows a row of sound-effect choices, each with an icon, a name and a background drawn only while
 * selected. The list comes from initEffectItems and clicks on an icon go to the registered
 * listener with the item's position; the receiver updates selection itself and reloads the data.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.EffectsItemInfo;

import java.util.ArrayList;

public class EffectsAdjustAdapter extends RecyclerView.Adapter<EffectsAdjustAdapter.EffectsViewHolder> {
    /**
     * Starts empty, so the adapter shows no rows until initEffectItems is called.
     */
    private ArrayList<EffectsItemInfo> mAdjustItems=new ArrayList<>();
    private OnClickListener mListener;

    public interface OnClickListener{
        void onClick(View view,int position);
    }

    @Override
    public EffectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.effects_item,parent,false);
        return new EffectsAdjustAdapter.EffectsViewHolder(view);
    }

    public void setListener(EffectsAdjustAdapter.OnClickListener listener){
        mListener=listener;
    }

    @Override
    public void onBindViewHolder(EffectsAdjustAdapter.EffectsViewHolder holder, int position) {

        EffectsItemInfo item=mAdjustItems.get(position);
        holder.ivEffects.setImageResource(item.getResId());
        holder.tvEffectName.setText(item.getItemName());
        // Selection is read from each item's flag, so several items can appear selected at once if
        // the data says so.
        if (item.getIsSelected()){
            holder.effectsBg.setVisibility(View.VISIBLE);
        }else{
            holder.effectsBg.setVisibility(View.GONE);
        }
        // Only the icon is clickable, and the position passed is the one given to this bind.
        holder.ivEffects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onClick(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdjustItems.size();
    }

    static class EffectsViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivEffects,effectsBg;
        private TextView tvEffectName;

        public EffectsViewHolder(View itemView) {
            super(itemView);
            ivEffects=itemView.findViewById(R.id.iv_effects);
            effectsBg=itemView.findViewById(R.id.effects_bg);
            tvEffectName=itemView.findViewById(R.id.tv_effect_name);
        }
    }


    /**
     * 初始化数据
     */
    public void initEffectItems(ArrayList data){
        // The caller's list is kept as is, not copied; its elements must be EffectsItemInfo, or
        // the read in onBindViewHolder throws ClassCastException.
        mAdjustItems=data;
        notifyDataSetChanged();
    }

}
