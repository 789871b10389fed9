/*
 * Bottom-sheet list of online room users in which each row's invite button passes that row's
 * UserInfo to OnInviteListener. initView builds the RecyclerView and adapter and then calls
 * loadData, which requests the online list for the current user and gives the returned attendee
 * list to the adapter.
 */
package com.mellavio.plugin.songroom.custom;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.UserListInviteAdapter;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;

public class InviteHostDialog extends BaseBottomSheetDialogFragment {
    private final OnInviteListener onInviteListener;
    private UserListInviteAdapter mAdapter;

    public InviteHostDialog() {
        // The no-argument form delegates with a null listener, so the field stays final in both
        // constructors.
        this(null);
    }

    public InviteHostDialog(OnInviteListener onInviteListener) {
        this.onInviteListener = onInviteListener;
    }
    public interface OnInviteListener {
        void onInvite(UserInfo userInfo);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_user_invite;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RecyclerView rvUserList = rootView.findViewById(R.id.rvList);
        rvUserList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserListInviteAdapter();
        // Only taps on a row's btn_invite child reach the handler below, and position indexes the
        // adapter's current data.
        mAdapter.addChildClickViewIds(R.id.btn_invite);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    UserInfo userInfo = mAdapter.getData().get(position);
                    onInviteListener.onInvite(userInfo);
                }
        );
        rvUserList.setAdapter(mAdapter);


        loadData();
    }

    public void loadData() {
        // The callback writes into mAdapter, so loadData has to run after initView has created the
        // adapter.
        RoomAPI.getUserOnLineList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(),1,
                (code, data) -> mAdapter.addData(data.getAttendeeList()));
    }
}
