/*
 * Renders the ordered-song queue as one header row followed by one row per queued entry, and turns
 * taps on those rows into top and delete requests through RoomAPI. The header shows the queue size
 * and a mic-control toggle. Each header bind derives the toggle's state from whether the queue
 * holds the "voice0song" entry and writes it to KTVRoomManager. Song rows read the local user's
 * role from RoomUserHelper and the currently playing song from KTVRoomManager to decide which
 * buttons appear. Header toggle taps and successful deletions at the queue head are passed back
 * through OnFirstCancelListener.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class WaitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_FIRST is used only for adapter position 0, the header, and every later position uses
     * TYPE_OTHER.
     */
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_OTHER = 2;

    private Context context;
    /**
     * Queue entries in display order. The list given to setData is kept by reference, and adapter
     * row n shows data index n - 1.
     */
    private List<OrderedSongInfo.OrderedSongItemInfo> data = new ArrayList<>();

    public WaitListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called directly by the header toggle and by successful head deletions, so it has to be set
     * before any such tap happens.
     */
    OnFirstCancelListener firstCancelListener;

    public void setFirstCancelListener(OnFirstCancelListener firstCancelListener) {
        this.firstCancelListener = firstCancelListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and song rows use different layouts and holder classes, which lets
        // onBindViewHolder choose the binding by holder class.
        if (viewType == TYPE_FIRST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_wait_first, parent, false);
            return new FirstViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_choose_song, parent, false);
            return new SongViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SongViewHolder) {
            // Shifts by one to skip the header: with three entries there are four rows, and row 2
            // binds data index 1.
            setSongData(position - 1, holder);
        } else if (holder instanceof FirstViewHolder) {
            setFirstData(holder);
        }

    }

    private void setFirstData(RecyclerView.ViewHolder viewHolder) {
        FirstViewHolder holder = (FirstViewHolder) viewHolder;
        // The count covers the whole queue, including the mic-control entry and the playing song
        // when they are present.
        holder.songListNumber.setText("已点列表  " + data.size());
        UserInfo myUserInfo = RoomUserHelper.getInstance().getMyUserInfo();
        if (myUserInfo.isHomeOwner() || myUserInfo.isHost()) {
            holder.controlWheat.setVisibility(View.VISIBLE);
        } else {
            holder.controlWheat.setVisibility(View.GONE);
        }
        // Scans every song id for "voice0song". Finding it sets the cancel label and sets the
        // manager's control flag true; otherwise, including an empty queue, the flag is cleared,
        // so the flag follows the queue on every header bind.
        List<String> songIds = new ArrayList<>();
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                songIds.add(data.get(i).getSongId());
            }
            if (songIds.contains("voice0song")) {
                holder.controlWheat.setText("取消控麦");
                KTVRoomManager.getInstance().setControlWheat(true);
            } else {
                holder.controlWheat.setText("控麦");
                KTVRoomManager.getInstance().setControlWheat(false);
            }
        } else {
            holder.controlWheat.setText("控麦");
            KTVRoomManager.getInstance().setControlWheat(false);
        }

        // Debounced, so a fast double tap fires once. When the flag is set, the user confirms in a
        // dialog before onControlWheat runs. When it is clear, the song name for the mic-control
        // turn is set and onControlWheat runs at once. The flag read here is the one written by
        // the last header bind.
        ClickUtils.applySingleDebouncing(holder.controlWheat, view -> {
            if (KTVRoomManager.getInstance().isControlWheat()) {
                holder.controlWheat.setText("取消控麦");
                DialogUtil.commonDialog(context, new DialogInfo("确定删除吗？", "确定删除控麦麦序吗？", "确定", "取消"), new DialogUtil.OnClickTwoListener() {
                    @Override
                    public void onSure() {
                        firstCancelListener.onControlWheat();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                KTVRoomOrderSongManager.getInstance().setSongName("请演唱《控麦》");
                holder.controlWheat.setText("控麦");
                firstCancelListener.onControlWheat();
            }
        });

    }

    private void setSongData(int position, RecyclerView.ViewHolder viewHolder) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        // A data index past the end returns early and leaves the recycled row's previous content
        // in place.
        if (data.size() <= position) {
            return;
        }
        OrderedSongInfo.OrderedSongItemInfo info = data.get(position);
        holder.tv_index.setText(String.format("%d", position + 1));
        // The "voice0song" entry is shown with a fixed name, no singer line and its creator as
        // performer.
        if (TextUtils.equals(info.getSongId(), "voice0song")) {
            holder.mSongName.setText("控麦");
            holder.singer.setVisibility(View.GONE);
            holder.mCreateName.setText(String.format("演唱: %s", info.getCreatorNickName()));
        } else {
            // Type 2 entries take title and author from the JSON in elocnteData. The title is
            // copied into info so later reads see it. When elocnteData is empty the stored song
            // name is shown and the singer view is hidden.
            if (info.getType() == 2) {
                holder.mSongName.setText(info.getSongName());
                holder.singer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(info.getElocnteData())) {
                    OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(info.getElocnteData(), OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);

                    // A JSON literal null parses to null; an empty content object is then used, so
                    // both title and author are treated as empty.
                    if (elocnteContent == null)
                        elocnteContent = new OrderedSongInfo.OrderedSongItemInfo.ElocnteContent();
                    if (!TextUtils.isEmpty(elocnteContent.getTitle())) {
                        holder.mSongName.setText(elocnteContent.getTitle());
                        info.setSongName(elocnteContent.getTitle());
                    }
                    if (!TextUtils.isEmpty(elocnteContent.getAuthor())) {
                        holder.singer.setVisibility(View.VISIBLE);
                        holder.singer.setText(String.format("作者: %s", elocnteContent.getAuthor()));
                    } else {
                        holder.singer.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.singer.setVisibility(View.GONE);
                holder.mSongName.setText(info.getSongName());
            }
            // The performer prefix depends only on whether the type is 2; the mic-control entry
            // never reaches this line.
            String songCreateText = String.format("%s%s", info.getType() == 2 ? "朗诵: " : "演唱: ", info.getCreatorNickName());
            holder.mCreateName.setText(songCreateText);

        }
        // The creator's avatar is loaded as a circle into the cover view for every entry, the
        // mic-control entry included.
        Glide.with(context)
                .load(info.getCreatorAvatar())
                .dontAnimate()
                .circleCrop()
                .into(holder.mSongCover);
        // The room may have no current song; playingSongId then stays null and no row matches it,
        // because equals with null is false.
        RoomInfo.SongInfoDTO songInfo = KTVRoomManager.getInstance().getRoomInfo().getSongInfo();
        String playingSongId = null;
        if (songInfo != null) {
            playingSongId = songInfo.getSongId();
        }
        if (info.getSongId().equals("voice0song")) {//控麦歌曲不显示飙歌标签
            holder.imgHotSong.setVisibility(View.GONE);
        } else {
            holder.imgHotSong.setVisibility(info.getRaise_status() == 1 ? View.VISIBLE : View.GONE);
        }

        // Only data index 0 can show the playing animation, and only when its id matches the
        // room's current song; its cancel, top and index views are then hidden. A matching id
        // further down the queue is bound as an ordinary entry.
        if (position == 0 && info.getSongId().equals(playingSongId)) {
            holder.mCancelSong.setVisibility(View.GONE);
            holder.mTopSong.setVisibility(View.GONE);
            holder.tv_index.setVisibility(View.GONE);
            holder.mPlayingSong.setVisibility(View.VISIBLE);
            Glide.with(context).asGif().load(R.drawable.bg_img_live)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.mPlayingSong);
        } else {
            // The home owner and the entry's creator get the cancel button, and also the top
            // button except at data index 1. Everyone else sees only the index. Every branch sets
            // each view explicitly because holders are recycled.
            if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner() ||
                    RoomUserHelper.getInstance().getMyUserInfo().getUserID() == info.getCreator()) {
                holder.mCancelSong.setVisibility(View.VISIBLE);
                if (position == 1) {
                    holder.mTopSong.setVisibility(View.GONE);
                } else {
                    holder.mTopSong.setVisibility(View.VISIBLE);
                }
                holder.mPlayingSong.setVisibility(View.GONE);
                holder.tv_index.setVisibility(View.VISIBLE);
            } else {
                holder.mCancelSong.setVisibility(View.GONE);
                holder.mTopSong.setVisibility(View.GONE);
                holder.mPlayingSong.setVisibility(View.GONE);
                holder.tv_index.setVisibility(View.VISIBLE);
            }
        }

        // A tap opens the action dialog for home owners and hosts, with the first flag true for
        // every data index above 0. The entry's creator gets the dialog with the flag false, and
        // other users get no action.
        holder.view.setOnClickListener(v -> {
            UserInfo userInfo = RoomUserHelper.getInstance().getMyUserInfo();
            if (userInfo.isHomeOwner() || userInfo.isHost()) {
                DialogUtil.showUserDialog(context, position > 0, position, new DialogUtil.WaitSongListClickListener() {
                    @Override
                    public void onFirst() {
                        setTopSong(info);
                    }

                    @Override
                    public void onSecond(int index) {
                        // Deleting one's own entry only asks for confirmation. Deleting another
                        // user's entry also sends a delete message once the request succeeds.
                        if (info.getCreator() == userInfo.getUserID()) {
                            DialogUtil.deleteSongDialog(context, info.getType(), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onSure() {
                                    setCancelSong(index, info);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            String songname = "";
                            if (TextUtils.equals(info.getSongId(), "voice0song")) {
                                songname = "控麦";
                            } else {
                                // Reads the name from the row view, so a type 2 title taken from
                                // the JSON is the one shown in the confirmation dialog.
                                songname = holder.mSongName.getText().toString();
                            }
                            DialogUtil.deleteOtherSongDialog(context, info.getCreatorNickName(), songname, info.getType(), new DialogUtil.OnClickTwoListener() {
                                @Override
                                public void onSure() {
                                    setCancelSong(index, info, true);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }
                });
            } else if (info.getCreator() == userInfo.getUserID()) {//删除自己点的歌
                DialogUtil.showUserDialog(context, false, position, new DialogUtil.WaitSongListClickListener() {
                    @Override
                    public void onFirst() {
                        setTopSong(info);
                    }

                    @Override
                    public void onSecond(int index) {
                        DialogUtil.deleteSongDialog(context, info.getType(), new DialogUtil.OnClickTwoListener() {
                            @Override
                            public void onSure() {
                                setCancelSong(index, info);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            }
        });

        // The cancel button passes the data index, so a success at index 0 also calls
        // firstCancelListener.onCancel, and no delete message is sent.
        holder.mCancelSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelSong(position, info);
            }
        });

        // Sends the same request as the first action of the row dialog.
        holder.mTopSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopSong(info);
            }
        });
    }

    private void setTopSong(OrderedSongInfo.OrderedSongItemInfo info) {
        // Sends the local user id with the entry's creator, creator name, create time and unique
        // id. Code 0 shows success, -2 shows a network message in the center, and any other code
        // shows failure; the local list is left unchanged.
        RoomAPI.setTopSong(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), info.getCreator(), info.getCreatorNickName(),
                info.getCreateTime(), info.getUniqueId(), new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            Toast.makeText(context, "置顶成功", Toast.LENGTH_SHORT).show();
                        } else if (code == -2) {
                            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
                        } else {
                            Toast.makeText(context, "置顶失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Deletion that sends no delete message, used for the cancel button and for deleting one's own
     * entry.
     */
    private void setCancelSong(int position, OrderedSongInfo.OrderedSongItemInfo info) {
        setCancelSong(position, info, false);
    }

    private void setCancelSong(int position, OrderedSongInfo.OrderedSongItemInfo info, boolean sendDeleteMessage) {
        // Identifies the entry by creator, create time and unique id. On code 0, a deletion at
        // data index 0 informs firstCancelListener, and sendDeleteSongMessage runs only for a host
        // deleting another user's entry; -2 and other codes show the same messages as setTopSong.
        // The list changes only when setData is called again.
        RoomAPI.setCancelSong(RoomUserHelper.getInstance().getMyUserInfo().getUserID(), info.getCreator(),
                info.getCreatorNickName(), info.getCreateTime(), info.getUniqueId(), new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            if (position == 0) {
                                firstCancelListener.onCancel();
                            }
                            if (sendDeleteMessage) {
                                RoomMessageManager.getInstance().sendDeleteSongMessage(info);
                            }
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        } else if (code == -2) {
                            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty queue still shows the header with count 0 and
        // the mic-control button.
        return data.size() + 1;
    }

    /**
     * Keeps the caller's list, logs each entry's id, order and avatar, then rebinds every row,
     * which also rewrites the header's control flag.
     */
    public void setData(List<OrderedSongInfo.OrderedSongItemInfo> data) {
        this.data = data;
        for (OrderedSongInfo.OrderedSongItemInfo item : data) {
            Log.e("APIBase", "info:getSongId:" + item.getSongId() + ":order:" + item.getOrder() + "\n:creator_avatar:" + item.getCreatorAvatar());
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_FIRST;
        } else {
            return TYPE_OTHER;
        }
    }

    static class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_index;
        private TextView mSongName;
        private TextView singer;
        private TextView mCreateName;
        private ImageView mSongCover;
        private ImageView mTopSong;
        private ImageView mCancelSong;
        private ImageView mPlayingSong;
        private ImageView imgHotSong;
        private View view;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            tv_index = itemView.findViewById(R.id.tv_index);
            singer = itemView.findViewById(R.id.singer);
            mSongName = itemView.findViewById(R.id.song_name);
            mCreateName = itemView.findViewById(R.id.create_name);
            mSongCover = itemView.findViewById(R.id.song_cover);
            mTopSong = itemView.findViewById(R.id.top_song);
            mCancelSong = itemView.findViewById(R.id.cancel_song);
            mPlayingSong = itemView.findViewById(R.id.playing_song);
            // The hot-song marker is looked up by the tv_host id.
            imgHotSong = itemView.findViewById(R.id.tv_host);
        }
    }

    static class FirstViewHolder extends RecyclerView.ViewHolder {

        private TextView songListNumber;
        private TextView controlWheat;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            songListNumber = itemView.findViewById(R.id.waite_song_number);
            controlWheat = itemView.findViewById(R.id.control_wheat);
        }
    }

    public interface OnFirstCancelListener {
        void onCancel();

        void onControlWheat();

    }
}
