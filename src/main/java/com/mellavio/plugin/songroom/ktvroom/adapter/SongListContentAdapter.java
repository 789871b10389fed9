/*
 * Lists songs that can be ordered in a karaoke room and keeps each row's button, progress bar and
 * tip text in step with the song's download and order state. onBind first works out how a row
 * looks from the room's shared order list, the song's load state and FileDownloadManager. Later
 * download events reach a visible row through updateDownloadState and updateDownloadProgress,
 * which find the row by song id. A tap on the button checks room permissions and duplicate orders,
 * then hands the song to the registered OnSongItemClickListener. Room, user and order state are
 * read from the KTVRoomManager, RoomUserHelper and KTVRoomOrderSongManager singletons.
 */
package com.mellavio.plugin.songroom.ktvroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomUserHelper;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;

import java.util.ArrayList;
import java.util.List;

public class SongListContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SongListContentAdapter";
    private Context mContext;
    private List<TopSongInfo.SongsDTO> mData = new ArrayList<>();
    private SongListContentAdapter.OnSongItemClickListener onSongItemClickListener;

    public SongListContentAdapter(Context context) {
        mContext = context;
    }

    /**
     * The methods that change the data do not notify the RecyclerView, so the caller must refresh
     * it after changing the list.
     */
    public void addData(List<TopSongInfo.SongsDTO> data) {
        mData.addAll(data);
    }

    public void clearData() {
        mData.clear();
    }

    public void clearAndAddData(List<TopSongInfo.SongsDTO> data) {
        mData.clear();
        mData.addAll(data);
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it show up in the
     * adapter.
     */
    public List<TopSongInfo.SongsDTO> getmData() {
        return mData;
    }

    /**
     * Updates for a song whose row is not currently laid out are dropped. When that row is bound
     * again, onBind rebuilds its state from the song's load state and FileDownloadManager.
     */
    public void updateDownloadState(String songID, ZGKTVSongLoadState state, RecyclerView recyclerView) {
        SongListViewHolder songListViewHolder = queryViewHolder(songID, recyclerView);
        if (null != songListViewHolder) {
            songListViewHolder.updateDownloadState(state);
        }
    }

    public void updateDownloadProgress(String songID, float progress, RecyclerView recyclerView) {
        SongListViewHolder songListViewHolder = queryViewHolder(songID, recyclerView);
        if (null != songListViewHolder) {
            songListViewHolder.updateProgress(progress);
        }
    }

    /**
     * The list index is used as the layout position here, so the holder is found only while the
     * adapter's list matches what the RecyclerView last laid out. Returns null when the song is
     * absent or its row is off screen.
     */
    private SongListContentAdapter.SongListViewHolder queryViewHolder(String songID, RecyclerView recyclerView) {
        int recycleIndex = queryViewIndexByTag(songID);
        if (recycleIndex >= 0) {
            return (SongListContentAdapter.SongListViewHolder) recyclerView.findViewHolderForLayoutPosition(recycleIndex);
        }
        return null;
    }

    /**
     * A linear scan that returns the first row whose song id equals songID, or -1 if there is
     * none. songID must not be null, because equals is called on it.
     */
    private int queryViewIndexByTag(String songID) {
        List<TopSongInfo.SongsDTO> dataList = getmData();
        for (int i = 0; i < dataList.size(); i++) {
            if (songID.equals(dataList.get(i).getSongId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_song_list, parent, false);
        return new SongListContentAdapter.SongListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopSongInfo.SongsDTO bean = mData.get(position);
        SongListContentAdapter.SongListViewHolder songListViewHolder = (SongListContentAdapter.SongListViewHolder) holder;
        songListViewHolder.onBind(bean, position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    public void setOnSongItemClickListener(OnSongItemClickListener onSongItemClickListener) {
        this.onSongItemClickListener = onSongItemClickListener;
    }

    /**
     * Each row shows either the order button or, while downloading, the progress bar with its tip
     * text. Every state change below toggles these views together, so only one of the two groups
     * is visible.
     */
    public class SongListViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvSongImg;
        private TextView mSelectSong;
        private TextView mTvSongName;
        private TextView mTvSinger;
        private ProgressBar mPbSongDown;
        private TextView mTvProgressTip;
        private ImageView mIvYsdIcon;

        private SongListViewHolder(View itemView) {
            super(itemView);
            mIvSongImg = itemView.findViewById(R.id.iv_song_img);
            mTvSongName = itemView.findViewById(R.id.tv_song_name);
            mTvSinger = itemView.findViewById(R.id.tv_singer);
            mSelectSong = itemView.findViewById(R.id.select_song);
            mPbSongDown = itemView.findViewById(R.id.pb_song_down);
            mTvProgressTip = itemView.findViewById(R.id.tv_progress_tip);
            mIvYsdIcon = itemView.findViewById(R.id.iv_ysd_icon);
        }

        /**
         * progress is a fraction scaled to a whole percent; for example, 0.42 becomes 42.
         */
        public void updateProgress(float progress) {
            mPbSongDown.setProgress((int) (progress * 100));
        }

        public void updateDownloadState(ZGKTVSongLoadState state) {
            switch (state) {
                case LOADING:
                    // Because of the visibility check, only the first LOADING event for a row
                    // changes it; repeated events leave the views and text untouched.
                    if (mPbSongDown.getVisibility() != View.VISIBLE) {
                        mSelectSong.setVisibility(View.GONE);
                        mPbSongDown.setVisibility(View.VISIBLE);
                        mTvProgressTip.setVisibility(View.VISIBLE);
                        mTvProgressTip.setText("下载中");
                    }
                    break;

                case LOAD_COMPLETE:

                    // The toast wording depends on the room. Rooms whose id starts with ktv_room_,
                    // and users with onstage state 2, get the order-success message; everyone else
                    // is told they have joined the mic queue. The row then shows the dimmed
                    // ordered label.
                    if (KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
                        ToastUtil.showCenterToast("点歌成功");
                    } else {
                        if (RoomUserHelper.getInstance().getMyUserInfo().getOnstageState() == 2) {
                            ToastUtil.showCenterToast("点歌成功");
                        } else {
                            ToastUtil.showCenterToast("您已进入排麦列表");
                        }
                    }
                    mSelectSong.setVisibility(View.VISIBLE);
                    mPbSongDown.setVisibility(View.GONE);
                    mTvProgressTip.setVisibility(View.GONE);
                    mSelectSong.setText("已点");
                    mSelectSong.setAlpha(0.6f);
                    break;

                // A failed download puts the order button back, so the song can be ordered again.
                case LOAD_ERROR:
                    mSelectSong.setVisibility(View.VISIBLE);
                    mPbSongDown.setVisibility(View.GONE);
                    mTvProgressTip.setVisibility(View.GONE);
                    mSelectSong.setText("点歌");
                    break;
            }
        }

        public void onBind(TopSongInfo.SongsDTO bean, int position) {
            if (bean == null) {
                return;
            }

            Glide.with(mContext).load(bean.getAlbumImgSmall()).dontAnimate().into(mIvSongImg);
            mTvSongName.setText(bean.getSongName());
            mTvSinger.setText("歌手：" + bean.getSingerName());
            if (bean.getCopyright() != null) {
                mIvYsdIcon.setVisibility(bean.getCopyright().getChannel() == 0 ? View.VISIBLE : View.GONE);
            } else {
                mIvYsdIcon.setVisibility(View.GONE);
            }

            // Song ids from the shared order list decide how the row looks. A song that is not
            // ordered, or is ordered only by others, gets the normal state from setSelectedSong; a
            // song ordered by the current user shows the dimmed ordered label. When several
            // entries share the song id, the last one checked sets the views.
            List<String> orderListSongId = new ArrayList<>();
            if (KTVRoomOrderSongManager.getInstance().getOrderList().size() != 0) {
                for (int i = 0;i<KTVRoomOrderSongManager.getInstance().getOrderList().size();i++){
                    orderListSongId.add(KTVRoomOrderSongManager.getInstance().getOrderList().get(i).getSongId());
                }
                if (orderListSongId.contains(bean.getSongId())) {
                    for (OrderedSongInfo.OrderedSongItemInfo songItemInfo : KTVRoomOrderSongManager.getInstance().getOrderList()) {
                        if (TextUtils.equals(songItemInfo.getSongId(), bean.getSongId())) {
                            if (songItemInfo.getCreator() != PreferenceUtils.getUserId()) {
                                setSelectedSong(bean);
                            } else {
                                mSelectSong.setVisibility(View.VISIBLE);
                                mPbSongDown.setVisibility(View.GONE);
                                mTvProgressTip.setVisibility(View.GONE);
                                mSelectSong.setText("已点");
                                mSelectSong.setAlpha(0.6f);
                            }
                        }
                    }
                } else {
                    setSelectedSong(bean);
                }
            } else {
                setSelectedSong(bean);
            }

            // The listener is replaced on every bind, so it always uses the bean now shown in this
            // row, and single debouncing ignores rapid repeat taps. Home owners and hosts may
            // always order; other users may order only when the room's song_status is 1.
            ClickUtils.applySingleDebouncing(mSelectSong, view -> {
                if (RoomUserHelper.getInstance().getMyUserInfo().isHomeOwner()||RoomUserHelper.getInstance().getMyUserInfo().isHost()){
                    //房主与主持人
                    orderUnlessOrderedByMe(bean);
                } else {
                    //普通用户
                    if (KTVRoomManager.getInstance().getRoomInfo().getSong_status() == 1) {
                        orderUnlessOrderedByMe(bean);
                    } else {
                        ToastUtil.showCenterToast("房主设置了点歌权限，您暂时无法点歌");
                    }
                }
            });
        }

        /**
         * Picks the row state in order of priority. A song whose load state is LOAD_COMPLETE shows
         * the order button even if FileDownloadManager still lists it; otherwise an active
         * download shows the progress bar; otherwise the order button is shown. Alpha is reset to
         * 1 because a recycled row may still be dimmed from a previously ordered song.
         */
        private void setSelectedSong(TopSongInfo.SongsDTO bean) {
            if (bean.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE.value()) {
                //已下载
                mSelectSong.setVisibility(View.VISIBLE);
                mPbSongDown.setVisibility(View.GONE);
                mTvProgressTip.setVisibility(View.GONE);
                mSelectSong.setText("点歌");
                mSelectSong.setAlpha(1f);
            } else if (FileDownloadManager.getInstance().isDownloading(bean.getSongId())) {
                //下载中
                mSelectSong.setVisibility(View.GONE);
                mPbSongDown.setVisibility(View.VISIBLE);
                mTvProgressTip.setVisibility(View.VISIBLE);
                mTvProgressTip.setText("下载中");
            } else {
                //未下载
                mSelectSong.setVisibility(View.VISIBLE);
                mPbSongDown.setVisibility(View.GONE);
                mTvProgressTip.setVisibility(View.GONE);
                mSelectSong.setText("点歌");
                mSelectSong.setAlpha(1f);
            }
        }

        /**
         * Ordering again is refused only when a matching order entry was created by the current
         * user. An entry from another user lets the order go through.
         */
        private void orderUnlessOrderedByMe(TopSongInfo.SongsDTO bean) {
            for (OrderedSongInfo.OrderedSongItemInfo songItemInfo : KTVRoomOrderSongManager.getInstance().getOrderList()) {
                if (TextUtils.equals(songItemInfo.getSongId(), bean.getSongId()) && songItemInfo.getCreator() == PreferenceUtils.getUserId()) {
                    Toast.makeText(mContext, "同一首歌只能点一次", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            doPlaySong(bean);
        }

        private void doPlaySong(TopSongInfo.SongsDTO bean) {
            // Roles 1 to 4 only choose the log label (audience, singer, room owner, host). Any
            // other role logs nothing, and the order still goes ahead.
            switch (RoomUserHelper.getInstance().getMyUserInfo().getRole()) {
                case 1:
                    Logger.d("观众"+RoomUserHelper.getInstance().getMyUserInfo().getNickName()+
                            RoomUserHelper.getInstance().getMyUserInfo().getUserID()+"点了歌曲"+bean.getSongName());
                    break;
                case 2:
                    Logger.d("演唱者"+RoomUserHelper.getInstance().getMyUserInfo().getNickName()+
                            RoomUserHelper.getInstance().getMyUserInfo().getUserID()+"点了歌曲"+bean.getSongName());
                    break;
                case 3:
                    Logger.d("房主"+RoomUserHelper.getInstance().getMyUserInfo().getNickName()+
                            RoomUserHelper.getInstance().getMyUserInfo().getUserID()+"点了歌曲"+bean.getSongName());
                    break;
                case 4:
                    Logger.d("主持人"+RoomUserHelper.getInstance().getMyUserInfo().getNickName()+
                            RoomUserHelper.getInstance().getMyUserInfo().getUserID()+"点了歌曲"+bean.getSongName());
                    break;
            }
            // A song that is not yet downloaded shows the waiting-for-download label before the
            // listener runs. The listener then receives the song; if none is registered, only the
            // label changes.
            if (bean.getLoadState() == ZGKTVSongLoadState.NO_LOAD.value()) {
                mSelectSong.setVisibility(View.VISIBLE);
                mPbSongDown.setVisibility(View.GONE);
                mTvProgressTip.setVisibility(View.GONE);
                mSelectSong.setText("等待下载");

            }
            if (onSongItemClickListener != null) {
                onSongItemClickListener.onClick(bean);
            }
        }

    }

    /**
     * Receives the song whose order button passed the permission and duplicate checks.
     */
    public interface OnSongItemClickListener {
        void onClick(TopSongInfo.SongsDTO song);
    }
}
