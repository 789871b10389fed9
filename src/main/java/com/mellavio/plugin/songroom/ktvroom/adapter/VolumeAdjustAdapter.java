/*
 * Shows one row per VolumeAdjustInfo with a label and a SeekBar, and reports a finished drag to
 * the registered onSeekBarChange listener together with the item bound to that row.
 * initAdjustItems supplies the list by swapping in the caller's list and redrawing every row. The
 * adapter never writes the new progress back into the item, so the listener has to read it from
 * the SeekBar it receives.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.VolumeAdjustInfo;

import java.util.ArrayList;

public class VolumeAdjustAdapter extends RecyclerView.Adapter<VolumeAdjustAdapter.VolumViewHolder> {
    private onSeekBarChange mListener;
    private ArrayList<VolumeAdjustInfo> mAdjustItems = new ArrayList<>();

    @NonNull
    @Override
    public VolumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.volum_adjust_item, parent, false);
        return new VolumViewHolder(view);
    }

    public void setListener(onSeekBarChange listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VolumViewHolder holder, int position) {

        final VolumeAdjustInfo volumeAdjustInfo = mAdjustItems.get(position);
        holder.itemName.setText(volumeAdjustInfo.getItemName());
        // Max is set before progress because SeekBar clamps progress to the current max; with the
        // default max of 100, setting progress 150 first would store 100.
        holder.itemSeek.setMax(volumeAdjustInfo.getMaxProgress());
        holder.itemSeek.setProgress(volumeAdjustInfo.getProgress());
        // A new listener replaces the one left on a recycled holder, so a row never reports for an
        // item it showed earlier. Only the end of a drag is reported, so the setProgress above and
        // the positions passed during a drag send nothing.
        holder.itemSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onSeekBarChange(seekBar, volumeAdjustInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdjustItems.size();
    }


    /**
     * The list is stored as given, not copied, so later changes by the caller appear on the next
     * bind. It must not be null, since getItemCount calls size on it.
     */
    public void initAdjustItems(ArrayList mAdjustItems) {
        this.mAdjustItems = mAdjustItems;
        notifyDataSetChanged();
    }


    static class VolumViewHolder extends RecyclerView.ViewHolder {
        private TextView itemName;
        private SeekBar itemSeek;

        public VolumViewHolder(@NonNull View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemSeek = itemView.findViewById(R.id.item_seek);
        }
    }

    public interface onSeekBarChange {
        void onSeekBarChange(SeekBar seekBar, VolumeAdjustInfo volumeAdjustInfo);
    }
}
