/*
 * Lets the user pick a backing track for a recitation and returns the choice to the calling screen
 * as the activity result. A recommended header track and a paged server list share one adapter,
 * and a second adapter holds paged search results. One shared MediaPlayer plays previews, tracked
 * through curPlayedMusicId and each item's musicPlay flag. A choice goes through
 * noAccompanyDialog, then changeAccompany, then copySongToFile, which downloads the track into the
 * app's external files folder if needed. saveAccompanyData then sets the result and finishes. The
 * fields type, position, adapterPosition and page are shared by both lists: type 0 is the header
 * track, 1 the main list and 2 the search list.
 */
package com.mellavio.plugin.reciterecode.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.reciterecode.adapter.AllAccompanyAdapter;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.model.AccompanyListBean;
import com.mellavio.plugin.songroom.model.ReciteBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's download listener so that an adapter can hand over the progress bar of
 * the row being downloaded through fileProgress.
 */
public class AccompanyActivity extends AppCompatActivity implements AllAccompanyAdapter.downLoadMusicListener {

    private LinearLayout content;
    private ImageView back;
    private TextView title;
    private RecyclerView recyclerView;
    private AllAccompanyAdapter mAdapter;
    private AllAccompanyAdapter mSearchAdapter;
    /**
     * One-based page number shared by the main list and the search list. A new search resets it to
     * 1, the search list's load-more listener increments it, and the main list's sets it from
     * mainPage, before requesting the next page.
     */
    private int page = 1;
    /**
     * One-based page number last requested for the main list.
     */
    private int mainPage = 1;
    private EditText etContent;
    private TextView tvCancel;
    private RelativeLayout rlAccompany;
    private LinearLayout llSearch;
    private RelativeLayout rlAccompanyTitle;
    private RecyclerView rvSearch;
    /**
     * Recommended track read from the "data" extra and shown in the list header. When it is null
     * the header's recommend section is hidden.
     */
    private ReciteBean.DataBean.AccompanysBean accompanyBean;
    private View emptyLayout;
    private TextView tvNoAccompany;
    private ImageView imageSelect;
    private ImageView imgPlay;
    private ImageView imgTag;
    /**
     * Source of the last previewed track: 0 header, 1 main list, 2 search list. It stays -1 until
     * something has been played.
     */
    private int type = -1;
    /**
     * Adapter position of the last previewed track. pasueAllPlayer replays it to toggle that track
     * off.
     */
    private int position = 0;
    private final int UPDATE_PROGRESS = 0;
    private final int MUSIC_PLAY = 2;
    private final int MUSIC_PAUSE = 3;
    private final int MUSIC_INIT = 4;
    private final int MUSIC_STOP = 6;
    private final int MUSIC_RESUME = 7;
    /**
     * Position of the row whose select or progress view was tapped last. changeAccompany reads the
     * item at this position from the adapter chosen by its type argument.
     */
    private int adapterPosition;
    private String selectorAccompanyName;
    private int mSelectId;
    /**
     * Set once a list track has been chosen. saveAccompanyData puts the new name and id into the
     * result only when this is true.
     */
    private boolean isChangeAccompany;
    /**
     * Id of the track currently in use, from the "selectId" extra (default 0). Rows with this id
     * get item type 0 (selected), and all others get 1.
     */
    private int selectId;
    /**
     * Folder where downloaded tracks are stored, each as <title>.mp3.
     */
    private String musicPath;
    /**
     * True when the caller is in the middle of a recording. In that case every change is confirmed
     * through a dialog first.
     */
    private boolean isRecording;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Id of the track last passed through playMusic. 0 means nothing has played yet, so the first
     * tap always takes the new-track branch.
     */
    private int curPlayedMusicId;
    private MediaPlayer mMediaPlayer;
    /**
     * Reschedules itself every 1000 ms while the player is playing, posting UPDATE_PROGRESS on
     * each tick. It stops rescheduling as soon as the player is paused, released or null.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        public void run() {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mHandler.sendEmptyMessage(UPDATE_PROGRESS);       //更新信息
                    mHandler.postDelayed(mPlayRunnable, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany);
        findView();
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.content));
        // Index 0 is the primary external storage location for this app's files.
        musicPath = ContextCompat.getExternalFilesDirs(this, null)[0].getAbsolutePath()+"/reciteMusic";
        selectId = getIntent().getIntExtra("selectId", 0);
        // Extras must be read before initRecycler, which uses accompanyBean and selectId to build
        // the header.
        accompanyBean = (ReciteBean.DataBean.AccompanysBean) getIntent().getSerializableExtra("data");
        isRecording = getIntent().getBooleanExtra("isRecording",false);
        Log.e("伴奏选择", "onCreate: "+isRecording );
        title.setText("更换伴奏");
        // initRecycler must run before getData, because the response callback fills mAdapter and
        // may set emptyLayout, and both are created there.
        initRecycler();
        getData();
        // Runs after initRecycler so that the search-opening click listener here replaces the
        // empty listener initRecycler sets on rlAccompany.
        initListener();
    }

    private void findView() {
        back = findViewById(R.id.iv_title_back_button);
        title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerview);
        content = findViewById(R.id.content);
        rlAccompany = findViewById(R.id.accompany_rl);
        rlAccompanyTitle = findViewById(R.id.accompany_rl_title);
        llSearch = findViewById(R.id.accompany_ll_search);
        etContent = findViewById(R.id.search_et_content);
        rvSearch = findViewById(R.id.accompany_rv_search);
        tvCancel = findViewById(R.id.search_tv_cancel);
        tvNoAccompany = findViewById(R.id.tv_no_accompany);
    }

    private void initListener() {
        //显示输入框
        rlAccompany.setOnClickListener(v -> {
            // Swaps the title bar for the search bar. Focus is forced before showSoftInput so the
            // keyboard has a focused editor to attach to.
            rlAccompany.setVisibility(View.GONE);
            rlAccompanyTitle.setVisibility(View.GONE);
            llSearch.setVisibility(View.VISIBLE);
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(etContent, 0);
        });
        //搜索
        etContent.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled. A blank query consumes the action
            // without sending a request. Resetting page to 1 makes the response replace the search
            // list rather than append to it.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    page = 1;
                    queryInputData();
                }
                return true;
            }
            return false;
        });
        //取消搜索
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the main list. The search results stay in mSearchAdapter until the next
                // search.
                rvSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                rlAccompany.setVisibility(View.VISIBLE);
                rlAccompanyTitle.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                // If the last preview came from the search list, pasueAllPlayer replays that row
                // to toggle it off.
                if(type == 2){
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        pasueAllPlayer();
                    }
                }

            }
        });

        // The "no accompaniment" option exits with only isRecording in the result, without a track
        // name or id.
        tvNoAccompany.setOnClickListener(v -> {
            noAccompanyDialog(true, 1);
        });
    }

    /**
     * type is 0 for the header, 1 for the main list and 2 for the search list. isExit true means
     * leave without a track. Taps are ignored while a download runs, so a second choice cannot
     * start a parallel download.
     */
    private void noAccompanyDialog(boolean isExit, int type) {
        if (isDownloadAccompanying) return;
        // During a recording, only the dialog's change button proceeds. Cancel just dismisses the
        // dialog.
        if (isRecording) {
            View view = View.inflate(AccompanyActivity.this, R.layout.dialog_recite_rerecording, null);
            TextView tvCancel = view.findViewById(R.id.dialog_tv_cancel);
            TextView tvChange = view.findViewById(R.id.dialog_tv_change);
            AlertDialog outDialog = new AlertDialog.Builder(AccompanyActivity.this, R.style.MyDialogStyle).setView(view).show();
            tvCancel.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                @Override
                public void onDebouncingClick(View v) {
                    if (outDialog.isShowing()) {
                        outDialog.dismiss();
                    }
                }
            });
            tvChange.setOnClickListener(v -> {
                if (outDialog.isShowing()) {
                    outDialog.dismiss();
                    if (isExit) {
                        Intent intent = getIntent();
                        intent.putExtra("isRecording", isRecording);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        changeAccompany(type);
                    }
                }
            });
        } else {
            // Without a recording in progress, the choice is applied at once with no confirmation.
            if (isExit) {
                Intent intent = getIntent();
                intent.putExtra("isRecording", isRecording);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            changeAccompany(type);
        }
    }

    /**
     * For the header (type 0), clears every row's selected mark. If the header was not already
     * selected, it returns the header's id and title at once, with no download. For list rows, the
     * header is unmarked and the tapped row's download is started.
     */
    private void changeAccompany(int type) {
        if (type == 0) {
            List<AccompanyListBean.DataBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setItemType(1);
            }
            mAdapter.setNewInstance(data);
            if (!accompanyBean.isSelect()) {
                // Reached only when the header was not already in use. Tapping the header's select
                // icon while it is selected does not finish the screen.
                adapterPosition = 1;
                mSelectId = accompanyBean.getId();
                selectorAccompanyName = accompanyBean.getTitle();
                Intent intent = getIntent();
                intent.putExtra("accompanyName", selectorAccompanyName);
                intent.putExtra("mSelectId", mSelectId);
                intent.putExtra("isRecording", isRecording);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            if (accompanyBean != null) {
                accompanyBean.setSelect(false);
            }
            imageSelect.setImageResource(R.drawable.ic_not_used_accompany);
            // type 2 reads from the search adapter. Both 0 and 1 read from the main adapter at
            // adapterPosition.
            AccompanyListBean.DataBean item = type == 2 ? mSearchAdapter.getItem(adapterPosition) : mAdapter.getItem(adapterPosition);
            if (item != null && !TextUtils.isEmpty(item.getAccompanyUrl())) {
                String outputUrl = item.getAccompanyUrl().split("\\.mp3")[0] + "_output.mp3";
                isChangeAccompany = true;
                mSelectId = item.getId();
                selectorAccompanyName = item.getTitle();
                // The main list is passed as 0 and the search list as 2. This decides which
                // adapter copySongToFile and saveAccompanyData refresh.
                copySongToFile(selectorAccompanyName, outputUrl, item, type == 2 ? 2 : 0);
            } else {
                ToastUtil.showShortToast("无法获取当前伴奏，请切换伴奏诵读");
            }
        }
    }

    //根据输入的搜索搜索
    private void queryInputData() {
        new SongRecordModel().requestAccompanyListTitle(new Callback<AccompanyListBean>() {
            @Override
            public void onResponse(Call<AccompanyListBean> call, Response<AccompanyListBean> response) {
                if (response != null && response.body() != null) {
                    recyclerView.setVisibility(View.GONE);
                    rvSearch.setVisibility(View.VISIBLE);
                    AccompanyListBean accompanyListBean = response.body();
                    if (accompanyListBean.getData() != null) {
                        for (int i = 0; i < accompanyListBean.getData().size(); i++) {
                            if (selectId == accompanyListBean.getData().get(i).getId()) {
                                accompanyListBean.getData().get(i).setItemType(0);
                            } else {
                                accompanyListBean.getData().get(i).setItemType(1);
                            }
                        }
                    }
                    if (page == 1) {
                        if (accompanyListBean.getData() != null && accompanyListBean.getData().size() > 0) {
                            mSearchAdapter.setNewInstance(accompanyListBean.getData());
                        } else {
                            mSearchAdapter.setNewInstance(null);
                            mSearchAdapter.setEmptyView(emptyLayout);
                        }
                    } else if (accompanyListBean.getData() != null) {
                        mSearchAdapter.addData(accompanyListBean.getData());
                    }
                    // A null or short page means no more results, so the load-more footer stops
                    // asking for the next page.
                    if (accompanyListBean.getData() == null || accompanyListBean.getData().size() < 10) {
                        mSearchAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mSearchAdapter.getLoadMoreModule().loadMoreComplete();
                    }

                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    rvSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AccompanyListBean> call, Throwable t) {
                recyclerView.setVisibility(View.VISIBLE);
                rvSearch.setVisibility(View.GONE);
            }

        }, page, etContent.getText().toString().trim());
    }

    /**
     * Replays the last previewed track through playMusic, which toggles that track off because its
     * id matches curPlayedMusicId. It then clears every musicPlay flag in both adapters so no row
     * is left showing as playing.
     */
    private void pasueAllPlayer() {
        playMusic(position, type);
        if (mSearchAdapter != null) {
            List<AccompanyListBean.DataBean> data = mSearchAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setMusicPlay(false);
            }
            mSearchAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            List<AccompanyListBean.DataBean> data = mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setMusicPlay(false);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    //---------组装列表头部-------------------------------------------------------
    private void initRecycler() {
        emptyLayout = getLayoutInflater().inflate(R.layout.base_empty_layout, null);
        ImageView imageEmpty = emptyLayout.findViewById(R.id.image_empty);
        imageEmpty.setImageResource(R.drawable.ic_content_empty_app);
        TextView tvEmptyTitle = emptyLayout.findViewById(R.id.title_empty);
        tvEmptyTitle.setText("暂无内容");
        View heardView = getLayoutInflater().inflate(R.layout.heard_accompany_item, null);
        LinearLayout recommendLayout = heardView.findViewById(R.id.recommendLayout);
        TextView nameAccompany = heardView.findViewById(R.id.name_accompany);
        TextView countAccompany = heardView.findViewById(R.id.count_accompany);
        imageSelect = heardView.findViewById(R.id.image_select);
        ShapeConstraintLayout clMusic = heardView.findViewById(R.id.cl_music);
        imgPlay = heardView.findViewById(R.id.item_recite_img_play);
        imgTag = heardView.findViewById(R.id.image_tag);

        // The header preview uses type 0. Position 0 is not used to fetch a list item, and the
        // track id and URL come from accompanyBean.
        clMusic.setOnClickListener(v -> {
            playMusic(0, 0);

        });
        if (accompanyBean != null) {
            recommendLayout.setVisibility(View.VISIBLE);
            nameAccompany.setText(accompanyBean.getTitle());
            countAccompany.setText(accompanyBean.getDrawingCount() + "人使用");
            // The header shows as in use only when its id equals the selectId passed in.
            if (selectId == accompanyBean.getId()) {
                accompanyBean.setSelect(true);
                imageSelect.setImageResource(R.drawable.ic_used_accompany);
            } else {
                accompanyBean.setSelect(false);
                imageSelect.setImageResource(R.drawable.ic_not_used_accompany);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AllAccompanyAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(heardView);
        mAdapter.setLoadMusicListener(this);
        // Loads the next page automatically once the user scrolls within 8 items of the end.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setPreLoadNumber(8);
        //设置上拉加载监听事件
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mainPage++;
            page = mainPage;
            getData();
        });
        // Taps on the select icon and on the progress background both lead to selection. Taps on
        // cl_music lead to a preview.
        mAdapter.addChildClickViewIds(R.id.image_select);
        mAdapter.addChildClickViewIds(R.id.progress_bg);
        mAdapter.addChildClickViewIds(R.id.cl_music);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cl_music) {
                    playMusic(position, 1);
                } else {
                    adapterPosition = position;
                    noAccompanyDialog(false, 1);
                }
            }
        });

        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new AllAccompanyAdapter();
        rvSearch.setAdapter(mSearchAdapter);
        mSearchAdapter.setLoadMusicListener(this);
        mSearchAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mSearchAdapter.getLoadMoreModule().setPreLoadNumber(8);
        //设置上拉加载监听事件
        mSearchAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            page++;
            queryInputData();
        });
        mSearchAdapter.addChildClickViewIds(R.id.image_select);
        mSearchAdapter.addChildClickViewIds(R.id.progress_bg);
        mSearchAdapter.addChildClickViewIds(R.id.cl_music);
        mSearchAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.cl_music) {
                playMusic(position, 2);
            } else {
                adapterPosition = position;
                noAccompanyDialog(false, 2);
            }
        });
        // The header's select icon goes through the dialog with type 0.
        imageSelect.setOnClickListener(v -> noAccompanyDialog(false, 0));
        // This empty listener is replaced by the search-opening listener in initListener.
        rlAccompany.setOnClickListener(v -> {
        });

    }


    /**
     * Records the source and position, then needs at least one adapter to hold data. Id and URL
     * come from the header bean for type 0 and from the tapped item otherwise. All musicPlay flags
     * in that adapter are cleared, and only the tapped one is flipped. The new state is the
     * inverse of the old flag. For the same id it resumes or pauses; for a different id it
     * releases the current player and creates a new one.
     */
    private void playMusic(int mPosition, int mType) {
        type = mType;
        position = mPosition;
        if (mAdapter.getData().size() > 0 || mSearchAdapter.getData().size() > 0) {
            AccompanyListBean.DataBean item = mType == 2 ? mSearchAdapter.getItem(mPosition) : mType == 1 ? mAdapter.getItem(mPosition) : null;
            boolean headerMusic = accompanyBean != null && accompanyBean.isHeaderMusic();
            boolean musicPlay = item != null && item.isMusicPlay();
            int mCurPlayedMusicId = mType == 0 ? accompanyBean.getId() : item.getId();
            String accompanyUrl = mType == 0 ? accompanyBean.getAccompanyUrl() : item.getAccompanyUrl();
            //停止其他音乐
            List<AccompanyListBean.DataBean> data = mType == 2 ? mSearchAdapter.getData() : mAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setMusicPlay(false);
            }
            if (mType == 0) {
                // For the header, headerMusic holds the old state. The animated gif shows while
                // the header is playing, and the flag is flipped afterwards.
                imgPlay.setVisibility(headerMusic ? View.GONE : View.VISIBLE);
                if (imgPlay.getVisibility() == View.VISIBLE) {
                    Glide.with(this).asGif().load(R.drawable.bg_recite_item_play).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgPlay);
                }
                imgTag.setImageResource(headerMusic ? R.drawable.bg_img_recite_music_play : R.drawable.bg_img_recite_music_pause);
                accompanyBean.setHeaderMusic(!headerMusic);
            } else {
                imgPlay.setVisibility(View.GONE);
                imgTag.setImageResource(R.drawable.bg_img_recite_music_play);
                if (accompanyBean != null) {
                    accompanyBean.setHeaderMusic(false);
                }
                // Tapping the list row that is already playing releases the player here, so the
                // pause branch below finds nothing to pause. The next tap starts that track again
                // from the beginning. The header is not released here, so it pauses and resumes
                // instead.
                if (curPlayedMusicId == mCurPlayedMusicId) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                }
                item.setMusicPlay(!musicPlay);
            }

            if (mType == 2) {
                mSearchAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
            }


            if(!TextUtils.isEmpty(accompanyUrl)){
                boolean musicStatus = !musicPlay;
                if (mType == 0) musicStatus = !headerMusic;
                // Example: tap row id 5 with nothing played yet. curPlayedMusicId is 0, so the
                // track starts fresh. A second tap on the same row gives musicStatus false and
                // stops it.
                if (curPlayedMusicId != 0 && mCurPlayedMusicId == curPlayedMusicId) {
                    //同一首音乐判断状态
                    if (musicStatus) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        } else {
                            initMediaPlayer(accompanyUrl);
                        }
                    } else {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    }
                } else {
                    //不同一首音乐释放资源
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    initMediaPlayer(accompanyUrl);
                }
            }else {
                ToastUtil.showShortToast("播放地址有误");
            }

            // Recorded even when the URL is empty, so the next tap compares against this id.
            curPlayedMusicId = mCurPlayedMusicId;
        }
    }

    /**
     * With no player, creates one for the URL, starts it and begins the progress ticks. With an
     * existing player, it only resumes if that player is not already playing.
     */
    public void initMediaPlayer(String url) {
        if (mMediaPlayer == null && !TextUtils.isEmpty(url)) {
            mMediaPlayer = MediaPlayer.create(this, Uri.parse(url));
            if (mMediaPlayer == null) {
                ToastUtil.showShortToast("播放地址有误");
                return;
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    mHandler.sendEmptyMessage(MUSIC_STOP);
                }
            });
            mMediaPlayer.start();
            mHandler.sendEmptyMessage(MUSIC_PLAY);
            mHandler.postDelayed(mPlayRunnable, 0);
        } else {
            if (mMediaPlayer.isPlaying()) {
                return;
            } else {
                mMediaPlayer.start();
                mHandler.sendEmptyMessage(MUSIC_RESUME);
                mHandler.postDelayed(mPlayRunnable, 0);
            }
        }

        // Installed last, so this is the listener that runs when playback ends. It clears the
        // playing flags in both lists so every row shows as stopped.
        if (null != mMediaPlayer) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    //播放结束
                    player.release();
                    mMediaPlayer = null;
                    if (mSearchAdapter != null) {
                        List<AccompanyListBean.DataBean> data = mSearchAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setMusicPlay(false);
                        }
                        mSearchAdapter.notifyDataSetChanged();
                    }
                    if (mAdapter != null) {
                        List<AccompanyListBean.DataBean> data = mAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setMusicPlay(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Progress bar of the row being downloaded, handed in by the adapter through fileProgress. It
     * stays null until the adapter calls that method.
     */
    ProgressBar mDownFileProgress;
    /**
     * True while a track download runs. noAccompanyDialog ignores taps until completed or error
     * clears it.
     */
    private boolean isDownloadAccompanying=false;

    /**
     * type is 0 for the main list and 2 for the search list. Clears the first selected mark in the
     * list named by type, then stores the track at musicPath/<title>.mp3. A missing file is downloaded with
     * the row marked as item type 2, then marked 0 on completion before saveAccompanyData. An
     * existing file flips the row's mark and saves at once.
     */
    public void copySongToFile(String mMusicName, String musicUrl, AccompanyListBean.DataBean
            bean, int type) {
        if (type == 0) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).getItemType() == 0) {
                    mAdapter.getData().get(i).setItemType(1);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mSearchAdapter.getData().size(); i++) {
                if (mSearchAdapter.getData().get(i).getItemType() == 0) {
                    mSearchAdapter.getData().get(i).setItemType(1);
                    break;
                }
            }
        }
        // For example, a title "Spring" gives musicPath + "/Spring.mp3".
        String musicOutPutPath = musicPath + "/" + mMusicName + ".mp3";
        File file = new File(musicPath);
        if (!file.exists()) {
            // Creates only the last folder level. The parent external files directory comes from
            // the system.
            file.mkdir();
        }
        File musicFile = new File(musicOutPutPath);
        // Rejects titles whose path resolves outside the folder, such as one containing "../", and
        // shows a toast instead.
        if (!isInsideFolder(file, musicFile)) {
            ToastUtil.showShortToast("无法获取当前伴奏，请切换伴奏诵读");
            return;
        }
        if (!musicFile.exists()) {
            bean.setItemType(2);
            if (type == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                mSearchAdapter.notifyDataSetChanged();
            }
            isDownloadAccompanying = true;
            FileDownloader.getImpl().create(musicUrl)
                    .setPath(musicOutPutPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // The float factor avoids integer division. For example, 512 of 2048
                            // bytes gives 25.
                            int progress = ((int) (1.0f * soFarBytes / totalBytes * 100));
                            if (mDownFileProgress != null) {
                                mDownFileProgress.setProgress(progress);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Clearing the flag lets the screen accept selections again.
                            isDownloadAccompanying = false;
                            if (mDownFileProgress != null) {
                                mDownFileProgress.setProgress(100);
                            }
                            if (bean != null) {
                                bean.setItemType(0);
                            }
                            saveAccompanyData(type);

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            isDownloadAccompanying = false;
                            if (bean != null) {
                                bean.setItemType(1);
                            }
                            if (type == 0) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mSearchAdapter.notifyDataSetChanged();
                            }
                            ToastUtil.showShortToast("无法获取当前伴奏，请切换伴奏诵读");
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {

                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                        }
                    }).start();
        } else {
            // The file is already on disk, so there is no download. The row's mark is flipped and
            // the result is saved right away.
            bean.setItemType(bean.getItemType() == 0 ? 1 : 0);
            saveAccompanyData(type);
        }
    }

    /**
     * Canonical paths resolve "..", so the prefix test sees the real location. The trailing
     * separator stops a sibling folder such as "reciteMusic2" from passing. An I/O error while
     * resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Refreshes the adapter named by type. The name and id go into the result only when
     * isChangeAccompany is set. The screen is always finished, so each confirmed selection ends
     * the picker.
     */
    private void saveAccompanyData(int type) {
        if (type == 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }
        if (isChangeAccompany) {
            Intent intent = getIntent();
            intent.putExtra("accompanyName", selectorAccompanyName);
            intent.putExtra("mSelectId", mSelectId);
            // type is 0 or 2 here. Choices from the search list always report isRecording as true.
            intent.putExtra("isRecording", type == 2?true:isRecording);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Requests page `page` of the main list. Rows are marked against selectId, page 1 replaces the
     * list or shows the empty view, and later pages append. A page with fewer than 10 rows ends
     * load-more. A failed request changes nothing.
     */
    public void getData() {
        new SongRecordModel().requestAccompanyList(new Callback<AccompanyListBean>() {
            @Override
            public void onResponse(Call<AccompanyListBean> call, Response<AccompanyListBean> response) {
                if (response != null && response.body() != null) {
                    AccompanyListBean accompanyListBean = response.body();
                    if (accompanyListBean.getData() != null) {
                        for (int i = 0; i < accompanyListBean.getData().size(); i++) {
                            if (selectId == accompanyListBean.getData().get(i).getId()) {
                                accompanyListBean.getData().get(i).setItemType(0);
                            } else {
                                accompanyListBean.getData().get(i).setItemType(1);
                            }
                        }
                    }
                    if (page == 1) {
                        if (accompanyListBean.getData() != null && accompanyListBean.getData().size() > 0) {
                            mAdapter.setNewInstance(accompanyListBean.getData());
                        } else {
                            mAdapter.setEmptyView(emptyLayout);
                        }
                    } else if (accompanyListBean.getData() != null) {
                        mAdapter.addData(accompanyListBean.getData());
                    }
                    if (accompanyListBean.getData() == null || accompanyListBean.getData().size() < 10) {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }

                }
            }

            @Override
            public void onFailure(Call<AccompanyListBean> call, Throwable t) {
            }

        }, page);
        // Rebound on every page load with the same behaviour. Back stops a playing preview before
        // finishing.
        back.setOnClickListener(v -> {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            finish();
        });

    }

    /**
     * Called by the adapters so download progress can be drawn on the right row.
     */
    @Override
    public void fileProgress(ProgressBar progressBar) {
        mDownFileProgress = progressBar;
    }


    /**
     * Pauses the preview so it does not keep playing while the screen is hidden, and hides the
     * keyboard.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }

        }
        closeSoftKeyboard();
    }

    /**
     * Stops the player if it is still playing and releases it when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Hiding the keyboard needs the window token of the focused view. With no focus it does
     * nothing.
     */
    private void closeSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
