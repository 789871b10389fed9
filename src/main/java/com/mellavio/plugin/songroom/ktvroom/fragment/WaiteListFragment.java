/*
 * Shows the room's waiting queue from RoomAPI.getUserRowList, with pull-to-refresh and no
 * load-more. Each row has an on-stage button that invites the user when a seat is free, and a
 * change-position button that sends a row-status call. Tapping a row opens a cancel dialog, but
 * only for the room owner, a host, or the user in that row. The list loads on resume when empty
 * and on each refresh.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.WaiteListAdapter;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WaiteListFragment extends Fragment {


    private RecyclerView mRecyclerView;

    private WaiteListAdapter mAdapter;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Sent with each request. It is only ever set to 1 here, and load acts only on page-1
     * responses.
     */
    private int page = 1;

    private TextView tvEmpty;

    public static WaiteListFragment newInstance() {
        return new WaiteListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvEmpty = view.findViewById(R.id.tv_empty);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new WaiteListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // With load-more off, the only reloads come from refresh and onResume.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            load();
        });
        // Only these two ids trigger the child-click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_on_stage, R.id.change_position);
        mAdapter.setOnItemChildClickListener((adapter, itemView, position) -> {
            if (itemView.getId() == R.id.btn_on_stage) {
                // a copy: the seats are only counted, the live map stays whole
                HashMap<Long, UserInfo> userList = new HashMap<>(RoomUserHelper.getInstance().getUserModelMap());
                // users on mic index 8 or 9 are not counted as occupying a seat
                if (userList != null && userList.size() > 0) {
                    // Entries are removed through the iterator, because removing from the map
                    // during iteration would throw ConcurrentModificationException.
                    Iterator<Map.Entry<Long, UserInfo>> iterator = userList.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Long, UserInfo> entry = iterator.next();
                        UserInfo entity = entry.getValue();
                        int seatId = entity.getMicIndex();
                        if (seatId == 8 || seatId == 9) {
                            iterator.remove();
                        }
                    }
                }
                if (userList != null) {
                    // Example: 9 users, of whom two sit on mic 8 and 9, leave 7 counted, which is
                    // under 8, so the invite goes out; 8 counted users give the seats-full toast
                    // instead.
                    if (userList.size() < 8) {
                        // Invites the row's user with type 2; a result of 0 shows the success
                        // toast, and any other result shows nothing.
                        RoomMessageManager.getInstance().sendInviteMessage(mAdapter.getData().get(position), 2,
                                result -> {
                                    if (result == 0) {
                                        ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                                    }
                                });
                    } else {
                        ToastUtil.showCenterToast("当前麦位已满");
                    }
                }

            }
            else if (itemView.getId() == R.id.change_position) {
                // Sends row status 3 with the current user's id and the row user's id.
                KTVRoomManager.getInstance().doRowStatus(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), mAdapter.getData().get(position).getUserID(), 3);
            }
        });

        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // The cancel dialog is shown to the room owner, a host, or the user whose row was
            // tapped; others get no response.
            if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() || RoomUserHelper.getInstance().getMyUserInfo().isHost()
                    || RoomUserHelper.getInstance().getMyUserInfo().getUserID() == mAdapter.getData().get(position).getUserID()) {
                // The dialog returns the position, and the user is read from the adapter again at
                // confirm time, so it uses the list as it is then; it sends row status 1.
                DialogUtil.showCancelDialog(getContext(), position,
                        cancelPosition -> KTVRoomManager.getInstance().doRowStatus(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), mAdapter.getData().get(cancelPosition).getUserID(), 1));
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the list is empty, so returning to the screen does not refetch a filled
        // list; mAdapter is null before the view exists.
        if (mAdapter != null && mAdapter.getData().size() == 0) {
            load();
        }
    }

    public void load() {
        // Responses for pages other than 1 are ignored, so a request always refreshes the whole
        // list.
        RoomAPI.getUserRowList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), page, (code, data) -> {
            if (page == 1) {
                // These null checks let load run before initView has set the views.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                if (data.getAttendeeList() != null && data.getAttendeeList().size() > 0) {
                    if (mRefreshLayout != null && tvEmpty != null && mAdapter != null) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        // Replaces the whole adapter list with the response's attendees.
                        mAdapter.setNewInstance(data.getAttendeeList());

                    }
                } else if (mRefreshLayout != null && tvEmpty != null) {
                    // A null or empty attendee list shows the empty text and hides the list.
                    tvEmpty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
