/*
 * Shows a paged list of recite items for the room id in the host activity's "id" extra, and lets
 * permitted users pick an accompaniment for an item. Each resume resets to page 1 and replaces the
 * list; pull-to-refresh does the same, and load-more appends the next page. Items already ordered
 * in KTVRoomOrderSongManager are marked selected when loaded. The accompaniment dialog calls back
 * UpdateItem to move the selection, and an EventBus event with pos 9003 clears the selection of
 * the item whose id is in its message.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.custom.KtvReciteAccompanyDialog;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ClickReciteAdapter;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.ReciteTypeList;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReciteKtvFragment extends Fragment implements KtvReciteAccompanyDialog.IUpdateAcItem {
    private View view;
    /**
     * Set only by the refresh and load-more gestures, so endRefresh ends just the animation a
     * gesture started; loads started from onResume set neither.
     */
    boolean isRefresh, isLoadMore;
    private SmartRefreshLayout refreshLayout;
    private ClickReciteAdapter clickReciteAdapter;
    /**
     * Next page to request; it moves forward only after a non-empty response, so an empty or
     * failed load asks for the same page again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ktv_fragment_recite, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs before onResume, so the adapter and listeners exist by the time
        // initData first fetches.
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initReciteRv();
        initReciteListener();
    }

    private void initData() {
        // The room id comes from the activity's intent, with 0 when the extra is absent.
        int id = getActivity().getIntent().getIntExtra("id", 0);
        page = 1;
        requestListData(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initReciteListener() {
        //点击朗读条目图标
        clickReciteAdapter.addChildClickViewIds(R.id.item_img_recite);
        clickReciteAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Home owners and hosts may always open the dialog; other users may only when the
            // room's song status is 1, and otherwise get the permission toast.
            if ((RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() || RoomUserHelper.getInstance().getMyUserInfo().isHost())) {
                ReciteTypeList.DataBean item = clickReciteAdapter.getItem(position);
                // Items already flagged selected open nothing, so an item cannot be picked twice
                // from the list.
                if (view.getId() == R.id.item_img_recite && item != null) {
                    // 弹出伴奏选择弹窗
                    if (!item.isSelect()) {
                        Log.e("朗读", "id=: " + item.getId());
                        // The row position travels with the dialog and comes back as currentPos in
                        // UpdateItem.
                        KtvReciteAccompanyDialog ktvReciteAccompanyDialog = new KtvReciteAccompanyDialog(String.valueOf(item.getId()), item.getTitle(), item.getSinger(),item.getContent(),position);
                        ktvReciteAccompanyDialog.setIUpdateAcItem(this);
                        ktvReciteAccompanyDialog.show(getChildFragmentManager(),ktvReciteAccompanyDialog.getTag());
                    }
                }
            } else {
                if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
                    ReciteTypeList.DataBean item = clickReciteAdapter.getItem(position);
                    if (view.getId() == R.id.item_img_recite && item != null) {
                        // 弹出伴奏选择弹窗
                        if (!item.isSelect()) {
                            Log.e("朗读", "id=: " + item.getId());
                            KtvReciteAccompanyDialog ktvReciteAccompanyDialog = new KtvReciteAccompanyDialog(String.valueOf(item.getId()), item.getTitle(), item.getSinger(),item.getContent(),position);
                            ktvReciteAccompanyDialog.setIUpdateAcItem(this);
                            ktvReciteAccompanyDialog.show(getChildFragmentManager(),ktvReciteAccompanyDialog.getTag());
                        }
                    }
                } else {
                    ToastUtil.showCenterToast("房主设置了点歌权限，您暂时无法点歌");
                }
            }
        });
    }

    private void initReciteRv() {
        RecyclerView reciteList = view.findViewById(R.id.recite_list_content);
        reciteList.setLayoutManager(new LinearLayoutManager(getActivity()));
        clickReciteAdapter = new ClickReciteAdapter(R.layout.item_ktv_recite);
        reciteList.setAdapter(clickReciteAdapter);

        refreshLayout = view.findViewById(R.id.twink_Refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Page is not reset here: it was already advanced after the last non-empty response,
            // so this fetches the following page.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                int id = getActivity().getIntent().getIntExtra("id", 0);
                requestListData(id);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                isRefresh = true;
                int id = getActivity().getIntent().getIntExtra("id", 0);
                requestListData(id);
            }
        });
    }

    private void requestListData(int id) {
        new SongRecordModel().requestReciteTypeList(new Callback<ReciteTypeList>() {
            @Override
            public void onResponse(Call<ReciteTypeList> call, Response<ReciteTypeList> response) {
                // The response counts as data only with a body holding a non-empty list; anything
                // else just ends the gesture.
                boolean isNotNull = response != null && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0;
                Log.e("朗读列表", "isNotNull:================" + isNotNull);
                if (isNotNull) {
                    List<ReciteTypeList.DataBean> data = response.body().getData();
                    // setSaveStatus marks the list in place and returns it, so saveList and data
                    // are the same list.
                    List<ReciteTypeList.DataBean> saveList = setSaveStatus(data);
                    if (page > 1) {
                        // Later pages are appended straight to the adapter's backing list, which
                        // is why notifyDataSetChanged must follow.
                        clickReciteAdapter.getData().addAll(saveList);
                        clickReciteAdapter.notifyDataSetChanged();
                    } else {
                        clickReciteAdapter.setNewInstance(data);
                    }
                    // Example: onResume loads page 1 and a non-empty reply makes page 2; the next
                    // load-more appends page 2 and makes page 3.
                    page++;
                }
                endRefresh();
            }

            @Override
            public void onFailure(Call<ReciteTypeList> call, Throwable t) {
                endRefresh();
            }

        }, id, page);
    }

    /**
     * Marks each item whose id, as a string, is already ordered; items that are not ordered keep
     * their current flag.
     */
    private List<ReciteTypeList.DataBean> setSaveStatus(List<ReciteTypeList.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            boolean songOrdered = KTVRoomOrderSongManager.getInstance().isSongOrdered(String.valueOf(data.get(i).getId()));
            if (songOrdered) {
                data.get(i).setSelect(true);
                Log.e("朗读列表", "已点:============");
            }
        }
        return data;
    }

    /**
     * Each flag is cleared after its finish call, so a later load not started by a gesture does
     * not end the animation again.
     */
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

    /**
     * Called back by the accompaniment dialog: it clears the first row that is still flagged
     * selected but no longer ordered, at most one per call because the loop stops at the first
     * match, then flags the row at currentPos.
     */
    @Override
    public void UpdateItem(boolean isSelect, int currentPos) {
        List<ReciteTypeList.DataBean> adapterList = clickReciteAdapter.getData();
        for (int i = 0; i < adapterList.size(); i++) {
            if (adapterList.get(i).isSelect() && !KTVRoomOrderSongManager.getInstance().isSongOrdered(String.valueOf(adapterList.get(i).getId()))) {
                adapterList.get(i).setSelect(false);
                clickReciteAdapter.notifyItemChanged(i);
                break;
            }
        }
        ReciteTypeList.DataBean item = clickReciteAdapter.getItem(currentPos);
        if (!item.isSelect()) item.setSelect(true);
        clickReciteAdapter.notifyItemChanged(currentPos);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getEventMessage(MessageEvent eventMessage) {
        // The message must hold the item's id as a decimal number, since Integer.parseInt throws
        // otherwise; only the first row with that id is cleared.
        if (eventMessage != null && eventMessage.getPos() == 9003) {
            List<ReciteTypeList.DataBean> adapterList = clickReciteAdapter.getData();
            for (int i = 0; i < adapterList.size(); i++) {
                if (adapterList.get(i).getId() == Integer.parseInt(eventMessage.getMsg())) {
                    clickReciteAdapter.getItem(i).setSelect(false);
                    clickReciteAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onActivityCreated so events stop reaching this fragment
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
