/*
 * Bottom-sheet player for a list of lead-reading recordings of one piece. The two-argument
 * constructor seeds the list with one recording. initView binds the views, wires the controls and
 * fetches more recordings for the same musicId; any whose id matches the seeded one is skipped.
 * Play/pause drives a lazily created MediaPlayerOfProgress, and previous/next load another
 * recording asynchronously. isLoadingPlayFile blocks all three buttons while a file is loading.
 * Progress callbacks move the seek bar and time labels unless the user is dragging, and dismissing
 * releases the player.
 */
package com.mellavio.plugin.reciterecode.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.TimeUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.reciterecode.MediaPlayerOfProgress;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.custom.BaseBottomSheetDialogCloseFragment;
import com.mellavio.plugin.songroom.model.LeadList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeadPlayerDialog extends BaseBottomSheetDialogCloseFragment {

    private MediaPlayerOfProgress mMediaPlayer;
    private ImageView imgPause;
    private SeekBar mProgressBar;
    /**
     * Index in leadData of the recording the player holds; a track change only updates it once the
     * async start reports back.
     */
    private int curPlayPosition;

    private TextView tvTitle;
    private TextView tvLeadTime;
    private TextView tvLeadTimeAll;
    private TextView tvLeadPrevious;
    private TextView tvLeadNext;
    private SimpleDraweeView leadHeadImg;

    private DialogInterface.OnDismissListener onDismissListener;
    private static final long DEBOUNCING_DEFAULT_VALUE = 300L;

    /**
     * With the two-argument constructor, index 0 is always the recording passed in, and server
     * results are appended after it.
     */
    private List<LeadList.LeadItemBean> leadData = new ArrayList<>();
    private int musicId;

    private String title;
    private String singer;
    /**
     * True while the user drags the seek bar; it suspends progress updates from playback and makes
     * the time label follow the thumb instead.
     */
    private boolean isPasueUpdatePlayBar;
    /**
     * Set before every asyncStart and cleared in its callback, success or not, so button taps in
     * between are ignored.
     */
    private boolean isLoadingPlayFile;

    /**
     * The no-arg constructor leaves leadData empty and musicId at 0, so play does nothing until a
     * request adds recordings.
     */
    public LeadPlayerDialog(){
    }

    /**
     * leadItemData must be non-null, because its music id is read immediately.
     */
    public LeadPlayerDialog(String title, String singer, LeadList.LeadItemBean leadItemData){
        this.musicId = leadItemData.getMusicId();
        this.title = title;
        this.singer = singer;
        this.leadData.add(leadItemData);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bottom_sheet_dialog_lead;
    }

    /**
     * Created on first use and again after onDismiss clears it. The progress and completion
     * listeners are attached only at creation, and completion resets the button to the play icon.
     */
    private MediaPlayerOfProgress getMediaPlayer(){
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayerOfProgress();
            mMediaPlayer.setOnPlayProgressListenter(onPlayProgressListenter);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imgPause.setImageResource(R.drawable.bg_img_recite_play);
                }
            });
        }

        return mMediaPlayer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setShowHeight(true);
        View view = getView();
        leadHeadImg = view.findViewById(R.id.lead_sv);
        tvTitle = view.findViewById(R.id.lead_tv_title);
        TextView tvName = view.findViewById(R.id.article_name);
        tvName.setText(title);
        imgPause = view.findViewById(R.id.lead_img_pause);
        mProgressBar = view.findViewById(R.id.lead_bar);

        tvLeadPrevious = view.findViewById(R.id.tv_lead_previous);
        tvLeadNext = view.findViewById(R.id.tv_lead_next);

        TextView tvArticle = view.findViewById(R.id.article_author);
        String author = String.format("作者: %s", singer);
        tvArticle.setText(author);

        // The seeded recording's user must be non-null here, since its avatar and nickname are
        // read directly.
        if (!leadData.isEmpty()) {
            LeadList.LeadItemBean firstLead =this.leadData.get(0);

            leadHeadImg.setImageURI(firstLead.getUser().getAvatarUrl());
            tvTitle.setText(firstLead.getUser().getNickname());
        }

        initClick();
        requestLeadList();
    }

    private void initClick() {
        View closeIv = getView().findViewById(R.id.lead_img_close);
        ClickUtils.applySingleDebouncing(closeIv, DEBOUNCING_DEFAULT_VALUE, view -> dismiss());

        // Three cases: while playing, it pauses and stops the avatar spin; while paused, it
        // resumes; otherwise it starts loading the current recording from its URL. The pause icon
        // is set at once in the last two cases, before loading finishes.
        ClickUtils.applySingleDebouncing(imgPause, DEBOUNCING_DEFAULT_VALUE, view -> {
            if (isLoadingPlayFile){
                return;
            }
            // 1: playing, 2: paused
            if (getMediaPlayer().getCurPlayState() == MediaPlayerOfProgress.PALYING) {
                getMediaPlayer().pause();
                imgPause.setImageResource(R.drawable.bg_img_recite_play);
                leadHeadImg.getAnimation().cancel();
            } else {
                if (getMediaPlayer().getCurPlayState() == MediaPlayerOfProgress.PASUE){
                    getMediaPlayer().start();
                    startPlayRotationAnim();
                } else {
                    // With nothing to play it returns before touching the icon or the loading
                    // flag.
                    if (leadData.isEmpty()) return;
                    isLoadingPlayFile = true;
                    getMediaPlayer().asyncStart(leadData.get(curPlayPosition).getDrawingUrl(), new MediaPlayerOfProgress.OnPlayedListenter() {
                        @Override
                        public void onPlayed(boolean isSuccess, Exception e) {
                            isLoadingPlayFile = false;
                            if (isSuccess) {
                                startPlayRotationAnim();
                            }
                        }
                    });
                }
                imgPause.setImageResource(R.drawable.bg_img_recite_pause);
            }
        });

        // These labels are looked up here, before any playback can start, because the progress
        // listener writes to them.
        tvLeadTime = getView().findViewById(R.id.lead_tv_time);
        tvLeadTimeAll = getView().findViewById(R.id.lead_tv_time_all);

        //上一条领读
        ClickUtils.applySingleDebouncing(tvLeadPrevious, DEBOUNCING_DEFAULT_VALUE, view -> {
            if (isLoadingPlayFile){
                return;
            }
            // At curPlayPosition 0 this gives -1, which fails the range check and shows the "no
            // lead" toast.
            int position = curPlayPosition - 1;
            if (position >= 0 && position < leadData.size()) {
                changePlayerData(position);
            }else {
                ToastUtil.showShortToast("当前无领读");
            }

        });

        //下一条领读
        ClickUtils.applySingleDebouncing(tvLeadNext,DEBOUNCING_DEFAULT_VALUE, view -> {
            if (isLoadingPlayFile){
                return;
            }
            // With three recordings and curPlayPosition 2 this gives 3, which is not below the
            // size 3, so the toast is shown.
            int position = curPlayPosition + 1;

            if (position >= 0 && position < leadData.size()) {
                changePlayerData(position);
            }else {
                ToastUtil.showShortToast("当前无领读");
            }

        });

        mProgressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

    private void requestLeadList(){
        // The request passes musicId, 1 and 20, and only the success path changes any state.
        new SongRecordModel().requestLeadList(new Callback<LeadList>() {
            @Override
            public void onResponse(Call<LeadList> call, Response<LeadList> response) {
                try {
                    // A null response or body is ignored. A null data list makes isEmpty throw,
                    // which the catch below swallows.
                    if (response != null && response.body()!= null){
                        List<LeadList.LeadItemBean> data = response.body().getData();
                        if (data.isEmpty()) return;
                        // Duplicates are only checked against the seeded recording, so repeated
                        // ids within the response itself are all appended.
                        final LeadList.LeadItemBean firstLead = LeadPlayerDialog.this.leadData.isEmpty() ? null : LeadPlayerDialog.this.leadData.get(0);
                        for (LeadList.LeadItemBean lead: data){
                            if (firstLead!=null && lead.getId() == firstLead.getId()){
                                continue;
                            }
                            LeadPlayerDialog.this.leadData.add(lead);
                        }
                        // Refreshes the previous/next states for the grown list: one seeded item
                        // plus five new ones gives size 6, so at position 0 previous is disabled
                        // and next is enabled.
                        changPlayDataUI(curPlayPosition);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LeadList> call, Throwable t) {

            }
        }, musicId,1,20);
    }

    /**
     * Resets the button to the play icon and starts the async load. It updates the arrows, avatar
     * and name for the new position right away, while curPlayPosition only changes once loading
     * reports back.
     */
    private void changePlayerData(final int playPosition) {
        imgPause.setImageResource(R.drawable.bg_img_recite_play);

        LeadList.LeadItemBean leadItemData = leadData.get(playPosition);

        isLoadingPlayFile = true;
        getMediaPlayer().asyncStart(leadItemData.getDrawingUrl(), new MediaPlayerOfProgress.OnPlayedListenter() {
            @Override
            public void onPlayed(boolean isSuccess, Exception e) {
                isLoadingPlayFile = false;
                curPlayPosition = playPosition;
                if (isSuccess) {
                    imgPause.setImageResource(R.drawable.bg_img_recite_pause);
                    startPlayRotationAnim();
                }
            }
        });

        changPlayDataUI(playPosition);

        leadHeadImg.setImageURI(leadItemData.getUser().getAvatarUrl());
        tvTitle.setText(leadItemData.getUser().getNickname());
    }

    /**
     * Position 0 disables previous, and the last index disables next, so a one-item list disables
     * both. Disabled buttons use the faded icon and semi-transparent white text, enabled ones use
     * opaque white.
     */
    private void changPlayDataUI(int playPosition) {
        if (playPosition == 0) {
            tvLeadPrevious.setEnabled(false);
            tvLeadPrevious.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_lead_previous_unenable, 0, 0);
            tvLeadPrevious.setTextColor(Color.parseColor("#4dffffff"));
        } else {
            tvLeadPrevious.setEnabled(true);
            tvLeadPrevious.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_lead_previous, 0, 0);
            tvLeadPrevious.setTextColor(Color.parseColor("#ffffff"));
        }

        if (playPosition >= leadData.size()-1 ){
            tvLeadNext.setEnabled(false);
            tvLeadNext.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_lead_next_unenable, 0, 0);
            tvLeadNext.setTextColor(Color.parseColor("#4dffffff"));
        } else {
            tvLeadNext.setEnabled(true);
            tvLeadNext.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.ic_lead_next, 0, 0);
            tvLeadNext.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    /**
     * The player is paused if needed, released and set to null so that a later getMediaPlayer
     * builds a new one. Only then is the external listener told.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * 开始播放时电台动画
     */
    private void startPlayRotationAnim() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);//动画时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//循环播放
        rotateAnimation.setInterpolator(new LinearInterpolator());//匀速转

        leadHeadImg.startAnimation(rotateAnimation);//开始动画
    }

    /**
     * While dragging, only the time label moves. progress 25 of max 100 with a duration of 80000
     * gives 0.25 × 80000 = 20000 for the label, and the player is not touched until release.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isPasueUpdatePlayBar) {
                if (mMediaPlayer != null) {
                    float progressPercentage = progress*1.0f/seekBar.getMax();
                    int seekTo = (int) ( progressPercentage * mMediaPlayer.getDuration());

                    tvLeadTime.setText(TimeUtils.parseMMSSString(seekTo));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isPasueUpdatePlayBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clears the drag flag first so playback updates resume, then seeks to the fraction of
            // the duration given by the thumb's final position.
            isPasueUpdatePlayBar = false;
            if (mMediaPlayer != null) {
                float progressPercentage = seekBar.getProgress()*1.0f/seekBar.getMax();
                int seekTo = (int) ( progressPercentage * mMediaPlayer.getDuration());
                mMediaPlayer.seekTo(seekTo);
            }
        }
    };

    /**
     * Skipped while the user drags, so the thumb does not jump under the finger. currTime 30000
     * with total 120000 sets the bar to 30000 × 100 / 120000 = 25.
     */
    private MediaPlayerOfProgress.OnPlayProgressListenter onPlayProgressListenter = new MediaPlayerOfProgress.OnPlayProgressListenter() {
        @Override
        public void onPlayProgress(long currTime, long total) {
            if (isPasueUpdatePlayBar) return;
            Log.e("test", "更新进度  "+ currTime);
            mProgressBar.setProgress((int) (currTime * 100/total));

            tvLeadTime.setText(TimeUtils.parseMMSSString((int) currTime));
            tvLeadTimeAll.setText(TimeUtils.parseMMSSString((int) total));

        }
    };

}
