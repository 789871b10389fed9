/*
 * Lists the users online in the room and acts on taps. Tapping another user opens a
 * UserInfoDialog, whose two stage-down actions are handed to the DoUserUnderStage callback. The
 * on-stage button invites that user to a seat when fewer than eight users outside mic indices 8
 * and 9 are counted. The list is fetched on resume while still empty and again on pull-to-refresh;
 * load-more is off, so only page 1 is requested. The host has to set the callback through
 * setUnderStage before a dialog action fires.
 */
package com.mellavio.plugin.songroom.ktvroom.fragment;

import android.os.Bundle;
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
import com.mellavio.plugin.songroom.custom.UserInfoDialog;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.UserListAdapter;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OnlineUserFragment extends Fragment {
    /**
     * Read from the "type" argument and passed to the adapter as its click type.
     */
    private int type;
    private int page = 1;
    private SmartRefreshLayout mRefreshLayout;
    private UserListAdapter mAdapter;
    /**
     * Implemented by the host to take a user off stage; both stage-down actions of the dialog end
     * here.
     */
    public interface DoUserUnderStage{
        void underStage(UserInfo user);
    }
    public DoUserUnderStage mUnderStage;

    public void setUnderStage(DoUserUnderStage mUnderStage) {
        this.mUnderStage = mUnderStage;
    }

    public static OnlineUserFragment newInstance(int type) {
        OnlineUserFragment onlineUserFragment = new OnlineUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        onlineUserFragment.setArguments(bundle);
        return onlineUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The 1 is passed to UserListAdapter as it stands.
        mAdapter = new UserListAdapter(1);
        mAdapter.setClickType(type);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            load();
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A second tap in quick succession is ignored, so the dialog is not opened twice.
            if (CheckDoubleClick.isFastDoubleClick()) return;

            UserInfo userInfo = mAdapter.getData().get(position);
            // Compares the row's user id with the current user's, so tapping one's own row opens
            // nothing.
            if (userInfo.getUserID() != RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
                // 如果点击的是自己不弹窗
                UserInfoDialog userInfoDialog = new UserInfoDialog(userInfo);
                userInfoDialog.setUserStatus(new UserInfoDialog.UserStatus() {
                    @Override
                    public void setUserUnStage(UserInfo info) {//申请下麦
                        mUnderStage.underStage(info);
                    }

                    @Override
                    public void setUserUnHost(UserInfo info) {//房主申请下麦
                        mUnderStage.underStage(info);
                    }

                    @Override
                    public void setFollowedStatus(int followed) {

                    }
                });
                userInfoDialog.show(getChildFragmentManager(), userInfoDialog.getTag());
            }
        });

        mAdapter.addChildClickViewIds(R.id.btn_on_stage);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_on_stage) {
                if (CheckDoubleClick.isFastDoubleClick()) return;

                // a copy: the seats are only counted, the live map stays whole
                HashMap<Long, UserInfo> map = new HashMap<>(RoomUserHelper.getInstance().getUserModelMap());
                //过滤掉麦位8、9
                if (map != null && map.size() > 0) {
                    // The iterator's remove is used because removing through the map while looping
                    // over it would throw ConcurrentModificationException.
                    Iterator<Map.Entry<Long, UserInfo>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Long, UserInfo> entry = it.next();
                        UserInfo info = entry.getValue();
                        // Users on mic index 8 or 9 are not counted toward the seat limit.
                        int micIndex = info.getMicIndex();

                        if (micIndex == 8 || micIndex == 9)
                            it.remove();
                    }
                }

                if (map != null) {
                    // Example: nine users in the copy, two of them on indices 8 and 9, leaves
                    // seven, which is under eight, so the invite goes out; eight or more counted
                    // users shows the full toast.
                    if (map.size() < 8) {
                        // The invite targets the tapped row's user; a result of 0 confirms it with
                        // a toast, and other results show nothing.
                        RoomMessageManager.getInstance().sendInviteMessage(mAdapter.getData().get(position), 2, result -> {
                            if (result == 0) {
                                ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                            }
                        });
                    } else {
                        ToastUtil.showCenterToast("当前麦位已满");
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while the list is empty, so coming back to the fragment keeps the rows
        // already shown.
        if (mAdapter != null && mAdapter.getData().size() == 0) {
            load();
        }
    }

    public void load() {
        // The response code is not checked. Only a page-1 response is handled: it ends the refresh
        // spinner and replaces the rows when the list is non-empty, while an empty list leaves the
        // old rows in place.
        RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), page, (code, attendeeList) -> {
            if (page == 1) {
                if (mRefreshLayout != null) mRefreshLayout.finishRefresh();

                if (attendeeList.getAttendeeList() != null && attendeeList.getAttendeeList().size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.setNewInstance(attendeeList.getAttendeeList());
                    }
                }
            }
        });
    }
}
