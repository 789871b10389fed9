/*
 * Shows a room's blacklist as a paged list and lets the user remove people from it. queryBlackList
 * fetches pages for the roomId intent extra and reads the shared page field: pull-to-refresh and
 * each successful removal reset it to 1, and the adapter's load-more increments it. A first page
 * replaces the list, or if it is empty, swaps the list for the tvBlack message; later pages are
 * appended. onResume starts the initial load whenever the adapter holds no rows.
 */
package com.mellavio.plugin.songroom.ktvroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.adapter.BlackListAdapter;
import com.mellavio.plugin.songroom.model.CheckBlackList;
import com.mellavio.plugin.songroom.model.RemoveBlackList;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomBlackListActivity extends Activity {
    private BlackListAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    private TextView tvBlack;
    /**
     * Next page to request, starting at 1; changed by refresh, load-more, removal and the failure
     * rollback.
     */
    private int page = 1;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.top_title));
        findViewById(R.id.iv_back).setOnClickListener(it -> finish());
        this.tvBlack = findViewById(R.id.tv_black);
        this.mRefresh = findViewById(R.id.srl_main_Refresh);
        RecyclerView rv = findViewById(R.id.rv_black_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        this.mAdapter = new BlackListAdapter();
        rv.setAdapter(this.mAdapter);
        // Paging is driven by the adapter's load-more module, so the refresh layout handles only
        // pull-to-refresh.
        this.mRefresh.setEnableLoadMore(false);
        this.mRefresh.setOnRefreshListener(refreshLayout -> {
            this.page = 1;
            queryBlackList();
        });
        this.mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Asks for the next page once scrolling comes within 9 rows of the end, so the user rarely
        // waits at the bottom.
        this.mAdapter.getLoadMoreModule().setPreLoadNumber(9);
        this.mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The page is incremented before the request is sent; if the request fails, onFailure
            // rolls it back.
            this.page++;
            queryBlackList();
        });
        this.mAdapter.addChildClickViewIds(R.id.black_tv_cancel);
        this.mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes the adapter's data list; the entry supplies the room id and the
            // blacklisted user's id for the removal call.
            CheckBlackList.DataBean dataBean = this.mAdapter.getData().get(position);
            removeBlackList(String.valueOf(dataBean.getRoomId()), String.valueOf(dataBean.getUser().getRrjUserId()));
        });
    }

    private void removeBlackList(String roomId, String userId) {
        new KtvModel().removeBlackList(new Callback<RemoveBlackList>() {
            @Override
            public void onResponse(Call<RemoveBlackList> call, Response<RemoveBlackList> response) {
                // Only a body with code 200 counts as success; other codes and network failures
                // leave the list unchanged.
                if (response.body() != null && response.body().getCode() == 200) {
                    ToastUtil.showShortToast("移除成功");
                    // Reloading from page 1 replaces the whole list through setNewInstance; if the
                    // removed user was the last entry, the empty first page shows tvBlack instead.
                    RoomBlackListActivity.this.page = 1;
                    RoomBlackListActivity.this.queryBlackList();
                }
            }

            @Override
            public void onFailure(Call<RemoveBlackList> call, Throwable t) {
            }
        }, roomId, userId);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // mAdapter is set in onCreate, so this runs the first load on initial display and reloads
        // whenever the list is empty on return.
        if (this.mAdapter != null && this.mAdapter.getData().size() == 0) {
            queryBlackList();
        }
    }

    private void queryBlackList() {
        // Records which page this request is for, because page can change before the callback
        // arrives; the branches below test requestPage, not page.
        final int requestPage = this.page;
        new KtvModel().checkBlackList(new Callback<CheckBlackList>() {
            @Override
            public void onResponse(Call<CheckBlackList> call, Response<CheckBlackList> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    // An empty first page shows tvBlack and hides the list. An empty later page
                    // ends load-more.
                    if (response.body().getData().size() != 0) {
                        if (requestPage == 1) {
                            RoomBlackListActivity.this.tvBlack.setVisibility(View.GONE);
                            RoomBlackListActivity.this.mRefresh.setVisibility(View.VISIBLE);
                            RoomBlackListActivity.this.mAdapter.setNewInstance(response.body().getData());
                            RoomBlackListActivity.this.mRefresh.finishRefresh();
                        } else {
                            RoomBlackListActivity.this.mAdapter.addData(response.body().getData());
                        }
                        // A page with fewer than 10 entries is the last one
                        if (response.body().getData().size() < 10) {
                            RoomBlackListActivity.this.mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            RoomBlackListActivity.this.mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    } else if (requestPage == 1) {
                        RoomBlackListActivity.this.tvBlack.setVisibility(View.VISIBLE);
                        RoomBlackListActivity.this.mRefresh.setVisibility(View.GONE);
                    } else {
                        RoomBlackListActivity.this.mAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckBlackList> call, Throwable t) {
                // A failed first page ends the refresh animation as unsuccessful and keeps the
                // rows already shown.
                if (requestPage == 1) {
                    RoomBlackListActivity.this.mRefresh.finishRefresh(false);
                } else {
                    // Rolls back only if no other request has moved page in the meantime, so the
                    // next load-more retries the same page: for example, page 3 fails, page
                    // returns to 2, and the next scroll increments it back to 3.
                    if (RoomBlackListActivity.this.page == requestPage) {
                        RoomBlackListActivity.this.page = requestPage - 1;
                    }
                    RoomBlackListActivity.this.mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        }, getIntent().getStringExtra("roomId"), this.page);
    }
}
