/*
 * Binds rows of the full accompaniment list, with the load-more support of BaseQuickAdapter. Item
 * type 0 or 1 shows a select icon marking the row used or not used. Type 2 hides that icon, shows
 * a separate layout instead and hands the row's progress bar to the registered listener. The play
 * flag switches the play/pause icon and shows a looping GIF while the item plays.
 */
package com.mellavio.plugin.reciterecode.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.model.AccompanyListBean;

public class AllAccompanyAdapter  extends BaseQuickAdapter<AccompanyListBean.DataBean, BaseViewHolder>
        implements LoadMoreModule {

    public AllAccompanyAdapter() {
        super(R.layout.item_all_accompany);
    }
    /**
     * Optional; while null, type-2 rows are bound without anyone receiving their progress bar.
     */
    private downLoadMusicListener loadMusicListener;

    @Override
    protected void convert(BaseViewHolder helper, AccompanyListBean.DataBean item) {
        helper.setText(R.id.name_accompany,item.getTitle());
        helper.setText(R.id.count_accompany,item.getDrawingCount()+"人使用");
        ImageView imageView = helper.getView(R.id.image_select);
        // setVisible toggles between visible and invisible, so the hidden view still keeps its
        // space in the row layout.
        helper.setVisible(R.id.image_select, item.getItemType() !=2);
        helper.setVisible(R.id.accompany_rl, item.getItemType() ==2);
        int resId = item.isMusicPlay()? R.drawable.bg_img_recite_music_pause: R.drawable.bg_img_recite_music_play;
        helper.setImageResource(R.id.image_tag, resId);
        ImageView itemImageView = helper.getView(R.id.item_recite_img_play);
        itemImageView.setVisibility(item.isMusicPlay() ? View.VISIBLE : View.GONE);
        // The GIF is only loaded into the view when it is shown, which is whenever the item's play
        // flag is set.
        if (itemImageView.getVisibility() == View.VISIBLE) {
            Glide.with(getContext())
                    .asGif()
                    .load(R.drawable.bg_recite_item_play)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(itemImageView);
        }
        // Types other than 0 and 1 leave the icon untouched, but for type 2 it is hidden anyway.
        if (item.getItemType() == 0) {
            imageView.setImageResource(R.drawable.ic_used_accompany);
        }else if(item.getItemType() == 1){
            imageView.setImageResource(R.drawable.ic_not_used_accompany);
        }
        ProgressBar progressBar = helper.getView(R.id.progress_bg);
        // Called on every bind of a type-2 row, so the listener may receive a recycled progress
        // bar several times.
        if (loadMusicListener != null && item.getItemType() == 2){
            loadMusicListener.fileProgress(progressBar);
        }

    }

    public void setLoadMusicListener(downLoadMusicListener loadMusicListener){
        this.loadMusicListener = loadMusicListener;
    }

    /**
     * Gives the owner the progress bar of type-2 rows so it can drive it from outside the adapter.
     */
    public interface downLoadMusicListener {
        void fileProgress(ProgressBar progressBar);
    }
}
