/*
 * Binds accompaniment rows through BaseQuickAdapter's convert callback, with LoadMoreModule
 * enabling the library's paging. The item type chooses the row layout: types 0 and 1 show a select
 * icon with different images, and type 2 hides it and shows a download area instead. The play flag
 * switches the tag icon and shows or hides an animated GIF. For each bound type-2 row, the row's
 * ProgressBar is passed to the registered listener.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.AccompanyAllList;

import java.util.List;

public class ReciteAccompanyListAdapter  extends BaseQuickAdapter<AccompanyAllList.DataBean, BaseViewHolder> implements LoadMoreModule {
    private IDownLoadMusicListener loadMusicListener;

    public ReciteAccompanyListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ReciteAccompanyListAdapter(int layoutResId, @Nullable List<AccompanyAllList.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccompanyAllList.DataBean item) {
        holder.setText(R.id.name_accompany, item.getTitle());
        // Shows the usage count followed by a fixed text suffix.
        holder.setText(R.id.count_accompany, item.getDrawingCount()+ "人使用");
        ImageView imageSelect = holder.getView(R.id.image_select);
        // These two calls are opposites, so exactly one of the select icon and accompany_rl is
        // visible for any type.
        holder.setVisible(R.id.image_select, item.getItemType() != 2);
        holder.setVisible(R.id.accompany_rl, item.getItemType() == 2);

        holder.setImageResource(R.id.image_tag,item.isMusicPlay()?R.drawable.bg_img_recite_music_pause:R.drawable.bg_img_recite_music_play);
        ImageView playImage = holder.getView(R.id.item_recite_img_play);
        playImage.setVisibility(item.isMusicPlay()?View.VISIBLE:View.GONE);
        // The GIF is loaded only when the image is visible, which avoids starting a load for rows
        // that are not playing.
        if (playImage.getVisibility()==View.VISIBLE){
            Glide.with(getContext()).asGif().load(R.drawable.bg_recite_item_play).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(playImage);
        }
        // Type 2 has no branch here because its select icon is hidden above.
        if (item.getItemType()==0){
            imageSelect.setImageResource(R.drawable.bg_img_search_recite_use);
        }else if (item.getItemType()==1){
            imageSelect.setImageResource(R.drawable.ic_used_accompany);
        }

        ProgressBar progressBar = holder.getView(R.id.progress_bg);
        // Called on every bind of a type-2 row, so after a row is recycled the listener gets the
        // bar of the view now showing this item.
        if (loadMusicListener!=null&&item.getItemType()==2)
            loadMusicListener.fileProgress(progressBar);
    }

    public void setLoadMusicListener(IDownLoadMusicListener loadMusicListener){
        this.loadMusicListener  = loadMusicListener;
    }

    /**
     * Gives the caller a row's ProgressBar so it can show download progress there.
     */
    public interface IDownLoadMusicListener {
        void  fileProgress(ProgressBar bar);
    }
}
