/*
 * Shows a recommended song list that starts from an id array in resources. The ids go to
 * KTVRequestAPI.songCopyright, whose antistop list and pay map are then passed to
 * songRecommendInfo, and the songs returned fill SongListContentAdapter. Tapping a song starts a
 * download through FileDownloadManager and registers a listener that pushes state and progress
 * into the adapter. When the download completes, the listener sets the order manager's song name.
 * A failure at either step shows the reload button; that button, or a MessageEvent with pos 9003,
 * runs the whole chain again. The fragment listens on the default EventBus from onResume until
 * onDestroy.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendSongFragment extends Fragment {
    public static final String TAG = "RecommendSongFragment";
    /**
     * Cached root view, kept across view recreation.
     */
    private View view;
    private SongListContentAdapter mSongListContentAdapter;
    private RecyclerView mSongListContent;
    private TextView mTvReloading;
    private ConstraintLayout mClLoadBtn;

    public static RecommendSongFragment newInstance() {
         return new RecommendSongFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the fragment resumes, and the default EventBus throws if the
        // same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy means reload events are still received while the
        // fragment is paused or its view is detached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // When the view is requested again for the same instance, the cached view is returned
         // unchanged. Setup and the first load therefore happen once per fragment instance.
         if (view == null) {
             view = inflater.inflate(R.layout.ktv_fragment_song, container, false);
             initView(view);
             initRecycleView();
             loadData();
         }
        return view;
    }

    private void initView(View view) {
        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.smart_layout);
        // Pull-to-refresh and load-more are both off. The list reloads only through the reload
        // button or the event below.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        mSongListContent = view.findViewById(R.id.song_list_content);
        mClLoadBtn = view.findViewById(R.id.cl_load_btn);
        mTvReloading = view.findViewById(R.id.tv_reloading);
    }

    private void initRecycleView() {
        mSongListContentAdapter = new SongListContentAdapter(getContext());
        mSongListContent.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) mSongListContent.getItemAnimator()).setSupportsChangeAnimations(false);
        mSongListContent.setAdapter(mSongListContentAdapter);
        mTvReloading.setOnClickListener(view -> {
            loadData();
        });
        mSongListContentAdapter.setOnSongItemClickListener(bean -> {
            FileDownloadManager.getInstance().downloadFile(bean.getSongId(), bean.getSongName());
            registerDownloadProgress(bean);
        });
    }

    private void registerDownloadProgress(TopSongInfo.SongsDTO bean) {
         // The listener updates rows by song id rather than by position, so it keeps working if
         // the list is replaced.
         String songId = bean.getSongId();
        FileDownloadManager.getInstance().registerDownloadListener(getActivity(),songId, new FileDownloadStateListener() {
            @Override
            public void onDownloadState(ZGKTVSongLoadState state) {
                mSongListContentAdapter.updateDownloadState(songId, state, mSongListContent);
                // On completion, the bean is marked complete and the order manager gets a prompt
                // text built from the song name. The LOADING state is written only when it
                // differs, so repeated LOADING callbacks don't rewrite it.
                if (state == ZGKTVSongLoadState.LOAD_COMPLETE ) {
                    bean.setLoadState(ZGKTVSongLoadState.LOAD_COMPLETE.value());
                    KTVRoomOrderSongManager.getInstance().setSongName("请演唱《" + bean.getSongName() + "》");
                }else if (state == ZGKTVSongLoadState.LOADING && bean.getLoadState() != ZGKTVSongLoadState.LOADING.value()) {
                    bean.setLoadState(ZGKTVSongLoadState.LOADING.value());
                }
            }

            @Override
            public void onDownloadProgress(float progress) {
                // Progress is truncated for the log only; for example, 42.7 logs as 42. The
                // adapter gets the float.
                Log.e("歌曲下载", "onDownloadProgress: " + (int) progress);
                mSongListContentAdapter.updateDownloadProgress(songId, progress, mSongListContent);
            }
        });
    }

    private void loadData() {
        songCopyright();
    }

    private void songCopyright() {
        // An errCode of 0 means success; only then are both lists passed on.
        KTVRequestAPI.songCopyright(recommendList(), (errCode, antistopList, payList) -> {
            Log.d(TAG, "onSongCopyright: " + errCode);
            if (errCode == 0) {
                gainSongListCategory(antistopList, payList);
            } else {
                // isAdded guards getResources after detach. The reload button is shown either way,
                // because the cached view field outlives the attach.
                if (isAdded()) ToastUtil.showCenterToast(getResources().getString(R.string.fail_network));
                mClLoadBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void gainSongListCategory(List<String> antistopList, ConcurrentHashMap<String, Integer> payMap) {
        // Null lists give the toast but leave the reload button as it was.
        if (antistopList == null || payMap == null) {
            if (isAdded()) ToastUtil.showCenterToast(getResources().getString(R.string.fail_network));
            return;
        }
        KTVRequestAPI.songRecommendInfo(antistopList, payMap, (errCode, songInfo) -> {
            if (errCode == 0) {
                if (songInfo == null || songInfo.getSongs() == null) {
                    mClLoadBtn.setVisibility(View.VISIBLE);
                } else {
                    // An empty song list still goes to clearAndAddData. Only the reload button's
                    // visibility differs.
                    if (songInfo.getSongs().size() == 0) {
                        mClLoadBtn.setVisibility(View.VISIBLE);
                    } else {
                        mClLoadBtn.setVisibility(View.GONE);
                    }
                    mSongListContentAdapter.clearAndAddData(songInfo.getSongs());
                    // The whole list is redrawn after its contents are replaced.
                    mSongListContentAdapter.notifyDataSetChanged();
                }
            } else {
                // Only errCode -2 shows a toast; every other nonzero code shows the reload button
                // silently.
                if (errCode == -2 && isAdded()) {
                    ToastUtil.showCenterToast(getResources().getString(R.string.fail_network));
                }
                mClLoadBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private List<String> recommendList() {
        String[] recommendList =
                getResources().getStringArray(R.array.recommend_id);
        // Copies the resource array into a mutable list with exactly that capacity.
        List<String> list = new ArrayList<>(recommendList.length);
        Collections.addAll(list, recommendList);
        return list;
    }

    @Subscribe
    public void getEventMessage(MessageEvent messageEvent) {
        // A null adapter means the view was never built, so reload events are ignored until it is.
        if (messageEvent != null && messageEvent.getPos() == 9003 && mSongListContentAdapter != null) {
            loadData();
        }
    }
}
