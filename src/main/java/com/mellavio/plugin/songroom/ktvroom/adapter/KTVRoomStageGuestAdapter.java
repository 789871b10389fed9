/*
 * Binds a fixed grid of ten mic seats, where the list position is the mic index. guestList holds
 * each seat's UserInfo and mGuestDataList holds that seat's network and MSD data at the same
 * index. initUserList rebuilds every seat from RoomUserHelper's user map, and onUserStateChange
 * replaces one seat. Volume reports are merged into userVolumeMap and decide, at bind time,
 * whether a seat's talking animation runs. Network-quality and MSD updates change the matching
 * monitor entry, and tapping a seat's avatar reports its position and user to the registered
 * listener.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KTVRoomStageGuestAdapter extends RecyclerView.Adapter <KTVRoomStageGuestAdapter.GuestViewHolder> {
    /**
     * One entry per seat, indexed by mic index; seats with no user hold a freshly constructed
     * UserInfo so that every position can be bound.
     */
    private ArrayList<UserInfo> guestList = new ArrayList<>(10);
    private OnItemClickListener mOnItemClickListener;
    /**
     * Parallel to guestList: the update methods find a seat in guestList and then read or replace
     * the entry at the same index here.
     */
    private ArrayList<UserDataMonitorInfo> mGuestDataList = new ArrayList<>(10);// 数据监控的list
    /**
     * Keys are either the last five digits of a user id or the full id string; putAll in
     * onUserVolumeUpdated only adds or overwrites, so a user's last reported volume stays until
     * replaced.
     */
    private HashMap<String,Float> userVolumeMap=new HashMap<>();
    private boolean mIsShowDataMonitor;
    /**
     * Reassigned on every bind, so it only ever refers to the drawable of the most recently bound
     * holder.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Captured in onCreateViewHolder and later passed to the avatar loader in onBindViewHolder.
     */
    Context context;
    /**
     * Returns null when i is past the end of the list or when the seat's nickname is null or
     * empty, so callers can tell a filled seat from a placeholder by its name.
     */
    public UserInfo getItem(int i) {
        if (i < guestList.size()){
            UserInfo guest = guestList.get(i);
            if (!TextUtils.isEmpty(guest.getNickName()))
                return guest;
        }
        return null;
    }
    
    /**
     * Linear scan comparing user ids across all seats, placeholders included; returns true on the
     * first match.
     */
    public boolean isHostState(long userId){
        for (UserInfo userInfo:guestList){
            if (userInfo.getUserID()==userId)
                return true;
        }
        return false;
    }
    /**
     * Fills both lists with ten entries before any bind, so positions 0 to 9 can be read from both
     * lists from the start.
     */
    public  KTVRoomStageGuestAdapter(){
        mGuestDataList.clear();
        for (int i  = 0 ;i<10;i++){
            mGuestDataList.add(new UserDataMonitorInfo());
            guestList.add(new UserInfo());
        }
    }
    @NonNull
    @Override
    public GuestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context=parent.getContext();
        View view= LayoutInflater.from(context).inflate(R.layout.mic_item,parent,false);
        return new GuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuestViewHolder holder, int position) {
        // The same position indexes both lists, which is why every method that changes guestList
        // keeps it at ten entries.
        UserInfo stageGuestUserInfo = this.guestList.get(position);
        UserDataMonitorInfo userDataInfo=mGuestDataList.get(position);
        String nickName=stageGuestUserInfo.getNickName();
       
        // Any onstage state other than 2 is drawn as an empty seat with the seat label, e.g. "1号麦"
        // at position 0. The label is only shown; the stored UserInfo keeps its name.
        if (stageGuestUserInfo.getOnstageState() != 2){
            // UNKNOWN matches no case in setNetworkQuality, so that call below leaves the icon's
            // current image in place.
            userDataInfo.setNetworkQuality(NetworkQuality.UNKNOWN);
            holder.micIcon.setImageResource(R.drawable.ktv_on_stage);
            nickName=String.format(Locale.CHINA,"%d号麦",position+1);
        }else {
            GlideImageLoader.getInstance().displayImageByAvatar(stageGuestUserInfo.getAvatar(),holder.micIcon, this.context);
        }
        //显示上麦动画
        if (stageGuestUserInfo.isOnstage()) {
            holder.micTalking.setVisibility(View.VISIBLE);
        }else {
            holder.micTalking.setVisibility(View.GONE);
        }

        //隐藏网络质量图片
        if (!RoomUserHelper.getInstance().getMyUserInfo().isOnstage()){
            holder.networkQuality.setVisibility(View.GONE);
        } else{
            //显示网络质量
            if (stageGuestUserInfo.isOnstage())
                holder.networkQuality.setVisibility(View.VISIBLE);
            else
                holder.networkQuality.setVisibility(View.GONE);
        }
        setNetworkQuality(holder.networkQuality,userDataInfo.getNetworkQuality());
       
       
        //显示静音图片
        if (stageGuestUserInfo.getMic()==1)
            holder.muteIcon.setVisibility(View.VISIBLE);
        else
            holder.muteIcon.setVisibility(View.GONE);
       
        //显示昵称
        // The homeowner always gets the fixed label. Other names of 7 or more chars keep the first
        // 6 plus "...", so an 8-char name shows 6 chars and "...".
        if (stageGuestUserInfo.isHomeOwner()){
            holder.nickName.setText("房主");
        }else {
            if (nickName.length()>=7)
                nickName = nickName.substring(0,6)+"...";
                holder.nickName.setText(nickName);
        }
        //设置点击事件
        holder.micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener!=null)
                    mOnItemClickListener.onItemClick(position,stageGuestUserInfo);
            }
        });
        //设置说话动画
        mAnimationDrawable= (AnimationDrawable) holder.micTalking.getBackground();
        Float userVolume=findSoundLevelById(stageGuestUserInfo.getUserID());
        if (userVolume!=null) {
            
            if(userVolume >1&&stageGuestUserInfo.isMicOpen()){
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }else {
                mAnimationDrawable.stop();
                mAnimationDrawable.selectDrawable(0);
            }
        }else{
            mAnimationDrawable.stop();
            mAnimationDrawable.selectDrawable(0);
        }
       
    }
   
    /**
     * Looks up the five-digit suffix first, then the full id; for user 1234567 it tries "34567",
     * then "1234567". Ids with fewer than five digits always return null, so such seats never
     * animate.
     */
    private  Float findSoundLevelById(long userId) {
        //先匹配userId的后5位，再匹配完整userId
        String shortUserId=null;
        String fullUserId=String.valueOf(userId);
        if (fullUserId.length()<5){
            return null;
        }
        if (fullUserId.length()>=5)
            shortUserId=fullUserId.substring(fullUserId.length()-5,fullUserId.length());
        if (userVolumeMap.containsKey(shortUserId))
            return   userVolumeMap.get(shortUserId);
        else if (userVolumeMap.containsKey(fullUserId))
            return userVolumeMap.get(fullUserId);
       return null;
    }
    /**
     * Caches the five child views of the mic_item layout so that binding avoids repeated
     * findViewById calls.
     */
    static class GuestViewHolder extends RecyclerView.ViewHolder{
        private ImageView micIcon;
        private ImageView micTalking;
        private ImageView muteIcon;
        private TextView nickName;
        private ImageView networkQuality;
        public GuestViewHolder(@NonNull View itemView) {
            super(itemView);
            micIcon=itemView.findViewById(R.id.mic_icon);
            micTalking=itemView.findViewById(R.id.mic_talking);
            muteIcon=itemView.findViewById(R.id.mute_icon);
            nickName=itemView.findViewById(R.id.nick_name);
            networkQuality=itemView.findViewById(R.id.network_quality);
        }
    }
    
    public void setOnclickItemListner(OnItemClickListener onItemClickListener) {
        mOnItemClickListener=onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return guestList.size();
    }
    /**
     * Stops at the first seat whose id string equals userId. The new object takes over the old
     * entry's MSD before replacing it, so a value set by updateGuestMsd survives the update; only
     * that row is redrawn.
     */
    public void updateGuestPlayQuality(String userId, UserDataMonitorInfo playQuality) {
        for (int i = 0; i < guestList.size(); i++) {
            if (userId.equals(String.valueOf(guestList.get(i).getUserID()))){
                playQuality.setMsd(mGuestDataList.get(i).getMsd());
                mGuestDataList.set(i,playQuality);
                notifyItemChanged(i);
                break;
            }
        }
    }
    /**
     * Changes each entry in place to the same quality and redraws every row, so one quality is
     * shown for all seats, empty ones included.
     */
    public void updateGuestPlayQuality(NetworkQuality playQuality) {
        //直接全部更改为当前网络质量
        for (int i = 0; i < mGuestDataList.size(); i++) {
            UserDataMonitorInfo item = mGuestDataList.get(i);
            item.setNetworkQuality(playQuality);
            mGuestDataList.set(i,item);
            notifyItemChanged(i);
        }
    }
    /**
     * Updates every seat with a matching id but notifies nothing, so the new MSD appears only when
     * the row is next bound for another reason.
     */
    public void updateGuestMsd(long userId,long msd) {
        for (int i = 0; i < guestList.size(); i++) {
            if (userId==guestList.get(i).getUserID()){
                UserDataMonitorInfo item = mGuestDataList.get(i) ;
                item.setMsd(msd);
                mGuestDataList.set(i,item);
            }
        }
       
    }
    /**
     * Rebuilds ten placeholders, then places singers, the homeowner and hosts at their mic index.
     * Indexes of 10 or more are dropped. If two users share an index, the later one in map order
     * wins.
     */
    public void initUserList(){
        guestList.clear();
        for (int i = 0; i < 10; i++) {
            guestList.add(new UserInfo());
        }
        Map<Long, UserInfo> userModelMap=RoomUserHelper.getInstance().getUserModelMap();
        if (userModelMap!=null&&userModelMap.size()>0){
            for (Map.Entry<Long,UserInfo> entry:userModelMap.entrySet()){
                UserInfo userInfo=entry.getValue();
               if (userInfo.isSinging()||userInfo.isHomeOwner()||userInfo.isHost()){
                    if (userInfo.getMicIndex()<10)
                        this.guestList.set(userInfo.getMicIndex(),userInfo );
                }
            }
        }
        // A full refresh is used because any of the ten seats may have changed.
        notifyDataSetChanged();
    }
    
    /**
     * For each reported key, finds the first seat whose id ends with it and redraws that row only
     * if the mic is open. A key "34567" matches seat user 1234567, and a full-id key matches
     * because a string ends with itself.
     */
    public void onUserVolumeUpdated(HashMap<String, Float> volumeMap) {
        userVolumeMap.putAll(volumeMap);
        Set<String> userIds = volumeMap.keySet();
        for (String key:userIds){
            int index=indexOfStringUser(key);
            if (index>=0&&guestList.get(index).isMicOpen())
                notifyItemChanged(index);
        }
    }
    
 /**
  * Returns the index of the first seat whose decimal user id ends with the given string, or -1
  * when none do.
  */
 private   int indexOfStringUser(String shortUserId) {
        for (int i = 0; i < guestList.size(); i++) {
            UserInfo userInfo=guestList.get(i);
            String fullUserId=String.valueOf(userInfo.getUserID());
            if (fullUserId.endsWith(shortUserId)) {
                return i;
            }
        }
        return -1;
    }
    
    //用户信息更新
    public void onUserStateChange(UserInfo userInfo) {
        if (userInfo.getMicIndex()>=10)
            return;
        if (guestList.size() == 0) {
            for (int j = 0; j < 10; j++) {
                guestList.add(new UserInfo());
            }
        }
        guestList.set(userInfo.getMicIndex(), userInfo);
        notifyItemChanged(userInfo.getMicIndex());
    }
    
    
    
    /**
     * Triggers a full rebind only when the flag actually changes.
     */
    public void setDataMonitorShowStatus(boolean isShowDataMonitor){
        if (mIsShowDataMonitor!=isShowDataMonitor){
            mIsShowDataMonitor=isShowDataMonitor;
            notifyDataSetChanged();
        }
    }
    
    public interface OnItemClickListener{
        void onItemClick(int pos,UserInfo roomUser);
    }
    /**
     * Returns the first seat whose user is not onstage, so empty placeholders count as free; -1
     * when all seats are onstage.
     */
    public int indexOfMix() {
        for (int i = 0, micListSize = guestList.size(); i < micListSize; i++) {
            UserInfo roomUser = guestList.get(i);
            if (!roomUser.isOnstage()){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * A null quality returns early, and values with no case leave the view's current image
     * unchanged.
     */
    public static void setNetworkQuality(ImageView netWorkQualityView, NetworkQuality mNetWorkQuality) {
        if (mNetWorkQuality ==null)
        return;
        switch (mNetWorkQuality){
            case GRATE:
                netWorkQualityView.setImageResource(R.drawable.great_network);
                break;
            case FINE:
                netWorkQualityView.setImageResource(R.drawable.fine_network);
                break;
            case BAD:
                netWorkQualityView.setImageResource(R.drawable.bad_network);
                break;
        }
    }

    
}
