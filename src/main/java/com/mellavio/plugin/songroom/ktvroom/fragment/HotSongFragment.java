/*
 * Shows a paged list of hot songs for one chart id, lets the user download a song by tapping it,
 * and shows that download's state and progress in the list. onCreateView builds the view once and
 * fetches page 1. Load-more advances pageNum and fetches the next page, and a failed load-more
 * moves pageNum back. gainSongListCategory's callback replaces the list for page 1 or appends for
 * later pages, and shows the reload placeholder when page 1 comes back empty or fails. An EventBus
 * event with pos 9003 resets to page 1 and fetches again.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.adapter.SongListContentAdapter;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;
import com.mellavio.plugin.songroom.protocol.KTVRequestAPI;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotSongFragment extends Fragment {

    /**
     * Despite the name this is the page size: every request asks the server for ten songs per
     * page.
     */
    private static final int PAGE_NUM = 10;

    private View view;
    /**
     * Chart id sent with each song request; it is replaced by the "id" argument when the fragment
     * carries arguments.
     */
    private String topId = "13";
    /**
     * Page the next request loads, starting at 1; only page 1 replaces the list, and any other
     * page appends to it.
     */
    private int pageNum = 1;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mSongListContent;
    private SongListContentAdapter mSongListContentAdapter;

    private ConstraintLayout mClLoadBtn;
    private TextView mTvReloading;

    /**
     * Stores the chart id in the arguments bundle, where onCreate reads it back.
     */
    public static HotSongFragment newInstance(String id) {
        HotSongFragment hotSongFragment = new HotSongFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        hotSongFragment.setArguments(bundle);
        return hotSongFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topId = getArguments().getString("id");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is created again the
        // same hierarchy is returned and the setup and first fetch run only once.
        if (view == null) {
            view = inflater.inflate(R.layout.ktv_fragment_song, container, false);

            initView(view);
            initRecycleView();
            loadData();
        }
        return view;
    }

    private void initView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.smart_layout);
        // 禁止下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        // 开启加载更多
        mRefreshLayout.setEnableLoadMore(true);
        mSongListContent = rootView.findViewById(R.id.song_list_content);
        mClLoadBtn = rootView.findViewById(R.id.cl_load_btn);
        mTvReloading = rootView.findViewById(R.id.tv_reloading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws when an object registers twice, so the check keeps repeated onResume
        // calls harmless; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void getEventMessage(MessageEvent messageEvent) {
        // The adapter check skips events that arrive before initRecycleView has run, since
        // loadData's callback writes into the adapter.
        if (messageEvent != null && messageEvent.getPos() == 9003 && mSongListContentAdapter != null) {
            pageNum = 1;
            loadData();
        }
    }

    private void initRecycleView() {
        mSongListContentAdapter = new SongListContentAdapter(getContext());

        mSongListContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mSongListContent.setAdapter(mSongListContentAdapter);

        // 关闭更新的默认alpha动画
        ((SimpleItemAnimator) mSongListContent.getItemAnimator()).setSupportsChangeAnimations(false);

        // Retry reloads whatever page pageNum holds now, which after a failed load-more is the
        // page before the one that failed.
        mTvReloading.setOnClickListener(view -> loadData());

        // 加载更多回调
        mRefreshLayout.setOnLoadMoreListener(layout -> {
            // The page is advanced before the request and moved back if the request fails.
            pageNum++;
            loadData();
        });

        // 下载歌曲
        mSongListContentAdapter.setOnSongItemClickListener(dto -> {
            String songId = dto.getSongId();
            // Starts the download and then listens for that song id's state, registering the
            // listener against the host activity so onDestroy can drop it.
            FileDownloadManager.getInstance().downloadFile(songId, dto.getSongName());

            registerDownloadProgress(dto);
        });
    }

    private void registerDownloadProgress(TopSongInfo.SongsDTO bean) {
        String songId = bean.getSongId();
        FileDownloadManager.getInstance().registerDownloadListener(getActivity(), songId, new FileDownloadStateListener() {

            @Override
            public void onDownloadState(ZGKTVSongLoadState state) {
                // 更新列表下载状态
                mSongListContentAdapter.updateDownloadState(songId, state, mSongListContent);
                // The tapped bean's state follows the download, and on completion the order-song
                // prompt is set to this song; LOADING is written only when the bean does not
                // already hold it.
                if (state == ZGKTVSongLoadState.LOAD_COMPLETE) {
                    // 更新该歌曲的“状态”为下载成功
                    bean.setLoadState(ZGKTVSongLoadState.LOAD_COMPLETE.value());
                    // 更新点歌提示
                    KTVRoomOrderSongManager.getInstance().setSongName("请演唱《" + bean.getSongName() + "》");
                } else if (state == ZGKTVSongLoadState.LOADING && bean.getLoadState() != ZGKTVSongLoadState.LOADING.value()) {
                    // 更新该歌曲的“状态”为正在下载
                    bean.setLoadState(ZGKTVSongLoadState.LOADING.value());
                }
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress is logged cut to a whole number, e.g. 42.7 logs as 42.
                Log.e("歌曲下载", "onDownloadProgress: " + (int) progress);
                // 更新列表下载进度
                mSongListContentAdapter.updateDownloadProgress(songId, progress, mSongListContent);
            }
        });
    }

    private void loadData() {
        gainSongListCategory(topId, pageNum, PAGE_NUM);
    }

    /**
     * The parameters shadow the fields: inside the callback pageNum is the page this request was
     * made for, so the checks below keep referring to it even if the field changes meanwhile,
     * while this.pageNum is the field.
     */
    public void gainSongListCategory(String topId, int pageNum, int pageSize) {
        KTVRequestAPI.topSong(topId, pageNum, pageSize, (error, data) -> {
            // An error of 0 means success; any other value goes to the failure branch.
            if (error == 0) {

                if (data == null || data.getSongs() == null) {
                    // 如果返回的数据没有数据
                    if (pageNum != 1) {
                        // 如果不是第一页的数据为空，说明没有更多数据了
                        mRefreshLayout.finishLoadMore();
                        // Load-more is turned off so no further empty pages are requested.
                        mRefreshLayout.setEnableLoadMore(false);
                    } else {
                        // 如果第一页数据为空，显示空数据布局
                        loadNoneData();
                    }
                } else {
                    // 返回的数据不为空
                    if (data.getSongs().size() == 0) {
                        // An empty list on page 1 shows the reload placeholder, and the
                        // clearAndAddData call below still empties the adapter.
                        loadNoneData();
                    } else {
                        mClLoadBtn.setVisibility(View.GONE);
                    }

                    if (pageNum == 1) {
                        // Page 1 replaces the whole list, so a refetch after the 9003 event or a
                        // retry does not duplicate songs.
                        mSongListContentAdapter.clearAndAddData(data.getSongs());
                    } else {
                        mSongListContentAdapter.addData(data.getSongs());
                    }
                    mSongListContentAdapter.notifyDataSetChanged();

                    if (pageNum != 1) {
                        // 如果不是第一页数据，结束加载更多
                        mRefreshLayout.finishLoadMore();
                    }
                }
            } else {
                // isAdded guards getResources, which throws once the fragment is no longer
                // attached; error -2 gets the network toast, other errors only the placeholder.
                if (error == -2 && isAdded()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.fail_network));
                }
                loadNoneData();
                if (pageNum != 1) {
                    // A failed load-more ends its animation and gives its page back for the next try.
                    this.pageNum--;
                    // Passing false ends load-more as failed. Example: loading page 3 fails, the
                    // field drops back to 2, and the next load-more asks for page 3 again.
                    mRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Reads the field, not the request's page, so the placeholder appears only while the list is
     * on its first page.
     */
    private void loadNoneData() {
        // 显示默认占位图
        if (pageNum == 1) {
            // 如果是第一页没数据，显示默认缺省布局
            mClLoadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Drops the download listeners registered against this activity in
        // registerDownloadProgress.
        FileDownloadManager.getInstance().unRegisterDownloadListener(getActivity());
    }
}
