/*
 * Shows a bottom sheet where the user previews and picks an accompaniment for a recited piece. At
 * start it requests one recommended accompaniment for the header row and a category list, and
 * builds one AccompanyFragment tab per category. Preview audio from the header, the list fragments
 * (through closeMedia) and the search dialog (through searchCloseMedia) all runs through the
 * single mMediaPlayer owned here. headerMusic, isPlay, isSearch and currentMusicUrl decide whether
 * a call starts, pauses or restarts playback, and ZGKTVPlayerManager.playRecite is told the
 * result. Choosing an accompaniment downloads it if it is not cached, orders it through
 * KTVRoomOrderSongManager, and dismisses; dismiss reports the choice through IUpdateAcItem.
 */
package com.mellavio.plugin.songroom.custom;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteAccompanyListAdapter;
import com.mellavio.plugin.songroom.ktvroom.fragment.AccompanyFragment;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.AccompanyAll;
import com.mellavio.plugin.songroom.model.AccompanyAllList;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 诵读伴奏列表页
 */
public class KtvReciteAccompanyDialog extends BaseBottomSheetDialogCloseFragment implements AccompanyFragment.ICloseRecommend, KtvSearchAccompanyDialog.ISearchReciteUpdate {

    private ImageView imgBack;
    private TextView tvSearch;
    private ImageView imgPlay;
    private LinearLayout llAccompany;
    private ShapeConstraintLayout slPlay;
    private ImageView imgTag;
    private TextView tvAccompany;
    private TextView tvCount;
    private ImageView imgSelect;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private ConstraintLayout rlDownLoad;
    private ProgressBar progressBar;
    private String mWorkId;
    private String mTitle;
    private String mSinger;
    private String mContent;
    //正在下载已选择伴奏
    private boolean isAlreadySeclecd = false;
    /**
     * The one preview player for the whole dialog. It is null when nothing is loaded, and is
     * released and nulled on tab change, on completion, in closeAllMedia and in dismiss.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * URL from the last playMusic call. playMusic compares it with the new URL to choose between
     * toggling the current player and rebuilding it.
     */
    private String currentMusicUrl = "";
    /**
     * Holds one fragment per category, in titleList order, so a tab position indexes both lists.
     */
    private List<Fragment> dataList;
    private List<AccompanyAll.DataBean> titleList;
    //伴奏音乐播放状态
    private boolean isPlay;
    //当前页播放音乐状态
    private boolean headerMusic;
    //是否从搜索页伴奏，控制播放状态
    private boolean isSearch;
    private ReciteAccompanyListAdapter reciteListAdapter;
    /**
     * First item of the recommended list. It stays null until requestData succeeds, and until then
     * the header play and select taps do nothing.
     */
    private AccompanyAllList.DataBean bean;
    //清除其他两页选择状态
    boolean isAccompanyChosen;
    //更新列表item
    public IUpdateAcItem iUpdateAcItem;

    /**
     * Message codes posted to mHandler from the MediaPlayer callbacks.
     */
    private final int MUSIC_PLAY = 2;
    private final int MUSIC_STOP = 6;
    private final int MUSIC_RESUME = 7;
    /**
     * Sent as the "type" argument to the first tab's fragment only.
     */
    public static final int RECOMMENT_TYPE = 1;
    /**
     * Returned unchanged as the pos argument of IUpdateAcItem.UpdateItem.
     */
    private int mPosition;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * dialog. Completion and prepare callbacks post here instead of touching views and playRecite
     * directly. MUSIC_STOP sets headerMusic to true, so the next playMusic call shows the play
     * icon.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MUSIC_PLAY:
                    ZGKTVPlayerManager.getInstance().playRecite(true);
                    break;
                case MUSIC_STOP:
                    Log.e("伴奏停止", "MUSIC_STOP");
                    ZGKTVPlayerManager.getInstance().playRecite(false);
                    headerMusic = true;
                    imgTag.setImageResource(R.drawable.bg_img_recite_music_play);
                    break;
            }
            return false;
        }
    });

    /**
     * Fields stay null or 0 when the dialog is created this way.
     */
    public KtvReciteAccompanyDialog() {
    }

    /**
     * pos is kept in mPosition and reported back when a choice is made.
     */
    public KtvReciteAccompanyDialog(String workId, String title, String singer, String content, int pos) {
        this.mWorkId = workId;
        this.mTitle = title;
        this.mSinger = singer;
        this.mContent = content;
        this.mPosition = pos;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // The sheet does not resize for the keyboard, and the keyboard is kept hidden.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return mDialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_recite_ktv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both network requests start after the views are bound, and the listeners are attached at
        // once. Taps before the data arrive find bean or reciteListAdapter still null.
        imgBack = rootView.findViewById(R.id.iv_title_back_button);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText("选择伴奏");
        tvSearch = rootView.findViewById(R.id.tv_search);
        imgPlay = rootView.findViewById(R.id.item_recite_img_play);
        llAccompany = rootView.findViewById(R.id.recommendLayout);
        slPlay = rootView.findViewById(R.id.cl_music);
        imgTag = rootView.findViewById(R.id.image_tag);
        tvAccompany = rootView.findViewById(R.id.name_accompany);
        tvCount = rootView.findViewById(R.id.count_accompany);
        imgSelect = rootView.findViewById(R.id.image_select);
        tabLayout = rootView.findViewById(R.id.type_layout);
        viewPager = rootView.findViewById(R.id.mViewPager);
        rlDownLoad = rootView.findViewById(R.id.accompany_rl);
        progressBar = rootView.findViewById(R.id.progress_bg);
        requestData();
        requestFindAll();
        initListener();
    }

    /**
     * Tabs are built only when the category list is non-empty. On failure or an empty list no tabs
     * are created.
     */
    private void requestFindAll() {
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestAccompanyAll(new Callback<AccompanyAll>() {
            @Override
            public void onResponse(Call<AccompanyAll> call, Response<AccompanyAll> response) {
                if (response != null && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    titleList = response.body().getData();
                    // The first category's server name is replaced with "热门". That same tab gets
                    // RECOMMENT_TYPE in initFragmentList.
                    titleList.get(0).setName("热门");
                    initFragmentList();
                }
            }

            @Override
            public void onFailure(Call<AccompanyAll> call, Throwable t) {

            }
        });
    }


    /**
     * Only the first recommended item is used. A null body or a failure leaves the header
     * visibility unchanged.
     */
    private void requestData() {
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestRecommendAccompany(new Callback<AccompanyAllList>() {
            @Override
            public void onResponse(Call<AccompanyAllList> call, Response<AccompanyAllList> response) {
                if (response != null && response.body() != null) {
                    List<AccompanyAllList.DataBean> lists = response.body().getData();
                    if (lists != null && lists.size() > 0) {
                        llAccompany.setVisibility(View.VISIBLE);
                        bean = lists.get(0);
                        tvAccompany.setText(bean.getTitle());
                        // Shows the usage count, for example "12人使用" for a count of 12.
                        tvCount.setText(bean.getDrawingCount() + "人使用");
                    } else {
                        llAccompany.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<AccompanyAllList> call, Throwable t) {

            }
        }, Integer.parseInt(mWorkId), 1);
    }

    private void initListener() {
        imgBack.setOnClickListener(v -> {
            // Releases the preview player, then dismisses; dismiss reports a choice only if one
            // was made.
            closeAllMedia();
        });
        tvSearch.setOnClickListener(v -> {
            // This dialog is passed in as the ISearchReciteUpdate target, so search previews and
            // choices come back through searchCloseMedia, searchCancel and searchUpdateItem.
            KtvSearchAccompanyDialog searchAccompanyDialog = new KtvSearchAccompanyDialog(mSinger, mContent, mWorkId, mTitle);
            searchAccompanyDialog.setISearchReciteUpdate(this);
            searchAccompanyDialog.show(getChildFragmentManager(), searchAccompanyDialog.getTag());
        });
        slPlay.setOnClickListener(v -> {
            // When the song being sung was created by the current user, header preview is refused
            // with a toast.
            if (RoomSongHelper.getSongCreatorId() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                ToastUtil.showShortToast("当前正在播放");
                return;
            }
            // Clears the playing flags in the list adapter last passed to closeMedia, so no list
            // row still shows as playing while the header plays.
            if (reciteListAdapter != null && reciteListAdapter.getData() != null && reciteListAdapter.getData().size() > 0) {
                List<AccompanyAllList.DataBean> dataBeans = reciteListAdapter.getData();
                for (int i = 0; i < dataBeans.size(); i++) {
                    dataBeans.get(i).setMusicPlay(false);
                }
                reciteListAdapter.notifyDataSetChanged();
            }
            if (bean != null) {
                playMusic(bean.getAccompanyUrl());
            }
        });
        imgSelect.setOnClickListener(v -> {
            if (bean != null) {
                String accompanyUrl = bean.getAccompanyUrl();
                OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = new OrderedSongInfo.OrderedSongItemInfo.ElocnteContent();
                elocnteContent.setTitle(mTitle);
                elocnteContent.setAuthor(mSinger);
                elocnteContent.setContent(mContent);
                elocnteContent.setAccompany(accompanyUrl);
                // The progress overlay is shown and the select background cleared before the
                // duplicate check, so a repeated tap during a download leaves the overlay in
                // place.
                rlDownLoad.setVisibility(View.VISIBLE);
                imgSelect.setBackgroundResource(0);
                if (isAlreadySeclecd) {
                    ToastUtil.showShortToast("正在下载已选择的伴奏，请稍等");
                    return;
                }
                isAlreadySeclecd = true;
                // An uncached URL is downloaded through FileDownloadManager before ordering. A
                // cached URL is ordered at once in the else branch.
                if (!MusicDownLoadUtil.isExists(accompanyUrl)) {
                    FileDownloadManager.getInstance().downLoadElocnteAccompanyAndOrderSong(mWorkId, elocnteContent, new MusicDownLoadUtil.MusicDownloadCallBack() {

                        @Override
                        public void progress(long soFarBytes, long totalBytes) {
                            // Float percentage: 512 of 2048 bytes gives 0.25 × 100 = 25. A
                            // totalBytes of 0 makes a float NaN or Infinity, which the int cast
                            // turns into 0 or Integer.MAX_VALUE, not an exception.
                            progressBar.setProgress((int) (soFarBytes * 1.0f  / totalBytes*100.0f));
                        }

                        @Override
                        public void completed(String filePath) {
                            progressBar.setProgress(100);
                            rlDownLoad.setVisibility(View.GONE);
                            imgSelect.setBackgroundResource(R.drawable.ic_used_accompany);
                            // The song is ordered for the logged-in user's uid with the recite
                            // title, author, content and accompaniment URL.
                            KTVRoomOrderSongManager.getInstance().orderElocnte(LoginInfoManager.getInstance().getLoginInfo().getUid(), mWorkId, elocnteContent);
                            // isAccompanyChosen must be set before closeAllMedia(), because the dismiss() it
                            // triggers notifies iUpdateAcItem only when isAccompanyChosen is true.
                            isAccompanyChosen = true;
                            closeAllMedia();
                        }

                        @Override
                        public void error(Throwable e) {
                            // The toast is skipped if the fragment has no activity by the time the
                            // download fails.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "伴奏下载失败", Toast.LENGTH_SHORT).show();
                            }
                            rlDownLoad.setVisibility(View.GONE);
                            imgSelect.setBackgroundResource(R.drawable.bg_img_accompany_true);
                            // Clearing the flag allows a retry. After a success it stays true
                            // unless setAlreadySeclecd resets it.
                            isAlreadySeclecd = false;
                        }
                    });
                } else {
                    // A cached file skips the progress overlay. The same order, flag and close
                    // steps as the download branch follow.
                    rlDownLoad.setVisibility(View.GONE);
                    imgSelect.setBackgroundResource(R.drawable.ic_used_accompany);
                    isAccompanyChosen = true;
                    KTVRoomOrderSongManager.getInstance().orderElocnte(LoginInfoManager.getInstance().getLoginInfo().getUid(), mWorkId, elocnteContent);
                    closeAllMedia();
                }
            }
        });
    }

    /**
     * Every fragment gets this dialog as host and as its ICloseRecommend callback, plus the
     * category "id" argument.
     */
    private void initFragmentList() {
        dataList = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            AccompanyFragment fragment = new AccompanyFragment(this, mSinger, mContent, mWorkId, mTitle);
            fragment.setiCloseRecommend(this);
            Bundle bundle = new Bundle();
            if (i == 0) {
                bundle.putInt("type", RECOMMENT_TYPE);
            }
            bundle.putInt("id", titleList.get(i).getId());
            fragment.setArguments(bundle);
            dataList.add(fragment);
        }
        // The adapter is tied to this fragment's child FragmentManager and lifecycle.
        // createFragment hands back the prebuilt instances by position rather than creating new
        // ones.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return dataList.get(position);
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        });
        // Tab titles come from titleList at the same index as dataList.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(titleList.get(position).getName())
        );
        tabLayoutMediator.attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs stops any preview and reports it stopped. headerMusic and
                // currentMusicUrl are left as they were.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    ZGKTVPlayerManager.getInstance().playRecite(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 播放 伴奏
     */
    private void playMusic(final String url) {
        // The icon follows headerMusic before it is flipped at the end. true shows the play icon
        // and hides the GIF; false shows the pause icon and animates the GIF.
        imgTag.setImageResource(headerMusic ? R.drawable.bg_img_recite_music_play : R.drawable.bg_img_recite_music_pause);
        imgPlay.setVisibility(headerMusic ? View.GONE : View.VISIBLE);
        if (!headerMusic) {
            Glide.with(getContext()).asGif().load(R.drawable.bg_recite_item_play).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imgPlay);
        }
        // Three cases. With no player, one is created. With the same URL, the current player is
        // toggled between pause and start. With a different URL, the old player is released and a
        // new one built.
        if (mMediaPlayer == null) {
            initMediaPlayer(url);
        } else {
            if (currentMusicUrl.equals(url)) {
                // isSearch is only ever set to true here in this class, by searchCloseMedia. After
                // searchCancel clears isPlay, the same URL is rebuilt from the start instead of
                // resumed, and isPlay then makes the next call pause it.
                if (isSearch && !isPlay) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    //设置播放状态
                    ZGKTVPlayerManager.getInstance().playRecite(true);
                    initMediaPlayer(url);
                    isPlay = true;
                } else {
                    if (mMediaPlayer.isPlaying()){
                        mMediaPlayer.pause();
                        ZGKTVPlayerManager.getInstance().playRecite(false);
                    }else {
                        //设置播放状态
                        mMediaPlayer.start();
                        ZGKTVPlayerManager.getInstance().playRecite(true);
                    }
                }
            } else {
                mMediaPlayer.release();
                mMediaPlayer = null;
                //设置播放状态
                ZGKTVPlayerManager.getInstance().playRecite(true);
                initMediaPlayer(url);
            }
        }
        // These update even when initMediaPlayer set up nothing, for example for an empty URL or a
        // source that could not be set.
        headerMusic = !headerMusic;
        currentMusicUrl = url;
    }

    /**
     * 音乐播放
     */
    public void initMediaPlayer(String url) {
        // From playMusic the player is always null here, so a non-empty URL builds a new one. An
        // empty URL with no player returns through the else branch. With an existing player the
        // URL is ignored and a paused player is resumed.
        if (mMediaPlayer == null && !TextUtils.isEmpty(url)) {
            mMediaPlayer = new MediaPlayer();
            // The player is dropped when the source cannot be set
            try {
                // mContext comes from the base class.
                mMediaPlayer.setDataSource(mContext, Uri.parse(url));
            } catch (Exception e) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                return;
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // At completion the player is released and MUSIC_STOP resets the header icon and
            // reports recite playback as stopped.
            mMediaPlayer.setOnCompletionListener(mp -> {
                mMediaPlayer.release();
                mMediaPlayer = null;
                mHandler.sendEmptyMessage(MUSIC_STOP);
            });
            mMediaPlayer.setOnPreparedListener(mp -> {
                // Starts only if mp is still the current player. A player replaced by a newer URL
                // before it finished preparing is not started.
                if (mp == mMediaPlayer) {
                    mp.start();
                    mHandler.sendEmptyMessage(MUSIC_PLAY);
                }
            });
            // Preparation is asynchronous. Playback and the MUSIC_PLAY report happen later, in the
            // prepared listener.
            mMediaPlayer.prepareAsync();
        } else {
            //resume
            if (mMediaPlayer == null || mMediaPlayer.isPlaying()) {
                return;
            }
            mMediaPlayer.start();
            // mHandler's switch handles only MUSIC_PLAY and MUSIC_STOP, so this message changes no
            // state.
            mHandler.sendEmptyMessage(MUSIC_RESUME);
        }
    }

    /**
     * Builds the path <first external files dir>/reciteMusic/<fileName>.mp3, so "abc" becomes
     * .../reciteMusic/abc.mp3. mkdir creates only the last folder. A missing file is downloaded
     * there after a 500 ms delay, and the result is only logged.
     */
    public void copySongToFile(String fileName, String url) {
        File[] files = ContextCompat.getExternalFilesDirs(getActivity(), null);
        String musicDirPath = files[0].getAbsolutePath() + "/reciteMusic";
        String filePath = musicDirPath + "/" + fileName + ".mp3";
        File destDir = new File(musicDirPath);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        File musicFile = new File(filePath);
        if (!musicFile.exists()) {
            // The Handler is bound to the calling thread's looper, which runs the delayed download
            // start.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FileDownloader.getImpl().create(url)
                            .setPath(filePath)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    Log.e("推荐伴奏下载", "成功");

                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    Log.e("推荐伴奏下载", "失败");
                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {
                                }

                                @Override
                                protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                }
                            }).start();
                }
            }, 500);
        } else {
            // An existing file is logged as success without checking its contents.
            Log.e("推荐伴奏下载", "成功");
        }
    }

    //推荐伴奏回调 第三页播放按钮关闭第一页播放声音
    @Override
    public void closeMedia(String url, ReciteAccompanyListAdapter reciteListAdapter, int pos) {
        // Forcing headerMusic to true makes playMusic show the header as stopped while a list row
        // plays. The adapter is kept so that later header or search playback can clear its row
        // flags.
        headerMusic = true;
        this.reciteListAdapter = reciteListAdapter;
        playMusic(url);
    }


    //搜索伴奏回调 第二页播放，关闭第一页和第三页播放声音
    @Override
    public void searchCloseMedia(String url) {
        // Clears every list row's playing flag before the search preview plays through the shared
        // player.
        if (reciteListAdapter != null && reciteListAdapter.getData() != null && reciteListAdapter.getData().size() > 0) {
            List<AccompanyAllList.DataBean> dataBeans = reciteListAdapter.getData();
            for (int i = 0; i < dataBeans.size(); i++) {
                dataBeans.get(i).setMusicPlay(false);
            }
            reciteListAdapter.notifyDataSetChanged();
        }
        headerMusic = true;
        isSearch = true;
        playMusic(url);
    }

    @Override
    public void searchCancel() {
        //文本内容改变回调，取消停止播放音乐
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            headerMusic = false;
            isPlay = false;
            imgTag.setImageResource(R.drawable.bg_img_recite_music_play);
        }
    }

    @Override
    public void closeOtherList() {
        //通过伴奏列表页和上一页清除选择状态
        isAccompanyChosen = true;
        closeAllMedia();
    }

    //关闭列表音乐播放
    private void closeAllMedia() {
        // Releasing here is repeated inside dismiss, which is harmless because both check for
        // null.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        dismiss();
    }

    @Override
    public void searchUpdateItem(boolean isUpdate) {
        //搜索页更新列表状态
        isAccompanyChosen = true;
        // isAccompanyChosen is set first so that dismiss() notifies the list.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Notifies only after a selection. isAccompanyChosen is cleared right after, so a later dismiss without
        // a new selection does not notify again. The recite state is always reported as stopped.
        if (iUpdateAcItem != null && isAccompanyChosen) {
            iUpdateAcItem.UpdateItem(true, mPosition);
        }
        isAccompanyChosen = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        ZGKTVPlayerManager.getInstance().playRecite(false);
        headerMusic = false;
        isPlay = false;
        super.dismiss();
    }

    @Subscribe
    public void getEventMessage(MessageEvent event) {
        if (event == null) return;
        if (event.getPos() == 9006) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
        // Registered on every show and in onStart(), and removed in onStop(), so events that
        // arrive while the host is stopped are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //更新列表数据
    public interface IUpdateAcItem {
        /**
         * Always called with isUpdate true and the position given at construction.
         */
        void UpdateItem(boolean isUpdate, int pos);
    }

    public void setIUpdateAcItem(IUpdateAcItem iUpdateAcItem) {
        this.iUpdateAcItem = iUpdateAcItem;
    }

    /**
     * Lets callers read or clear the download-in-progress flag that blocks a second select tap.
     */
    public boolean isAlreadySeclecd() {
        return isAlreadySeclecd;
    }

    public void setAlreadySeclecd(boolean alreadySeclecd) {
        isAlreadySeclecd = alreadySeclecd;
    }
}
