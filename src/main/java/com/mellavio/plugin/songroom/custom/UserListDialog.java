/*
 * Builds a bottom-sheet dialog that shows the room's mic queue and its online users as pages of a
 * non-swipeable ViewPager2, switched by two title tabs. initView registers for EventBus and sets
 * the action button from the current user's state and the room's mic mode. It then chooses which
 * pages exist from clickType and the user's role, and binds them. The action button and the online
 * page's remove-from-mic request both go to the OnStageListener supplied by the host. An EventBus
 * event with pos 9005 refreshes the button text, the queue count and both pages, and the
 * subscription ends in onDestroy.
 */
package com.mellavio.plugin.songroom.custom;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.ktvroom.fragment.OnlineUserFragment;
import com.mellavio.plugin.songroom.ktvroom.fragment.WaiteListFragment;
import com.mellavio.plugin.songroom.model.MessageEvent;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.RoomAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户列表弹框
 */
public class UserListDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Title tab of the queue page; setRowCount replaces its text with the fetched count.
     */
    private TextView tvRowWheat;//排麦列表
    private TextView tvOnLineaUser;//在线用户
    private ViewPager2 mViewPager;
    private TextView doOnStage;
    private WaiteListFragment rowWheatFragment;
    private OnlineUserFragment onlineUserFragment;
    /**
     * Read only in initView: 1 shows just the online list, and any other value shows the queue
     * first. The no-argument constructor leaves it at 0.
     */
    private int clickType;//0排麦列表 1在线用户
    //点击上下麦事件
    private OnStageListener onStageListener;
    /**
     * Must be called before the action button or the online page's remove request is used, since
     * both call the listener without a null check.
     */
    public void setOnStageListener(OnStageListener onStageListener){
        this.onStageListener = onStageListener;
    }
    public UserListDialog(){
    }
    public UserListDialog(int clickType){
        this.clickType = clickType;
    }

    /**
     * onStage receives presses of the dialog's action button, and underStage receives the online
     * page's request to take the given user off the mic.
     */
    public interface OnStageListener {
        void onStage();
        void underStage(UserInfo userInfo);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_row_wheat;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setHeight(600);
        setShowHeight(true);
        tvRowWheat = rootView.findViewById(R.id.row_wheat_title);
        // Runs before the click listener is set, and the count text arrives later from an
        // asynchronous callback.
        setRowCount();
        tvRowWheat.setOnClickListener(this);
        tvOnLineaUser = rootView.findViewById(R.id.online_user_title);
        tvOnLineaUser.setOnClickListener(this);
        mViewPager = rootView.findViewById(R.id.view_pager);
        doOnStage = rootView.findViewById(R.id.do_on_stage);
        //普通用户
        if(!RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()){
            doOnStage.setVisibility(View.VISIBLE);
            //用户 在麦上
            if(RoomUserHelper.getInstance().getMyUserInfo().getOnstageState()==2){
                doOnStage.setText("下麦");
            }else{
                //判断房间上麦模式
                if(KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus()==1){
                    //用户不在麦上
                    if(RoomUserHelper.getInstance().getMyUserInfo().getWaitState()==2){
                        doOnStage.setText("取消排麦");
                    }else{
                        doOnStage.setText("上麦");
                    }
                }else{
                    if(RoomUserHelper.getInstance().getMyUserInfo().getWaitState()==2){
                        doOnStage.setText("取消排麦");
                    }else{
                        doOnStage.setText("排麦");
                    }
                }
            }
        }else{//房主 不显示下麦按钮
            doOnStage.setVisibility(View.GONE);
        }
        // The queue tab is highlighted by default, and the clickType 1 branch below highlights the
        // online tab instead.
        selectView(tvRowWheat);
        unSelectView(tvOnLineaUser);
        List<Fragment> fragmentList = new ArrayList<>();
        rowWheatFragment = WaiteListFragment.newInstance();
        onlineUserFragment = OnlineUserFragment.newInstance(clickType);
        // Passes the online page's request straight to the host listener.
        onlineUserFragment.setUnderStage(new OnlineUserFragment.DoUserUnderStage() {
            @Override
            public void underStage(UserInfo userInfo) {
                onStageListener.underStage(userInfo);
            }
        });
        // With clickType 1 the list holds one page, the online list, at index 0. Otherwise the
        // queue is at index 0, and the online list is added at index 1 only for the owner or a
        // host. Other users get a single page and a hidden online tab.
        if(clickType==1){
            tvRowWheat.setVisibility(View.GONE);
            doOnStage.setVisibility(View.GONE);
            fragmentList.add(onlineUserFragment);
            selectView(tvOnLineaUser);
        }else{
            tvRowWheat.setVisibility(View.VISIBLE);
            if(!RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()){
                doOnStage.setVisibility(View.VISIBLE);
            }else{
                doOnStage.setVisibility(View.GONE);
            }
            fragmentList.add(rowWheatFragment);
            if(RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()
                    || RoomUserHelper.getInstance().getMyUserInfo().isHost()) {
                fragmentList.add(onlineUserFragment);
                tvOnLineaUser.setVisibility(View.VISIBLE);
            }else{
                tvOnLineaUser.setVisibility(View.GONE);
            }
        }
        // Debounced so that a rapid double tap calls onStage once.
        ClickUtils.applySingleDebouncing(doOnStage,v->onStageListener.onStage());
        // Pages change only through the tab clicks, which keeps the tab highlight and the shown
        // page in step.
        mViewPager.setUserInputEnabled(false);//设置不能滑动
        if(getActivity()!=null){
             // The adapter is tied to this dialog and hands out the prebuilt fragments by index,
             // so the page order is the order in which they were added to fragmentList.
             FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(UserListDialog.this) {
                @NonNull
                @Override
                public Fragment createFragment(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getItemCount() {
                    return fragmentList.size();
                }
            };
            mViewPager.setAdapter(fragmentStateAdapter);
        }
    }
    private void selectView(TextView textView){
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2B2B2B));
        textView.setTypeface(null, Typeface.BOLD); //加粗字体
    }
    private void unSelectView(TextView textView){
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_8B8B8B));
        textView.setTypeface(null, Typeface.NORMAL); //普通字体
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.row_wheat_title) {
            rowWheatList();
        } else if (id == R.id.online_user_title) {
            onlineUserList();
        }
    }

    //在线列表
    private void onlineUserList() {
        selectView(tvOnLineaUser);
        unSelectView(tvRowWheat);
        // Index 1 is the online page in the two-page layout, the one built for an owner or host
        // when clickType is not 1.
        mViewPager.setCurrentItem(1);
    }

    //排麦列表
    private void rowWheatList() {
        selectView(tvRowWheat);
        unSelectView(tvOnLineaUser);
        mViewPager.setCurrentItem(0);
    }

    //获取排麦列表人数
    private void setRowCount() {
        // Requests page 1 of the queue for the current user's ID. The callback uses the attendee
        // list's size: 3 entries give "排麦列表(3)", and a null or empty list gives "排麦列表(0)". The
        // code value is not checked.
        RoomAPI.getUserRowList(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), 1, (code, data) -> {
            if(data.getAttendeeList()!=null && data.getAttendeeList().size()>0) {
                tvRowWheat.setText("排麦列表("+data.getAttendeeList().size()+")");
            }else {
                tvRowWheat.setText("排麦列表("+0+")");
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a destroyed dialog receives no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe
    public void getEventMessage(MessageEvent event) {
        // Events with any other pos value are ignored.
        if(event.pos==9005){
            // The text is updated only while the button is shown, so owners and clickType 1
            // dialogs skip this step.
            if(doOnStage!=null && doOnStage.getVisibility()== View.VISIBLE) {
                //判断用户是否在麦上
                if(RoomUserHelper.getInstance().getMyUserInfo().getOnstageState()==2){//2 表示已在麦上
                    doOnStage.setText("下麦");
                }else{
                    //判断房间上麦模式
                    if(KTVRoomManager.getInstance().getRoomInfo().getOnStageStatus()==1){
                        if(RoomUserHelper.getInstance().getMyUserInfo().getWaitState()==2){
                            doOnStage.setText("取消排麦");
                        }else{
                            doOnStage.setText("上麦");
                        }
                    }else{
                        if(RoomUserHelper.getInstance().getMyUserInfo().getWaitState()==2){
                            doOnStage.setText("取消排麦");
                        }else{
                            doOnStage.setText("排麦");
                        }
                    }
                }
            }
            // The queue count is fetched again together with the reload of the queue page.
            if(rowWheatFragment!=null){
                rowWheatFragment.load();
                setRowCount();
            }
            if(onlineUserFragment!=null){
                onlineUserFragment.load();
            }
        }
    }
}
