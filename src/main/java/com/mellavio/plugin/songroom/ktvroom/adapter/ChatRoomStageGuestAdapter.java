/*
 * Drives a ten-seat stage grid in which each position is a mic index: 0 to 7 use the common layout
 * and 8 and 9 the special one. guestList holds a UserInfo per seat and mGuestDataList holds that
 * seat's network quality and msd at the same index. RoomUserHelper fills the seats through
 * initUserList, and onUserStateChange updates them one at a time. Quality, msd and volume updates
 * find seats by user id and rebind only those rows. onBindViewHolder merges the seat's user, its
 * quality data and the stored volume with RoomSongHelper's current song to draw labels, badges and
 * the talking animation.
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

import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.plugin.R;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ChatRoomStageGuestAdapter extends RecyclerView.Adapter<ChatRoomStageGuestAdapter.GuestViewHolder> {

    /**
     * Seat list indexed by mic index; unfilled seats hold blank UserInfo placeholders so indexes 0
     * to 9 always exist.
     */
    private ArrayList<UserInfo> guestList = new ArrayList<>(10);
    /**
     * Kept parallel to guestList by index; initUserList rebuilds only guestList, so quality data
     * stays with the seat position, not with the user.
     */
    private ArrayList<UserDataMonitorInfo> mGuestDataList = new ArrayList<>(10);
    /**
     * Keys are user ids as strings, possibly only their last five digits; entries from every
     * update accumulate and are never removed here.
     */
    private HashMap<String, Float> userVolumeMap = new HashMap<>();

    private OnItemClickListener mOnItemClickListener;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Captured in onCreateViewHolder, which always runs before a bind, and used for avatar loading
     * in onBindViewHolder.
     */
    Context context;
    private int TYPE_COMMON = 1;
    private int TYPE_SPECIAL = 2;

    /**
     * Pre-fills both lists with ten entries so every seat position can be read before any user
     * data arrives.
     */
    public ChatRoomStageGuestAdapter() {
        mGuestDataList.clear();
        for (int i = 0; i < 10; i++) {
            mGuestDataList.add(new UserDataMonitorInfo());
            guestList.add(new UserInfo());
        }
    }

    /**
     * Returns null for positions past the list and for placeholder seats, which are told apart
     * from real users by an empty nickname.
     */
    public UserInfo getItem(int position) {
        if (position < guestList.size()) {
            UserInfo item = guestList.get(position);
            if (!TextUtils.isEmpty(item.getNickName())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = null;
        if (viewType == TYPE_COMMON) {
            view = LayoutInflater.from(context).inflate(R.layout.mic_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.mic_item_special, parent, false);
        }

        return new GuestViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 8 and 9 get the special layout, matching the two seats that get their own
        // labels and icon when empty.
        if (position < 8) {
            return TYPE_COMMON;
        } else {
            return TYPE_SPECIAL;
        }
    }

    @Override
    public void onBindViewHolder(GuestViewHolder holder, int position) {
        UserInfo itemInfo = guestList.get(position);
        UserDataMonitorInfo dataInfo = mGuestDataList.get(position);
        String nickName = itemInfo.getNickName();
        // Any state other than 2 counts as an empty seat, shown with the seat label. The label is
        // only shown; the stored UserInfo keeps its name.
        if (itemInfo.getOnstageState() != 2) {
            // Writes into the stored monitor info, so an empty seat's quality stays UNKNOWN until
            // the next quality update.
            dataInfo.setNetworkQuality(NetworkQuality.UNKNOWN);
            if (position == 8) {
                nickName = "房主";
                holder.micIcon.setImageResource(R.drawable.ic_chat_host);
            } else if (position == 9) {
                nickName = "主持人";
                holder.micIcon.setImageResource(R.drawable.ic_chat_host);
            } else {
                nickName = String.format(Locale.CHINA, "%d号麦", position + 1);
                holder.micIcon.setImageResource(R.drawable.ktv_on_stage);
            }
        } else {

            GlideImageLoader.getInstance().displayImageByAvatar(itemInfo.getAvatar(),holder.micIcon, context);
        }

        // The singer tag goes to whichever seat's user id equals the current song creator's; song
        // type 0 with the id "voice0song" gets the first label, other type 0 songs the second, any
        // other type the third.
        if (RoomSongHelper.getSongCreatorId() == itemInfo.getUserID()) {
            holder.singerTag.setVisibility(View.VISIBLE);
            if (RoomSongHelper.getSongType() == 0) {
                if (TextUtils.equals(RoomSongHelper.getSongId(), "voice0song")) {
                    holder.singerTag.setText("控麦中");
                } else {
                    holder.singerTag.setText("演唱中");
                }
            } else {
                holder.singerTag.setText("朗诵中");
            }
        } else {
            holder.singerTag.setVisibility(View.GONE);
        }

        if (itemInfo.isOnstage()) {
            holder.micTalking.setVisibility(View.VISIBLE);
        } else {
            holder.micTalking.setVisibility(View.GONE);
        }
        // The network badge is shown only when the local user is on stage and the seat's user is
        // too.
        if (!RoomUserHelper.getInstance().getMyUserInfo().isOnstage()) {
            holder.networkQuality.setVisibility(View.GONE);
        } else {
            if (itemInfo.isOnstage()) {
                holder.networkQuality.setVisibility(View.VISIBLE);
            } else {
                holder.networkQuality.setVisibility(View.GONE);
            }
        }
        // UNKNOWN hits the default branch of setNetworkQuality and leaves the image as it was.
        setNetworkQuality(holder.networkQuality, dataInfo.getNetworkQuality());
        if (itemInfo.getMic() == 1) {
            holder.muteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.muteIcon.setVisibility(View.GONE);
        }
        // The last position always gets the fixed label, overriding both the home-owner label and
        // the empty-seat label computed above.
        if (position == guestList.size() - 1) {
            holder.nickName.setText("主持人");
        } else {
            if (itemInfo.isHomeOwner()) {
                holder.nickName.setText("房主");
            } else {
                // Names longer than five characters are cut to five plus "...": "abcdef" becomes
                // "abcde...", "abcde" shows whole.
                if (nickName.length() > 5) {
                    holder.nickName.setText(nickName.substring(0, 5) + "...");
                } else {
                    holder.nickName.setText(nickName);
                }
            }
        }
        holder.micIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Placeholder seats are reported too, so the listener receives an empty
                    // UserInfo for unfilled seats.
                    mOnItemClickListener.onItemClick(position, itemInfo);
                }
            }
        });
        // The talking view's background must be an AnimationDrawable or this cast throws; the
        // field is reassigned on every bind, so it only holds the most recently bound row's
        // drawable.
        mAnimationDrawable = (AnimationDrawable) holder.micTalking.getBackground();
        Float soundLevel = findSoundLevelById(itemInfo.getUserID());
        // Animates only when the stored level is above 1 and the mic is open; otherwise the
        // animation stops and is reset to frame 0 so it does not rest on a mid-animation frame.
        if (soundLevel != null && soundLevel > 1 && itemInfo.isMicOpen()) {
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            mAnimationDrawable.stop();
            mAnimationDrawable.selectDrawable(0);
        }

    }

    /**
     * Looks up the last five digits first, then the full id: for id 1234567 it tries "34567" and
     * then "1234567". Ids of fewer than five digits always yield null.
     */
    private Float findSoundLevelById(long userId) {
        String userIdStr = String.valueOf(userId);
        if (userIdStr.length() < 5) {
            return null;
        }
        String preferKey = null;
        if (userIdStr.length() >= 5) {
            preferKey = userIdStr.substring(userIdStr.length() - 5, userIdStr.length());
        }
        if (userVolumeMap.containsKey(preferKey)) {
            return userVolumeMap.get(preferKey);
        }
        if (userVolumeMap.containsKey(userIdStr)) {
            return userVolumeMap.get(userIdStr);
        }
        return null;
    }

    public void setOnclickItemListner(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return guestList.size();
    }

    /**
     * Only the first seat whose id matches is updated; the old msd is copied into the incoming
     * data so a quality report does not erase it.
     */
    public void updateGuestPlayQuality(String userId, UserDataMonitorInfo qualityData) {
        for (int i = 0; i < guestList.size(); i++) {
            UserInfo userInfo = guestList.get(i);

            if (userId.equals(String.valueOf(userInfo.getUserID()))) {
                qualityData.setMsd(mGuestDataList.get(i).getMsd());
                mGuestDataList.set(i, qualityData);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Applies one quality value to all ten seats, occupied or not, and rebinds each row.
     */
    public void updateGuestPlayQuality(NetworkQuality networkQuality) {
        for (int i = 0; i < mGuestDataList.size(); i++) {
            UserDataMonitorInfo userDataMonitorInfo = mGuestDataList.get(i);
            userDataMonitorInfo.setNetworkQuality(networkQuality);
            mGuestDataList.set(i, userDataMonitorInfo);
            notifyItemChanged(i);
        }
    }

    /**
     * Unlike the quality updates this does not notify, so the new msd shows only when the row is
     * next rebound.
     */
    public void updateGuestMsd(long userId, long msd) {
        for (int i = 0; i < guestList.size(); i++) {
            if (userId == guestList.get(i).getUserID()) {
                UserDataMonitorInfo userDataMonitorInfo = mGuestDataList.get(i);
                userDataMonitorInfo.setMsd(msd);
                mGuestDataList.set(i, userDataMonitorInfo);
            }
        }
    }

    /**
     * Rebuilds the seats from scratch: ten placeholders, then each known user placed at its mic
     * index, so users missing from the map leave their seats empty.
     */
    public void initUserList() {
        guestList.clear();
        for (int i = 0; i < 10; i++) {
            guestList.add(new UserInfo());
        }
        Map<Long, UserInfo> userModelMap = RoomUserHelper.getInstance().getUserModelMap();
        if (userModelMap != null && userModelMap.size() > 0) {
            for (Map.Entry<Long, UserInfo> entry : userModelMap.entrySet()) {
                UserInfo userInfo = entry.getValue();
                // A mic index outside 0 to 9 makes set throw IndexOutOfBoundsException.
                guestList.set(userInfo.getMicIndex(), userInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rows are rebound only for seats whose mic is open; a key that matches no seat is still
     * stored in the volume map.
     */
    public void onUserVolumeUpdated(HashMap<String, Float> volumeMap) {
        userVolumeMap.putAll(volumeMap);
        Set<String> useridSet = volumeMap.keySet();
        for (String preferId : useridSet) {
            int index = indexOfStringUser(preferId);
            if (index >= 0 && guestList.get(index).isMicOpen()) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Matches by suffix, so the key "34567" finds the seat of user 1234567; the lowest matching
     * index wins.
     */
    private int indexOfStringUser(String preferId) {
        for (int i = 0; i < guestList.size(); i++) {
            String idString = String.valueOf(guestList.get(i).getUserID());
            if (idString.endsWith(preferId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only acts on state 2 with a mic index below 10, and only places users who are on stage; a
     * user going off stage is not cleared from the seat here.
     */
    public void onUserStateChange(UserInfo userInfo) {
        if (userInfo.getOnstageState() != 2) {
            return;
        }
        if (userInfo.getMicIndex() >= 10) {
            return;
        }
        if (guestList.size() == 0) {
            for (int i = 0; i < 10; i++) {
                guestList.add(new UserInfo());
            }
        }
        if (userInfo.isOnstage()) {
            guestList.set(userInfo.getMicIndex(), userInfo);
            notifyItemChanged(userInfo.getMicIndex());
        }
    }

    static class GuestViewHolder extends RecyclerView.ViewHolder {
        private TextView nickName;
        private TextView singerTag;
        private ImageView micIcon;
        private ImageView muteIcon;
        private ImageView micTalking;
        private ImageView networkQuality;

        public GuestViewHolder(View itemView) {
            super(itemView);
            micIcon = itemView.findViewById(R.id.mic_icon);
            micTalking = itemView.findViewById(R.id.mic_talking);
            muteIcon = itemView.findViewById(R.id.mute_icon);
            nickName = itemView.findViewById(R.id.nick_name);
            networkQuality = itemView.findViewById(R.id.network_quality);
            singerTag = itemView.findViewById(R.id.tv_singer_tag);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position, UserInfo userInfo);
    }

    /**
     * A null quality is ignored, and values other than BAD, FINE and GRATE leave the current image
     * unchanged.
     */
    public static void setNetworkQuality(ImageView imageView, NetworkQuality networkQuality) {
        if (networkQuality == null) {
            return;
        }
        switch (networkQuality) {
            case BAD:
                imageView.setImageResource(R.drawable.bad_network);
                break;
            case FINE:
                imageView.setImageResource(R.drawable.fine_network);
                break;
            case GRATE:
                imageView.setImageResource(R.drawable.great_network);
                break;
            default:
                break;
        }
    }
}
