/*
 * Searches songs by name ten at a time and lists them with pull-to-refresh and load-more. Tapping
 * a song starts its download and feeds state and progress back into the list; on completion it
 * sets the sing prompt and closes the dialog through ICloseDialog. The fields page and
 * searchContent, together with the two gesture flags, are shared by initData, the refresh listener
 * and endRefresh. A caller must run initData after onActivityCreated, because the response handler
 * uses views looked up there.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.impl.FileDownloadStateListener;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.adapter.SongListContentAdapter;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;
import com.mellavio.plugin.songroom.protocol.KTVRequestAPI;
import com.mellavio.plugin.songroom.protocol.ktv.ITopSongCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SearchSongFragment extends Fragment {
    private View view;
    private RecyclerView rvSong;
    private SongListContentAdapter mSongListContentAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request: it starts at 1, goes back to 1 on refresh, and rises only after a
     * non-empty response, so a load-more after an empty page asks for the same page again.
     */
    public int page = 1;
    /**
     * These two flags record which gesture started the request, so endRefresh finishes only that
     * gesture's animation.
     */
    boolean isRefresh;
    boolean isLoadMore;
    /**
     * Last search term; refresh and load-more reuse it instead of taking a new one.
     */
    private String searchContent;
    public ICloseDialog iCloseDialog;
    /**
     * Optional; when set, it gets an empty message with what 0 after every search response.
     */
    private Handler mHandler;
    /**
     * Placeholder shown instead of the list when page 1 returns no songs.
     */
    private LinearLayout llDefault;

    public SearchSongFragment() {
    }

    public SearchSongFragment(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's XML layout params are ignored; container
        // is not used.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_song, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRv must run first, because initListener attaches to the adapter and refresh layout
        // that it creates.
        initRv();
        initListener();
    }


    private void initRv() {
        rvSong = view.findViewById(R.id.song_rv);
        mSongListContentAdapter = new SongListContentAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvSong.setLayoutManager(manager);
        rvSong.setAdapter(mSongListContentAdapter);
        refreshLayout = view.findViewById(R.id.twink_Refresh);
        llDefault = view.findViewById(R.id.search_ll_default);
    }

    private void initListener() {
        mSongListContentAdapter.setOnSongItemClickListener(new SongListContentAdapter.OnSongItemClickListener() {
            @Override
            public void onClick(TopSongInfo.SongsDTO dto) {
                // Starts the download and then registers the listener for the same song id, so
                // adapter updates are keyed by songId.
                FileDownloadManager.getInstance().downloadFile(dto.getSongId(), dto.getSongName());
                registerDownloadProgress(dto);
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is not touched here; it already points at the next page because initData
                // increments it after each successful response.
                isLoadMore = true;
                initData(searchContent);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the response replace the list through clearAndAddData
                // instead of appending.
                page = 1;
                isRefresh = true;
                initData(searchContent);
            }
        });
    }

    /**
     * bean is the adapter's own item, so writing its load state here keeps the row's state in step
     * for later rebinds.
     */
    private void registerDownloadProgress(TopSongInfo.SongsDTO bean) {
        String songId = bean.getSongId();
        FileDownloadManager.getInstance().registerDownloadListener(getActivity(), songId, new FileDownloadStateListener() {
            @Override
            public void onDownloadState(ZGKTVSongLoadState state) {
                // Every state change goes to the adapter first, whatever branch follows.
                mSongListContentAdapter.updateDownloadState(songId, state, rvSong);
                if (state == ZGKTVSongLoadState.LOAD_COMPLETE) {
                    // On completion the order-song prompt takes the song name, the item is marked
                    // complete, and the host dialog is closed if a closer was set.
                    KTVRoomOrderSongManager.getInstance().setSongName("请演唱《" + bean.getSongName() + "》");
                    bean.setLoadState(ZGKTVSongLoadState.LOAD_COMPLETE.value());
                    if (iCloseDialog != null)
                        iCloseDialog.close();
                } else if (state == ZGKTVSongLoadState.LOADING) {
                    // The state is written only when it differs, so repeated LOADING callbacks
                    // cause no extra writes.
                    if (bean.getLoadState() != ZGKTVSongLoadState.LOADING.value()) {
                        bean.setLoadState(ZGKTVSongLoadState.LOADING.value());
                    }
                }
            }

            @Override
            public void onDownloadProgress(float progress) {
                Log.e("歌曲下载", "onDownloadProgress: " + (int) progress);
                mSongListContentAdapter.updateDownloadProgress(songId, progress, rvSong);
            }
        });
    }

    public void setICloseDialog(ICloseDialog iCloseDialog) {
        this.iCloseDialog = iCloseDialog;
    }

    /**
     * page is not reset here, so a new term continues from the current page unless the caller sets
     * page = 1 first.
     */
    public void initData(String name) {
        this.searchContent = name;
        KTVRequestAPI.searchSong(name, page, 10, new ITopSongCallback<TopSongInfo>() {
            @Override
            public void onTopSong(int code, TopSongInfo info) {
                // Example: page 1 with 10 songs replaces the list and page becomes 2; page 2 with
                // 4 songs appends them and page becomes 3; an empty page 3 leaves the list and
                // page unchanged.
                if (info != null && info.getSongs() != null && info.getSongs().size() > 0) {
                    llDefault.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (page == 1)
                        mSongListContentAdapter.clearAndAddData(info.getSongs());
                    else
                        mSongListContentAdapter.addData(info.getSongs());
                    mSongListContentAdapter.notifyDataSetChanged();
                    page++;
                } else {
                    // An empty or null result shows the placeholder and a toast only on page 1; on
                    // later pages the current list stays.
                    if (page == 1) {
                        llDefault.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "未搜索到相关歌曲", Toast.LENGTH_SHORT).show();
                    }
                }
                // Both branches, including a null info, stop the spinner and notify the handler.
                endRefresh();
                if (mHandler != null)
                    mHandler.sendEmptyMessage(0);
            }
        });
    }


    private void endRefresh() {
        if (isRefresh) {
            refreshLayout.finishRefresh();
            isRefresh = false;
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadMore();
        }
    }

    private void closeSoftKeyboard() {
        // The keyboard is hidden only when the window has a focused view with a window token.
        if (getActivity().getWindow().getCurrentFocus() != null) {
            if (getActivity().getWindow().getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Set through setICloseDialog and called once a tapped song finishes downloading.
     */
    public interface ICloseDialog {
        void close();
    }
}
