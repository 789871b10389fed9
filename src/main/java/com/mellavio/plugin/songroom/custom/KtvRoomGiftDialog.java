/*
 * Shows the current KTV room's gift records as a paged bottom-sheet list, fetched from
 * KtvModel.getGiftRecord with the room id from KTVRoomManager. initView sets up the RecyclerView
 * and the adapter's load-more module, then requests page 1. Each later scroll near the end
 * requests the next page through the shared page field. The callback replaces the list on page 1,
 * swaps in the empty layout when page 1 has no rows, appends later pages, and stops paging once a
 * page returns fewer than 10 rows.
 */
package com.mellavio.plugin.songroom.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomGiftAdapter;
import com.mellavio.plugin.songroom.model.GiftItemBean;
import com.mellavio.plugin.songroom.net.KtvModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KtvRoomGiftDialog extends BaseBottomSheetDialogFragment {

    private RecyclerView giftRecycler;
    private RoomGiftAdapter roomGiftAdapter;
    private LinearLayout emptyLayout;
    /**
     * Next page to request, 1-based; it is raised before each load-more and lowered again when
     * that request fails.
     */
    private int page=1;
    /**
     * Set only by the one-argument constructor; initView passes it to the layout manager.
     */
    private Context mContext;
    public KtvRoomGiftDialog(){
    }
    public KtvRoomGiftDialog(Context context){
        super();
        mContext=context;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.dialog_gift_ktv;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setHeight(450);
        setShowHeight(true);
        emptyLayout=rootView.findViewById(R.id.emptyLayout);
        giftRecycler=rootView.findViewById(R.id.gift_recycler);
        giftRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        roomGiftAdapter=new RoomGiftAdapter();
        giftRecycler.setAdapter(roomGiftAdapter);
        roomGiftAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Starts the next page request while six rows are still left below the visible ones.
        roomGiftAdapter.getLoadMoreModule().setPreLoadNumber(6);
        roomGiftAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Pre-increment updates the field first, so the first load-more asks for page 2.
            loadData(++page);
        });
        loadData(page);
    }

    //刷新礼物列表
    public void loadData(int page){
        KtvModel model=new KtvModel();
        model.getGiftRecord(new Callback<GiftItemBean>() {
            @Override
            public void onResponse(Call<GiftItemBean> call, Response<GiftItemBean> response) {
                GiftItemBean bean=response.body();
                // A null body or null data list leaves the list and the load-more state untouched.
                if (bean==null||bean.getData()== null)return;
                // This is the method parameter, which shadows the field, so it is the page this
                // response belongs to.
                if (page==1){
                    if (bean.getData().size()==0){
                        emptyLayout.setVisibility(View.VISIBLE);
                        giftRecycler.setVisibility(View.GONE);
                    }else {
                        emptyLayout.setVisibility(View.GONE);
                        giftRecycler.setVisibility(View.VISIBLE);
                        roomGiftAdapter.setNewInstance(bean.getData());
                    }
                }else {
                    roomGiftAdapter.addData(bean.getData());
                }
                // Ten is taken as a full page: a reply of 7 rows ends paging for good, while 10
                // rows allows another request.
                if (bean.getData().size()<10){
                    roomGiftAdapter.getLoadMoreModule().loadMoreEnd();
                }else {
                    roomGiftAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<GiftItemBean> call, Throwable t) {
                // A failed page 1 changes nothing; a failed later page rolls the field back so the
                // retry asks for the same page again.
                if (page>1){
                    KtvRoomGiftDialog.this.page--;
                    roomGiftAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        },KTVRoomManager.getInstance().getRoomInfo().getRoomId(),page);
    }
}
