package com.mellavio.plugin.songroom.ktvroom.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.base.NetworkQuality;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.ChatRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyPreOrderUpdateInfo;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatRoomActivity extends BaseActivity implements  IRTCEventCallback,
        IZGKTVCopyrightedSongUpdateListener {


    private TextView tvMic;
    private ChatRoomStageGuestAdapter stateGuestAdapter;
    private UserInfo mUserInfo;
    private String songId;
    private ChatMusicPlayMenu mMusicPlayerMenu;

    private AdjustVolumeDialog ppAdjustVolumeDialog;

    // 我的麦克风是否静音
    private boolean mIsMicMuted = true;

    // 我的网络质量
    private UserDataMonitorInfo mMyMonitorInfo = new UserDataMonitorInfo();

    private final Handler mHandler;

    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality, ZegoNetworkTimeInfo latency) {
        // Stream IDs containing an underscore are ignored, so only the others feed the quality
        // samples and the guest list.
        if (streamID.contains("_")) {
            return;
        }
        // A new instance is built per sample because the list keeps it. mMyMonitorInfo only
        // mirrors the latest values.
        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        userDataMonitorInfo.setRtt(quality.rtt);
        userDataMonitorInfo.setNtpDeviation(latency.maxDeviation);
        userDataMonitorInfo.setPacketLoss(quality.packetLostRate);
        mMyMonitorInfo.setRtt(quality.rtt);
        mMyMonitorInfo.setNtpDeviation(latency.maxDeviation);
        mMyMonitorInfo.setPacketLoss(quality.packetLostRate);
        /**
         * 需要在列表中收集N次网络质量情况来判断用户网络质量，避免频繁变更UI
         */
        LinkedList<UserDataMonitorInfo> networkList = addToNetworkList(streamID, userDataMonitorInfo);
        // Nothing is reported until 10 samples exist. Keep this threshold equal to the count
        // passed to checkNetworkQuality.
        if (networkList.size() >= 10) {
            /**
             * 采样数量达到设置值时，进行评测，计算用户网络质量
             */
            NetworkQuality networkQuality =
                    checkNetworkQuality(networkList, 10);
            userDataMonitorInfo.setNetworkQuality(networkQuality);
            mMyMonitorInfo.setNetworkQuality(networkQuality);
            //通知stateGuestAdapter 设置网络质量
            stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
        }
    }


    /**
     * 切换麦克风显示状态
     */
    private void changeMic() {
        // A non-clickable mic always shows the gray icon, whatever the mute state.
        if (tvMic.isClickable()){
            tvMic.setCompoundDrawablesWithIntrinsicBounds(0, mIsMicMuted
                    ? com.mellavio.plugin.R.drawable.ic_ktv_mic : com.mellavio.plugin.R.drawable.ic_ktv_mic_ok, 0, 0);
        }else{
            tvMic.setCompoundDrawablesWithIntrinsicBounds(0, com.mellavio.plugin.R.drawable.ic_ktv_mic_gray, 0, 0);
        }

    }

    @Override
    public void onOrderListUpdate(NotifyOrderListUpdateInfo info) {
        // Every branch touches views or the shared order list, so handling is posted to the UI
        // thread.
        runOnUiThread(() -> {
            // Type 1 adds, 2 cancels, 3 reorders, and 4 switches the song being played.
            if (info.getType() == 1) {
                KTVRoomOrderSongManager.getInstance().addOrderSongListForNotify(info.getSongs());
            } else if (info.getType() == 2) {
                KTVRoomOrderSongManager.getInstance().cancelOrderSongListForNotify(info.getSongs());
            } else if (info.getType() == 3) {
                KTVRoomOrderSongManager.getInstance().reorderSongListForNotify(info.getSongs());
                //置顶的人收到一个消息提示
                if(info.getSongs().get(0).getCreator()==mUserInfo.getUserID()
                        && TextUtils.equals(info.getSongs().get(0).getSongId(), "voice0song")){
                    DialogInfo dialogInfo = new DialogInfo("控麦成功", "当前歌曲演唱完即可控麦，取消控麦可恢复歌曲播放", "知道了", "");
                    DialogUtil.commonDialog(ChatRoomActivity.this,dialogInfo);

                }
            } else if (info.getType() == 4) {

                // The reference is cleared so that later checks see no open volume dialog.
                if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
                    //关闭音量调节弹窗
                    ppAdjustVolumeDialog.dismiss();
                    ppAdjustVolumeDialog = null;
                }
                // 只要有歌曲被切了，就要先清空歌词数据，避免还没切换到下一首，歌词数据已经更改了
                mMusicPlayerMenu.updateTime(null, null);
                ZGKTVPlayerManager.getInstance().stopTimerTask();
                ZGKTVPlayerManager.getInstance().stop();
                // isSkipSong runs before playOrderSongListForNotify below, so it compares the
                // notification with the old order list and the current uniqueId. Moving it after
                // that call would change the result.
                if (isSkipSong(info)) {

                    // For voice0song or song type 2, the menu is only reset to ordering. Score and
                    // publishing are handled only when the menu is in state 4 and the cut song is
                    // mine.
                    if (TextUtils.equals(songId, "voice0song")
                            || RoomSongHelper.getSongType() == 2) {
                        mMusicPlayerMenu.orderSong();
                    }else if(RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID() && mMusicPlayerMenu.getState()==4){
                            //切的是我自己正在演唱的歌曲，需要关闭推流
                            ChatSdkManager.getInstance().stopPublishMV(mUserInfo);
                            int score =  ZGKTVPlayerManager.getInstance().getAverageScore();
                        mMusicPlayerMenu.showScore(RoomSongHelper.getSongCreatorAvatar(), RoomSongHelper.getSongCreatorName(),
                                score);
                        // isSkipSong returns true only for a non-empty order list, so index 0
                        // exists here and still names the song being cut.
                        RoomMessageManager.getInstance().sendSongFraction(score,mMusicPlayerMenu.getScore()
                                                ,mMusicPlayerMenu.getSongName(),KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorNickName(),KTVRoomOrderSongManager.getInstance().getOrderList().get(0).getCreatorAvatar());
                        // Message 0 reaches mHandler 10000 ms, that is 10 s, later.
                        mHandler.sendEmptyMessageDelayed(0,10000);
                    }


                }

                // An empty list means nobody is queued. State is reset, the singer falls back to
                // the room creator, and the early return skips playOrderSongListForNotify.
                if (info.getSongs().size() == 0) {
                    String uniqueId = RoomSongHelper.getSongId();
                    KTVRoomOrderSongManager.getInstance().skipSong(uniqueId);
                    //清空当前歌曲的缓存
                    RoomSongHelper.removeSongInfo();
                    // 没有歌曲下麦的时候需要停止播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                    ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                    mMusicPlayerMenu.updateTime(null, null);
                    if (mMusicPlayerMenu.getState()!=5) {
                        mMusicPlayerMenu.orderSong();
                    }


                    songId = null;
                    setSongInfo(null);
                    return;
                }


                // Singer, song info and player song ID are overwritten on each pass, so after the
                // loop they hold the last entry's values.
                for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : info.getSongs()) {
                    Logger.e("歌曲的ready_status" + songsDTO.getReadyStatus());
                    //如果当前是休息状态就直接不播放
                    if (KTVRoomManager.getInstance().getRoomInfo().getPerformanceStatus() != 1) {
                        return;
                    }
                    RoomSongHelper.updateOriginPlay(0);
                    //设置原唱
                    KTVRoomManager.getInstance().setOriginal(!RoomSongHelper.isAccompany());

                    RoomSongHelper.updateSongInfo(songsDTO);
                    // 在准备唱歌前需要停止上一曲
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                    //点歌之后，播放器需要设置为点了歌的状态。
                    ZGKTVPlayerManager.getInstance().setmSongID(songsDTO.getSongId());

                    //点歌之后，需要设置当前歌手的角色用来判断在麦上渲染的角色
                    ChatSdkManager.getInstance().setSingerId(songsDTO.getCreator());

                    if (songsDTO.getReadyStatus() == 1) {
                        //预准备状态
                        //当前的歌曲id
                        String mUniqueID = RoomSongHelper.getUniqueId();
                        // A ready status 1 for the song that is already current is only logged,
                        // and its playback is left running.
                        if (mUniqueID != null && mUniqueID.equals(songsDTO.getUniqueId())) {
                            Logger.e("信令接收顺序存在问题");
                        } else {
                            //停止之前的伴奏
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            mMusicPlayerMenu.updateTime(null, null);
                        }
                    } else if (songsDTO.getReadyStatus() == 2) {
                        //唱歌状态
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                        mMusicPlayerMenu.updateTime(null, null);
                        ChatSdkManager.getInstance().setSingerId(songsDTO.getCreator());

                        // Only the creator of the current song publishes.
                        ChatSdkManager.getInstance().setNeedPublish(RoomSongHelper.getSongCreatorId() ==mUserInfo.getUserID() ? true : false);
                        Logger.e("歌曲的创建者ID: " + songsDTO.getCreator() + "----当前用户ID: " + PreferenceUtils.getUserId());
                        // In the background the own song is not started. It is cut after 10 s
                        // instead.
                        if(AppUtils.isAppForeground()){
                            if(songsDTO.getCreator()==mUserInfo.getUserID()){
                                songSwitch(true,false);
                                inviteHost(songsDTO,info);
                            }

                            //获取朗诵的内容
                            if (songsDTO.getType() == 2) {
                                getReciteContent(songsDTO.getSongId());
                            } else {
                                ZGKTVLyric lyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                                if (lyric != null) {
                                    mMusicPlayerMenu.setLrc(songId, lyric,"6009");
                                }
                                if(songsDTO.getCreator()==mUserInfo.getUserID()){
                                    setStandardPitch();
                                }
                            }

                        }else{
                            //在后台运行时，自己的歌曲延时切掉
                            if(songsDTO.getCreator()==mUserInfo.getUserID()) {
                                // A fresh main-thread handler is used, so removing messages from
                                // mHandler does not cancel this.
                                new Handler(getMainLooper()).postDelayed(() -> NextSong("后台运行切歌"), 10000);
                            }
                        }

                    }
                }

                // This is reached only for a non-empty list while the room is performing.
                KTVRoomOrderSongManager.getInstance().playOrderSongListForNotify(info.getSongs());

            }
        });
    }

    public void getReciteContent(String musicId) {
        SongRecordModel songRecordModel = new SongRecordModel();
        songRecordModel.requestReciteDetail(new Callback<ReciteBean>() {
            @Override
            public void onResponse(Call<ReciteBean> call, Response<ReciteBean> response) {

                if (response != null && response.body() != null && response.body().getData() != null) {
                    ReciteBean.DataBean dataBean = response.body().getData();
                    String content = dataBean.getMusic().getContent();
                    List<String> reciteContent = new ArrayList<>();
                    // The content field is JSON whose "content" entry is an array. For example,
                    // {"content":["l1","l2"]} with title T and singer S gives [T, S, "l1", "l2"].
                    JSONObject jsonObject = JSONObject.parseObject(content);
                    JSONArray data = JSONArray.parseArray(jsonObject.getString("content"));
                    reciteContent.add(dataBean.getMusic().getTitle());
                    reciteContent.add(dataBean.getMusic().getSinger());
                    for (int i = 0; i < data.size(); i++) {
                        reciteContent.add(data.getString(i));
                    }
                    mMusicPlayerMenu.setSongName(dataBean.getMusic().getTitle());
                    mMusicPlayerMenu.setReciteContent(reciteContent);

                }
            }

            // On failure the menu keeps whatever recite content it had.
            @Override
            public void onFailure(Call<ReciteBean> call, Throwable t) {

            }
        }, Integer.parseInt(musicId));


    }


    /**
     * 是否切歌
     *
     * @param info 点歌通知
     */
    private boolean isSkipSong(NotifyOrderListUpdateInfo info) {
        // Returns false when there is no local order list, and true when the notification carries
        // no songs. Otherwise it returns true when no notified song matches the current uniqueId.
        // If the current uniqueId is null, every song counts as current, so the result is false.
        List<OrderedSongInfo.OrderedSongItemInfo> orderList = KTVRoomOrderSongManager.getInstance().getOrderList();
        if (orderList == null || orderList.size() <= 0) {
            return false;
        }

        if (info.getSongs() == null || info.getSongs().size() == 0) {
            return true;
        }

        boolean isCurrentSong = false;

        for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : info.getSongs()) {
            String uniqueId = RoomSongHelper.getUniqueId();
            if (uniqueId != null && !songsDTO.getUniqueId().equals(uniqueId)) {
                continue;
            }
            isCurrentSong = true;
        }

        return !isCurrentSong;
    }



    @Override
    public void onPreOrderUpdateInfo(NotifyPreOrderUpdateInfo notifyPreOrderUpdateInfo) {
        if(notifyPreOrderUpdateInfo==null){
            return;
        }
        // The ack is sent for every notification. The download report follows only if the song is
        // already fully loaded with parsed lyrics when the ack answers.
        KTVRoomOrderSongManager.getInstance().orderSongNotifyAck(mUserInfo.getUserID(), notifyPreOrderUpdateInfo.getSongId(),
                notifyPreOrderUpdateInfo.getUniqueId(), new ICommonResponseCallback() {
                    @Override
                    public void onResponse(int code) {
                        if (code == 0) {
                            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo.getSongId());
                            //已下载，且歌词解析完毕才算预加载完成
                            if (song != null && song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null) {
                                // 已下载，且歌词解析完毕后才上报
                                KTVRoomOrderSongManager.getInstance().songDownloadReport(mUserInfo.getUserID(), notifyPreOrderUpdateInfo.getSongId());
                            }
                        }
                    }
                });
        // Type 0 is fetched by share token. Other types register a recite entry once per song ID.
        if (notifyPreOrderUpdateInfo.getType() == 0) {
            FileDownloadManager.getInstance().downloadFileByToken(notifyPreOrderUpdateInfo.getSongId(), notifyPreOrderUpdateInfo.getShareToken());
        } else {
            WatingPlayKTVData songInfo = ZGKTVPlayerManager.getInstance().getSong(notifyPreOrderUpdateInfo.getSongId());
            if (songInfo != null) {
                return;
            }
            ElocntKTVSongInfo elocntKTVSongInfo = new ElocntKTVSongInfo();
            elocntKTVSongInfo.setSongID(notifyPreOrderUpdateInfo.getSongId());
            elocntKTVSongInfo.setType(notifyPreOrderUpdateInfo.getType());

            String annex = notifyPreOrderUpdateInfo.getElocnteData();

            if (TextUtils.isEmpty(annex)) {
                return;
            }

            if (!TextUtils.isEmpty(annex)) {
                OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(annex, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
                elocntKTVSongInfo.setSongName(elocnteContent.getTitle());
                elocntKTVSongInfo.setSingerName(elocnteContent.getAuthor());
                elocntKTVSongInfo.setElocnteData(elocnteContent);
                // Registering before the download check makes later notifications for the same ID
                // return early at the getSong lookup.
                ZGKTVPlayerManager.getInstance().putSong(elocntKTVSongInfo.getSongID(), elocntKTVSongInfo);
                //伴奏不存在时下载
                boolean eAccompanyExists = MusicDownLoadUtil.isExists(elocntKTVSongInfo.getElocnteData().getAccompany());
                if (!eAccompanyExists) {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntKTVSongInfo);
                }
            } else {
                throw new IllegalArgumentException("朗读的数据annex为空:"+notifyPreOrderUpdateInfo);
            }

        }

    }

}
