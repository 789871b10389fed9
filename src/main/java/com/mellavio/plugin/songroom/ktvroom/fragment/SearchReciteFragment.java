/*
 * Searches recites by keyword, one page at a time, through SongRecordModel.searchRecite and lists
 * them in SearchKtvReciteAdapter inside a SmartRefreshLayout. initData is called from outside with
 * a keyword. Refresh restarts that keyword from page 1, and load-more requests the next page.
 * Results already ordered in KTVRoomOrderSongManager are marked selected. Tapping the accompany
 * icon of an unselected row opens KtvReciteAccompanyDialog for owners, for hosts, or when the
 * room's song_status is 1. The dialog then reports back through UpdateItem, which moves the
 * selection mark. After every response or failure, the optional Handler receives the empty message
 * 0.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.custom.KtvReciteAccompanyDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.SearchKtvReciteAdapter;
import com.mellavio.plugin.songroom.model.SearchMusicList;
import com.mellavio.plugin.songroom.utils.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchReciteFragment extends Fragment implements KtvReciteAccompanyDialog.IUpdateAcItem {
    private View emptyLayout;
    private String TAG ="SearchReciteFragment";
    /**
     * The last keyword passed to initData, reused by refresh and load-more.
     */
    private String mKeyWord;
    /**
     * Set only by the one-argument constructor. When it is null, the completion message is
     * skipped.
     */
    private Handler mHandler;
    private SearchKtvReciteAdapter searchKtvReciteAdapter;
    public SearchReciteFragment() {
    }
    public SearchReciteFragment(Handler handler) {
        this.mHandler = handler;
    }
    private SmartRefreshLayout refreshLayout;

    /**
     * The next page to request. It starts at 1 and advances only after a response that has data.
     */
    public int page = 1;
    /**
     * These flags record which spinner an in-flight request must stop.
     */
    boolean isRefresh, isLoadMore;
    private View view;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_recite, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRv comes first because initListener uses the adapter and refreshLayout fields that
        // initRv assigns.
        initRv();
        initListener();
    }

    private void initListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is not changed here; the last non-empty response already advanced it.
                // For example, after the first page loads, page is 2.
                isLoadMore = true;
                initData(mKeyWord);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                page = 1;
                isRefresh = true;
                initData(mKeyWord);
            }
        });
        // The adapter reports child clicks only for ids registered this way.
        searchKtvReciteAdapter.addChildClickViewIds(R.id.accompany_img_singer);
        searchKtvReciteAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                SearchMusicList.DataBean item = searchKtvReciteAdapter.getItem(position);
                // Rows already marked selected ignore taps.
                if (view.getId() == R.id.accompany_img_singer && item != null && !item.isSelect()) {
                    // Owners and hosts can always open the dialog. Other users can only when
                    // song_status is 1, and otherwise see a toast.
                    if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() ||
                            RoomUserHelper.getInstance().getMyUserInfo().isHost()) {
                        KtvReciteAccompanyDialog ktvReciteAccompanyDialog = new KtvReciteAccompanyDialog(String.valueOf(item.getId()),item.getTitle(), item.getSinger(), item.getContent(),position);
                        ktvReciteAccompanyDialog.setIUpdateAcItem(SearchReciteFragment.this::UpdateItem);
                        ktvReciteAccompanyDialog.show(getChildFragmentManager(), ktvReciteAccompanyDialog.getTag());
                    } else {
                        if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) { //控点
                            KtvReciteAccompanyDialog ktvReciteAccompanyDialog = new KtvReciteAccompanyDialog(String.valueOf(item.getId()),item.getTitle(), item.getSinger(), item.getContent(),position);
                            ktvReciteAccompanyDialog.setIUpdateAcItem(SearchReciteFragment.this::UpdateItem);
                            ktvReciteAccompanyDialog.show(getChildFragmentManager(), ktvReciteAccompanyDialog.getTag());
                        } else {
                            ToastUtil.showCenterToast("房主设置了点歌权限，您暂时无法点歌");
                        }
                    }
                }
            }
        });
    }

    private void initRv() {
        RecyclerView recyclerView = view.findViewById(R.id.recite_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchKtvReciteAdapter = new SearchKtvReciteAdapter(R.layout.item_search_ktv_accompany);
        recyclerView.setAdapter(searchKtvReciteAdapter);
        refreshLayout = view.findViewById(R.id.twink_Refresh);
        // The empty view is inflated once and reused for every empty first page.
        emptyLayout = getLayoutInflater().inflate(R.layout.item_empty, null);
        TextView tv_empty = emptyLayout.findViewById(R.id.empty_tv);
        tv_empty.setText("未搜索到相关朗诵");
    }

    public void initData(String musicName) {
        mKeyWord = musicName;
        // An empty or null keyword is still stored, but no request is sent and the handler gets no
        // message.
        if (!TextUtils.isEmpty(musicName)) {
            SongRecordModel songRecordModel = new SongRecordModel();
            songRecordModel.searchRecite(new Callback<SearchMusicList>() {
                @Override
                public void onResponse(Call<SearchMusicList> call, Response<SearchMusicList> response) {
                    boolean hasData = null != response && null != response.body() && null != response.body().getData() && response.body().getData().size() > 0;
                    if (hasData) {
                        List<SearchMusicList.DataBean> data = response.body().getData();
                        List<SearchMusicList.DataBean> newData = setSaveStatus(data);
                        // For later pages, rows are appended to the adapter's list and the whole
                        // list is redrawn. Page 1 replaces the data through setNewInstance.
                        if (page > 1) {
                            searchKtvReciteAdapter.getData().addAll(newData);
                            searchKtvReciteAdapter.notifyDataSetChanged();
                        } else {
                            searchKtvReciteAdapter.setNewInstance(newData);
                        }
                        page++;
                    } else if (page == 1) {
                        if (null != searchKtvReciteAdapter.getData() && searchKtvReciteAdapter.getData().size() > 0) {
                            searchKtvReciteAdapter.getData().clear();
                            searchKtvReciteAdapter.notifyDataSetChanged();
                        }
                        searchKtvReciteAdapter.setEmptyView(emptyLayout);
                        Toast.makeText(getActivity(), "未搜索到相关朗诵", Toast.LENGTH_SHORT).show();
                    }
                    endRefresh();
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(Call<SearchMusicList> call, Throwable t) {
                    endRefresh();
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(0);
                    }
                }
            }, StringUtils.getStr(musicName), page);
        }
    }

    private List<SearchMusicList.DataBean> setSaveStatus(List<SearchMusicList.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            // The id is converted to a string to look it up in the order manager. Rows are only
            // ever set to selected here, never cleared, and the same list is mutated and returned.
            boolean songOrdered = KTVRoomOrderSongManager.getInstance().isSongOrdered(String.valueOf(data.get(i).getId()));
            if (songOrdered) {
                data.get(i).setSelect(true);
                Log.e(TAG, "已点搜索:============");
            }
        }
        return data;
    }

    private void endRefresh() {
        // Each flag is cleared once its spinner is finished, so a later initData call without a
        // gesture finishes nothing.
        if (isRefresh) {
            refreshLayout.finishRefresh();
            isRefresh = false;
        }
        if (isLoadMore) {
            isLoadMore = false;
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void UpdateItem(boolean isPublish, int position) {
        // Clears the first row that is marked selected but is no longer ordered, then stops. For
        // example, if row 1 is marked but no longer ordered and position is 3, row 1 is cleared,
        // row 3 is marked, and both are redrawn.
        List<SearchMusicList.DataBean> data = searchKtvReciteAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect() && !KTVRoomOrderSongManager.getInstance().isSongOrdered(String.valueOf(data.get(i).getId()))) {
                data.get(i).setSelect(false);
                searchKtvReciteAdapter.notifyItemChanged(i);
                break;
            }
        }
        // The row at position is always redrawn, even if it was already selected.
        SearchMusicList.DataBean itemBean = searchKtvReciteAdapter.getItem(position);
        if (!itemBean.isSelect()) {
            itemBean.setSelect(true);
        }
        searchKtvReciteAdapter.notifyItemChanged(position);
    }

    public void setICloseDialog(ICloseDialog iCloseDialog) {
        this.iCloseDialog = iCloseDialog;
    }

    public ICloseDialog iCloseDialog;

    public interface ICloseDialog {
        void close();
    }
}
