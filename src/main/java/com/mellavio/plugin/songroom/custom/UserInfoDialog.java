/*
 * Bottom-sheet dialog for one room member that shows the member's name, avatar and follow, fan and
 * work counts. For a viewer who is host or home owner it adds a grid of moderation actions chosen
 * from the member's seat and mute state. Counts and follow state come from network callbacks that
 * write into the dialog's views and into the shared userInfo object. Seat changes and follow
 * changes are passed back to the owner through the UserStatus callbacks, which are set after
 * construction and null-checked before each use. Every grid tap closes the dialog once its action
 * starts.
 */
package com.mellavio.plugin.songroom.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.FunctionItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.ISendResultCallback;
import com.mellavio.plugin.songroom.model.AddBlackList;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.IsAttention;
import com.mellavio.plugin.songroom.model.OperateUserBean;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.net.KtvModel;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息
 */
public class UserInfoDialog extends BaseBottomSheetDialogFragment {


    public static final String TAG = "UserDialog";

    /**
     * initView reads this object with no null check, so the no-argument constructor produces a
     * dialog that must not reach initView.
     */
    private final UserInfo userInfo;

    private TextView tvName;

    private ImageView ivAvatar;

    //关注
    private ImageView imgFollow;

    private TextView tvFollowed;
    private TextView tvFans;
    private TextView tvProduction;

    private RecyclerView mRecycler;

    /**
     * Set by the owner through setUserStatus; a null value makes remove-from-stage,
     * remove-from-host and follow-change notices do nothing.
     */
    public UserStatus userStatus;


    public UserInfoDialog() {
        this(null);
    }

    public UserInfoDialog(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getLayoutResId() {

        return R.layout.dialog_user_info;
    }


    /**
     * Looks up the views, hides the follow button when the member is the viewer, builds the action
     * grid only for a host or home owner, then fills name and avatar and starts the count request.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        tvName = rootView.findViewById(R.id.tv_name);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);

        imgFollow = rootView.findViewById(R.id.tv_follow);
        // setFollowView is started only when the member is someone else, so nobody requests their
        // own follow state.
        if (userInfo.getUserID() == RoomUserHelper.getInstance().getMyUserInfo().getUserID()) {
            imgFollow.setVisibility(View.GONE);
        } else {
            imgFollow.setVisibility(View.VISIBLE);
            setFollowView();
        }

        // The handler reads userInfo.isFollowed() at click time, so it acts on the latest value
        // written by setFollowView or by an earlier toggle.
        imgFollow.setOnClickListener(v -> {
            setFollowStatus(userInfo.isFollowed());
        });

        //关注
        tvFollowed = rootView.findViewById(R.id.user_tv_followed);
        //粉丝
        tvFans = rootView.findViewById(R.id.user_tv_vermicelli);
        //作品
        tvProduction = rootView.findViewById(R.id.user_tv_production);


        mRecycler = rootView.findViewById(R.id.function_recycler);
        // The grid is only for viewers who are host or home owner; other viewers get no actions
        // and initRecycler never runs.
        if (RoomUserHelper.getInstance().getMyUserInfo().isHost() || RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()) {
            mRecycler.setVisibility(View.VISIBLE);
            initRecycler();
        } else {
            mRecycler.setVisibility(View.GONE);
        }


        showKtvDialogView();
        requestData();
    }

    /**
     * 初始化功能区
     */
    private void initRecycler() {
        List<OperateUserBean> data = new ArrayList<>();

        //是否已在麦上 显示不同操作列表
        if (userInfo.isOnstage()) {
            // The first argument is the tag that the click switch in setItemClick matches on, so
            // each item here needs a tag with a case there.
            data.add(new OperateUserBean(1, "下麦", R.drawable.ic_off_stage_user));
            //判断是否为host
            if (userInfo.getMicIndex() != 9) {
                if (userInfo.getMic() == 1) {
                    //显示取消静音
                    data.add(new OperateUserBean(3, "取消静音", R.drawable.ic_mute_mic_user));
                } else {
                    //显示静音
                    data.add(new OperateUserBean(2, "静音", R.drawable.ic_mute_mic_user));
                }
            }

        } else {
            //显示邀请上麦
            data.add(new OperateUserBean(0, "邀请上麦", R.drawable.ic_on_stage_user));
        }
        //禁言
        data.add(new OperateUserBean(4, "禁言", R.drawable.ic_not_input_user));

        // Gathers the seat index of every user in the room, only to test whether anyone holds seat
        // 9.
        HashMap<Long, UserInfo> userMap = RoomUserHelper.getInstance().getUserModelMap();
        List<Integer> indexList = new ArrayList<>();
        if (userMap != null && userMap.size() > 0) {
            for (Map.Entry<Long, UserInfo> userInfoEntry : userMap.entrySet()) {
                UserInfo user = userInfoEntry.getValue();
                indexList.add(user.getMicIndex());
            }
        }
        // If seat 9 is free, the invite-to-seat-9 item appears only for members not on stage; if
        // it is taken, the remove-from-seat-9 item appears only for the member holding it, so a
        // member elsewhere while seat 9 is taken gets neither.
        if (!indexList.contains(9)) {
            if (!userInfo.isOnstage()) {
                //显示邀请主持人
                data.add(new OperateUserBean(5, "邀请主持席", R.drawable.ic_on_host_user));
            }
        } else {
            //判断是否为host
            if (userInfo.getMicIndex() == 9) {
                //显示撤出主持人
                data.add(new OperateUserBean(6, "撤出主持席", R.drawable.ic_un_host_user));
            }
        }

        // Blacklist and report are added for every member, after the seat-dependent items.
        data.add(new OperateUserBean(7, "加入黑名单", R.drawable.ic_add_black_user));
        data.add(new OperateUserBean(8, "举报", R.drawable.ic_report_user));

        FunctionItemAdapter functionItemAdapter = new FunctionItemAdapter();
        // Four columns, so with, for example, seven items the grid shows two rows.
        mRecycler.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecycler.setAdapter(functionItemAdapter);

        functionItemAdapter.setNewInstance(data);
        setItemClick(functionItemAdapter);
    }

    /**
     * 添加点击事件
     */
    private void setItemClick(FunctionItemAdapter functionItemAdapter) {
        // The item is read by its adapter position, but the action is chosen by its tag, because
        // which items exist and their order depend on the member's seat and mute state.
        functionItemAdapter.setOnItemClickListener((adapter, view, position) -> {
            OperateUserBean item = functionItemAdapter.getData().get(position);
            switch (item.getFunctionTag()) {
                case 0:
                    //邀请上麦
                    // A copy, so removing seats 8 and 9 below leaves the shared user map intact.
                    HashMap<Long, UserInfo> userMap = new HashMap<>(RoomUserHelper.getInstance().getUserModelMap());
                    //不计主持席和控麦位，检查麦位是否已满
                    if (userMap != null && userMap.size() > 0) {
                        Iterator<Map.Entry<Long, UserInfo>> iterator = userMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Long, UserInfo> entry = iterator.next();
                            UserInfo user = entry.getValue();
                            if (user.getMicIndex() == 8 || user.getMicIndex() == 9) {
                                iterator.remove();
                            }
                        }
                    }

                    if (userMap != null) {
                        // Users in seats 8 and 9 were dropped from the copy, so the limit counts
                        // only the other users in the map; for example, 10 users with one in seat
                        // 8 and one in seat 9 leave 8, which counts as full.
                        if (userMap.size() < 8) {
                            // Invite type 2 is used for a stage seat and type 1 for seat 9 in case
                            // 5; only a result code of 0 shows the success toast.
                            RoomMessageManager.getInstance().sendInviteMessage(userInfo, 2, resultCode -> {
                                if (resultCode == 0) {
                                    //成功
                                    ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                                }
                            });
                        } else {
                            ToastUtil.showCenterToast("当前麦位已满");
                        }
                    }
                    break;
                case 1:
                    //下麦
                    DialogUtil.commonDialog(mContext, new DialogInfo("确定将此用户下麦？", "将用户立刻从麦位上移除，上麦需要再次排队", "确定", "取消"), new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            if (userStatus != null) {
                                userStatus.setUserUnStage(userInfo);

                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    break;
                case 2:
                    //静音
                    DialogUtil.commonDialog(mContext, new DialogInfo("确定对此用户静音？", "在解除静音前，此用户在麦上将不可进行发声", "确定", "取消"), new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            // The second argument is 1 here and 2 in the unmute case; the result
                            // code is not checked.
                            RoomMessageManager.getInstance().changeUserMic(2, 1, userInfo, new ISendResultCallback() {
                                @Override
                                public void resultCallback(int code) {

                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case 3:
                    //取消静音
                    RoomMessageManager.getInstance().changeUserMic(2, 2, userInfo, new ISendResultCallback() {
                        @Override
                        public void resultCallback(int code) {

                        }
                    });
                    break;
                case 4:
                    //禁言
                    DialogUtil.commonDialog(mContext, new DialogInfo("确定对此用户禁言？", "在解除禁言前，此用户在房间内将不能发送评论消息", "确定", "取消"), new DialogUtil.OnClickTwoListener() {
                        @Override
                        public void onSure() {
                            bannedUser();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case 5:
                    //邀请主持人
                    RoomMessageManager.getInstance().sendInviteMessage(userInfo, 1, resultCode -> {
                        if (resultCode == 0) {
                            //成功
                            ToastUtil.showCenterToast("邀请成功，请勿重复点击");
                        }
                    });
                    break;
                case 6:
                    //撤出主持人
                    if (userStatus != null) {
                        userStatus.setUserUnHost(userInfo);
                    }
                    break;
                case 7:
                    addBlackList();
                    break;
                case 8:
                    reportUser();
                    break;
            }
            // Runs after every case, so the confirmation dialogs outlive this sheet and their
            // callbacks still use userInfo and userStatus after it is gone.
            dismiss();
        });
    }

    /**
     * Sends the room id and the member id as text; only a body code of 200 moves the member off
     * stage with a message, closes the dialog and shows a toast, and a failed call is ignored.
     */
    public void addBlackList() {
        new KtvModel().addBlackList(new Callback<AddBlackList>() {
            @Override
            public void onResponse(Call<AddBlackList> call, Response<AddBlackList> response) {
                if (response != null && response.body() != null) {
                    if (response.body().getCode() == 200) {
                        RoomMessageManager.getInstance().sendInviteOffStateMessage(userInfo);
                        dismiss();
                        ToastUtil.showCenterToast(userInfo.getNickName() + "成功加入黑名单");

                    }
                }
            }

            @Override
            public void onFailure(Call<AddBlackList> call, Throwable t) {
            }
        }, RoomUserHelper.getInstance().getMyUserInfo().getRoomId(), String.valueOf(userInfo.getUserID()));
    }

    private void showKtvDialogView() {
        if (userInfo != null) {
            tvName.setText(userInfo.getNickName());
            GlideImageLoader.getInstance().displayImageByAvatar(userInfo.getAvatar(), ivAvatar, getActivity());
        }

    }

    private void reportUser() {
        ToastUtil.showCenterToast("举报成功");
    }

    private void bannedUser() {
        ToastUtil.showCenterToast("禁言成功");
    }

    /**
     * Fills the three count fields from the response data; it runs when the dialog opens and again
     * after each successful follow toggle, so the fan count reflects the change. A failed call
     * leaves the fields as they are.
     */
    private void requestData() {
        new KtvModel().requestIsAttention(new Callback<IsAttention>() {
            @Override
            public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                if (response != null && response.body() != null) {
                    IsAttention body = response.body();

                    IsAttention.DataBean bean = body.getData();
                    tvFollowed.setText(String.valueOf(bean.getFollowCount()));
                    tvFans.setText(String.valueOf(bean.getFansCount()));
                    tvProduction.setText(String.valueOf(bean.getDrawCount()));

                }
            }

            @Override
            public void onFailure(Call<IsAttention> call, Throwable t) {
            }
        }, (int) userInfo.getUserID());
    }


    /**
     * Asks a second model for the viewer's follow state toward this member; a followed value of 1
     * shows the unfollow icon, any other value the follow icon.
     */
    private void setFollowView() {
        new SongRecordModel().requestIsAttention(new Callback<IsAttention>() {
            @Override
            public void onResponse(Call<IsAttention> call, Response<IsAttention> response) {
                if (response != null && response.body() != null) {
                    IsAttention body = response.body();
                    // The click handler decides follow or unfollow from userInfo, so it takes the
                    // server's state.
                    userInfo.setFollowed(body.getData().getFollowed());
                    imgFollow.setBackgroundResource((body.getData().getFollowed() == 1) ? R.drawable.ic_ktv_cancel_attention : R.drawable.ic_ktv_attention);
                }
            }

            @Override
            public void onFailure(Call<IsAttention> call, Throwable t) {
            }
        }, (int) userInfo.getUserID());
    }

    /**
     * A followed value of 0 sends a follow request and any other value sends an unfollow request,
     * so the button toggles on each tap.
     */
    private void setFollowStatus(int followed) {
        if (followed == 0) {
            new KtvModel().doFollowUser(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.body() != null) {
                        // The body is parsed as JSON text and only a code of 200 counts as
                        // success; a failed call or any other code leaves the flag and icon
                        // unchanged.
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        int code = jsonObject.getInteger("code");
                        if (code == 200) {
                            // The local flag, the icon and the owner's callback are updated in
                            // that order, all from the same new value of 1.
                            userInfo.setFollowed(1);
                            imgFollow.setBackgroundResource(R.drawable.ic_ktv_cancel_attention);
                            if (userStatus != null) {
                                userStatus.setFollowedStatus(userInfo.isFollowed());
                            }
                            requestData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            }, (int) userInfo.getUserID());
        } else {
            new KtvModel().doCancelFollowUser(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null && response.body() != null) {
                        JSONObject jsonObject = JSONObject.parseObject(response.body());
                        int code = jsonObject.getInteger("code");
                        if (code == 200) {
                            // Same steps as the follow path, with 0 so the button offers follow
                            // again.
                            userInfo.setFollowed(0);
                            imgFollow.setBackgroundResource(R.drawable.ic_ktv_attention);
                            if (userStatus != null) {
                                userStatus.setFollowedStatus(userInfo.isFollowed());
                            }
                            requestData();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            }, (int) userInfo.getUserID());
        }
    }


    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Implemented by the screen that opens the dialog, so that seat removals, host removals and
     * follow changes update the room outside this sheet.
     */
    public interface UserStatus {
        void setUserUnStage(UserInfo userInfo);

        void setUserUnHost(UserInfo userInfo);

        void setFollowedStatus(int followed);

    }

}
