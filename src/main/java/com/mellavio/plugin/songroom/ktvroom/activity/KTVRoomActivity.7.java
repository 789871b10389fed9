package com.mellavio.plugin.songroom.ktvroom.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.record.api.SongRecordModel;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.KTVRoomStageGuestAdapter;
import com.mellavio.plugin.songroom.ktvroom.adapter.ReciteItemAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.DialogInfo;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.HostSEIInfo;
import com.mellavio.plugin.songroom.model.ReciteBean;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserDataMonitorInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ZGKTVSongState;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVGetLyricCallback;
import com.mellavio.plugin.songroom.utils.DialogUtil;
import com.mellavio.plugin.songroom.utils.GlideImageLoader;
import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.zegoexpress.entity.ZegoNetworkTimeInfo;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
    private IExecuteCallback mIExecuteCallback;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    //是否需要显示音准条
    private boolean showPitch = false;
    private boolean userWheat;
    private UserInfo mUserInfo;
    private long playSongUserID;
    private ZegoLyricLineView mZegoLyricView;
    private String songId;
    private long mZegoNetworkTime;
    private long mPlayProgress; //播放进度
    private int mKState = 0;
    private long lastSEITimeStamp;   // 获取SEI音乐播放时间戳
    private TextView playbackProgress;
    private SVGAImageView reciteSvgaArrowUp;
    private TextView tvKtvSongName2;
    private ImageView console;
    private TextView tvSongPasue;
    private RecyclerView reciteRv;
    private ConstraintLayout flSonging;
    private ReciteItemAdapter reciteItemAdapter;
    private RelativeLayout reciteRlSvgaUp;
    private ConstraintLayout reciteCl;
    private MusicPlayerMenu mMusicPlayerMenu;
    //是否暂停歌曲播放
    private boolean curSongPasueIng = false;
    private boolean roomOwnerOriginalMicState = false;  //房主原始麦克风状态
    private ImageView ivBg;
    private String lastSong;
    private String reciteBg;
    private KTVRoomStageGuestAdapter stateGuestAdapter;
    private ConstraintLayout songScoreListen;
    private List<NotifyOrderListUpdateInfo.SongsDTO> songs;

    @Override
    public void onPlayerRecvSEI(String streamID, HostSEIInfo info) {
        //暂停时不处理SEI数据
        if (curSongPasueIng) {
            return;
        }

        boolean isStore = true;
        ZGKTVPlayerManager.getInstance().setmSongID(info.getSongID());
        //播放进度超出总时长时不处理
        long maxPlayTime = info.getType() == 0 ? info.getTotalDuration() : 10 * 60 * 1000L;
        if (info.getProcessMillis() > maxPlayTime) return;
        if (mUserInfo.isAudience()) {
            audiencePlay(streamID, info);
        } else {
            //歌词同步(多媒体播放进度同步)
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(info.getSongID());

            // Non-audience users act only on SEI for the current song from the same creator.
            // Anything else returns before the timestamp check.
            if (song != null && info.getSongID().equals(RoomSongHelper.getSongId()) &&
                    (info.getSongCreatorId() == RoomSongHelper.getSongCreatorId())) {
                if (song.getState() != ZGKTVSongState.PLAYING) {
                    hostPlay(info);
                    // The SEI that starts playback does not update the progress text.
                    isStore = false;
                } else {
                    // While playing, only type 2 SEI updates the progress text; other types only
                    // resync.
                    isStore = info.getType() == 2;
                    synchronizeMusic(info);
                }
            } else {
                return;
            }
        }

        // Out-of-order SEI is dropped here by point time, but only after the playback steps above
        // have already run. The stored timestamp still advances when nothing is displayed.
        if (info.getPointTimeKey() < lastSEITimeStamp) return;
        lastSEITimeStamp = info.getPointTimeKey();
        if (!isStore) return;

        // Type 2 shows its display progress against a fixed 10 minute total. Other types show
        // media progress against the song's duration.
        long showPlayTime = info.getType() == 2 ? info.getShowProgress() : info.getProcessMillis();
        long totalPlayTime = info.getType() == 2 ? 10 * 60 * 1000L : info.getTotalDuration();
        setTime(playbackProgress, showPlayTime, totalPlayTime);
    }

    private void synchronizeMusic(HostSEIInfo info) {
        long showPlayTime = info.getType() == 2 ? info.getShowProgress() : info.getProcessMillis();
        long difference;
        if (info.getType() == 2) {
            // Type 2 songs are cast to ElocntKTVSongInfo, so a type 2 SEI requires that getSong
            // returns that class for this ID.
            ElocntKTVSongInfo song = (ElocntKTVSongInfo) ZGKTVPlayerManager.getInstance().getSong(info.getSongID());
            //本地播放进度与SEI中播放进度的偏差
            difference = (mZegoNetworkTime - song.getPlayedTime()) -
                    (info.getPointTimeKey() - showPlayTime);
        } else {
            difference = (mZegoNetworkTime - mPlayProgress) -
                    (info.getPointTimeKey() - showPlayTime);
        }

        // Drift of 30 ms or less is left alone. A larger drift goes to syncProgress with its sign
        // kept, keyed by the songId field rather than the SEI song ID.
        if (Math.abs(difference) > 30) {
            ZGKTVPlayerManager.getInstance().syncProgress(songId, difference);
        }
    }

    private void hostPlay(HostSEIInfo info) {
        if (TextUtils.isEmpty(info.getSongID())) {
            return;
        }
        //歌词同步(多媒体播放进度同步)
        if (info.getSongID().equals(RoomSongHelper.getSongId())) {
            WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
            if (song == null) {
                Log.e("ktvktv", "未获取到歌曲信息: ");
                return;
            }

            // Non-zero types and the "voice0song" entry are cast to ElocntKTVSongInfo, so a song
            // of another class here throws ClassCastException.
            if (song.getType() != 0 || TextUtils.equals(song.getSongID(), "voice0song")) {

                ElocntKTVSongInfo elocntKTVSongInfo = (ElocntKTVSongInfo) song;
                // Playback starts only once the accompaniment file exists. Otherwise the download
                // is started and a later SEI has to start playback.
                if (MusicDownLoadUtil.isExists(elocntKTVSongInfo.getElocnteData().getAccompany())) {
                    // Starts at the SEI point time and progress so the local player lines up with
                    // the host.
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(),
                            RoomSongHelper.isAccompany(), info.getPointTimeKey(), info.getProcessMillis(), mUserInfo);

                } else {
                    FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntKTVSongInfo);
                }

            } else {
                ZGKTVLyric mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(song.getSongID());
                if (mZgktvLyric != null) {
                    mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "hostPlay");
                } else {
                    ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(
                            info.getSongID(), new IZGKTVGetLyricCallback() {
                                @Override
                                public void onGetLyricCallback(int errorCode, String songID, ZGKTVLyric lyric) {
                                    if (errorCode == 0) {
                                        mMusicPlayerMenu.setLrc(songId, lyric, "hostPlay");
                                    }
                                }
                            });
                }

                //歌曲未加载时下载歌曲资源
                if (song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                    String token = RoomSongHelper.getToken();
                    Log.e("ktvktv", "未获取到歌曲信息token: " + token);
                    FileDownloadManager.getInstance().downloadFileByToken(info.getSongID(), token);
                }

                // Needs both a completed load and a lyric. A song still loading is tried again on
                // the next SEI.
                if (song.getLoadState() == ZGKTVSongLoadState.LOAD_COMPLETE && song.getLyric() != null) {
                    ZGKTVPlayerManager.getInstance().startImmediateAfterLoad(song.getSongID(),
                            RoomSongHelper.isAccompany(), info.getPointTimeKey(), info.getProcessMillis(), mUserInfo);
                } else {
                    Logger.d("播放失败:" + song.getLoadState());
                }
            }
        } else { //当正在播放的歌曲不与数据保持一致时，尝试去更新数据
            // Only roles 3 and 4 refresh the order list on a song mismatch.
            if (info.getRole() == 3 || info.getRole() == 4) {
                updateOrderList("hostPlay更新");
            }
        }
    }

    private void audiencePlay(String streamID, HostSEIInfo info) {
        //成员多路流不执行SEI回调
        if (!streamID.endsWith("_mix")) {
            return;
        }

        //非演唱者及主播不处理SEI
        if (info.getRole() == 1) {
            return;
        }
        if (TextUtils.isEmpty(info.getSongID())) {
            return;
        }
        //歌词同步(多媒体播放进度同步)
        if (!info.getSongID().equals(RoomSongHelper.getSongId())) {
            updateOrderList("audiencePlay更新");
            return;
        }

        //歌词播放
        String songId = RoomSongHelper.getSongId();
        if (RoomSongHelper.getSongType() == 2) {
            //朗诵类型无歌词
            return;
        }
        ZGKTVLyric mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
        if (mZgktvLyric != null) {
            mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "audiencePlay");
        } else {
            // A missing lyric starts a download, and the line view still gets the SEI time below.
            FileDownloadManager.getInstance().downloadFile(songId);
        }
        if (mZegoLyricView != null) {
            mZegoLyricView.setCurrentTimeMillis(info.getProcessMillis());
        }
        // While the menu is in state 4, the SEI state is not copied into mKState.
        if (mMusicPlayerMenu.getState() != 4) {
            mKState = info.getState();
            switchMusicPlayerMenu("audiencePlay");
        }

    }

    @Override
    public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        // Estimates the round trip to the peer by taking half the own round trip and the playout
        // delay off the peer delay, then doubling. For example, peer delay 200, rtt 80 and delay
        // 40 give (200 - 40 - 40) * 2 = 240.
        userDataMonitorInfo.setRtt((quality.peerToPeerDelay - quality.rtt / 2 - quality.delay) * 2);
        // Loss is the peer-to-peer rate minus this link's own rate.
        userDataMonitorInfo.setPacketLoss(quality.peerToPeerPacketLostRate - quality.packetLostRate);
        userDataMonitorInfo.setPeerToPeerDelay(quality.peerToPeerDelay);
        stateGuestAdapter.updateGuestPlayQuality(streamID, userDataMonitorInfo);
    }

    @Override
    public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality, ZegoNetworkTimeInfo deviation) {
        // Per-member streams have an underscore in their ID and are not counted.
        if (streamID.contains("_")) {//是否存在"_",存在时为多路成员流
            return;
        }

        UserDataMonitorInfo userDataMonitorInfo = new UserDataMonitorInfo();
        userDataMonitorInfo.setRtt(quality.rtt);
        userDataMonitorInfo.setNtpDeviation(deviation.maxDeviation);
        userDataMonitorInfo.setPacketLoss(quality.packetLostRate);
    }


    private boolean isCurrentSinger() {
        //创建者等于当前登录人则是演唱者身份
        return (int) songs.get(0).getCreator() == PreferenceUtils.getUserId();
    }

    /**
     * 更新歌曲列表信息
     */
    @Override
    public void onOrderListUpdate(NotifyOrderListUpdateInfo info) {
        // All list and view work runs on the UI thread.
        runOnUiThread(() -> {
            songs = info.getSongs();
            Logger.i("onOrderListUpdate 歌曲变化 类型: " + info.getType());
            Logger.i("onOrderListUpdate 歌曲变化 数量: " + songs.size());
             if (info.getType() == 1) {
                KTVRoomOrderSongManager.getInstance().addOrderSongListForNotify(songs);
            } else if (info.getType() == 2) {
                KTVRoomOrderSongManager.getInstance().cancelOrderSongListForNotify(songs);
            } else if (info.getType() == 3) {
                KTVRoomOrderSongManager.getInstance().reorderSongListForNotify(songs);
                if (isCurrentSinger() && TextUtils.equals(songs.get(0).getSongId(), "voice0song")) {
                    DialogUtil.commonDialog(this, new DialogInfo("控麦成功", "当前歌曲演唱完即可控麦，取消控麦可恢复歌曲播放", "知道了", ""));
                }
            } else if (info.getType() == 4) {//切歌
                Log.w("test", " 6009 切歌 " + info);
                curSongPasueIng = false;
                tvSongPasue.setVisibility(View.GONE);
                //收到切歌消息应该关掉正在调节音量的界面
                if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null &&
                        ppAdjustVolumeDialog.getDialog().isShowing()) {
                    ppAdjustVolumeDialog.dismiss();
                    ppAdjustVolumeDialog = null;
                }
                showPitch = false;
                mMusicPlayerMenu.orderSong();
                reciteBg = "";

                 if (!TextUtils.isEmpty(KTVRoomManager.getInstance().getRoomInfo().getCoverImg())) {
                    GlideImageLoader.getInstance().displayImageCrop(KTVRoomManager.getInstance().getRoomInfo().getCoverImg(), ivBg);
                }

                ZGKTVPlayerManager.getInstance().stopTimerTask();
                ZGKTVPlayerManager.getInstance().stop();
                tvKtvSongName2.setText("请点歌");
                flSonging.setVisibility(View.GONE);
                reciteCl.setVisibility(View.INVISIBLE);
                if (reciteSvgaArrowUp.getVisibility() == View.VISIBLE) {
                    reciteSvgaArrowUp.stopAnimation();
                    reciteRlSvgaUp.setVisibility(View.GONE);
                }

                playbackProgress.setText("00:00");

                // Runs before playSongUserID and songId are reset further down, so it still sees
                // the singer and song that just ended.
                if (isSkipSong(info)) {

                     //演唱者是自己且已经上麦，切歌后恢复麦克风状态
                    if (playSongUserID == mUserInfo.getUserID() && userWheat) {
                        // The mic is toggled only if its mute state differs from the one saved
                        // before singing.
                        if (RTCSDKManager.getInstance().isMicMuted() != roomOwnerOriginalMicState) {
                            switchMicAndRequestPerMission(null);
                        }
                        if (RTCSDKManager.getInstance().isLoopbackSwitch()) {
                            RTCSDKManager.getInstance().enableHeadphoneMonitor(false);
                        }
                    }

                     //演唱者切歌后显示评分
                    if (TextUtils.equals(songId, "voice0song") || RoomSongHelper.getSongType() == 2) {
                        if (songScoreListen.getVisibility() != View.VISIBLE) {
                            mMusicPlayerMenu.setVisibility(View.VISIBLE);
                            mMusicPlayerMenu.orderSong();
                            lastSong = "";
                        }

                    } else {
                        if (playSongUserID == mUserInfo.getUserID() && userWheat) {
                            showScore();
                        }
                    }
                }

                 if (mUserInfo.getOnstageState() == 2 &&
                        mUserInfo.isSinging()) {
                    RTCSDKManager.getInstance().stopPublishMV(mUserInfo);
                    mUserInfo.setRole(1);
                    RTCSDKManager.getInstance().setMixStreamExtraInfo(false);
                    KTVRoomManager.getInstance().offStageOperation(mUserInfo.getUserID(),
                            mUserInfo.getUserID(), 2, mIExecuteCallback);
                }
                RoomInfo.SongInfoDTO songInfo = KTVRoomManager.getInstance().getRoomInfo().getSongInfo();

                if ((mUserInfo.isHomeOwner() || mUserInfo.isHost()) && songInfo != null &&
                        mUserInfo.getUserID() == songInfo.getCreator()) {
                    updateMyState(mUserInfo.getRole(), "切歌后", false);
                    RTCSDKManager.getInstance().setMixStreamExtraInfo(false);
                }


                 // An empty list after a skip clears the current song and returns without calling
                 // playOrderSongListForNotify.
                 if (songs.size() == 0) {
                    //更新当前歌曲信息
                    String songId = RoomSongHelper.getSongId();
                    KTVRoomOrderSongManager.getInstance().skipSong(songId);
                    RoomSongHelper.removeSongInfo();

                     //切歌后停止歌曲播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();

                    reciteCl.setVisibility(View.INVISIBLE);
                    playbackProgress.setVisibility(View.GONE);
                    tvSongPasue.setVisibility(View.GONE);

                     //切歌后歌曲列表无信息应将创建者设为演唱者
                    RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
                    mMusicPlayerMenu.orderSong();

                    this.songId = null;
                    // -1 marks that no singer is recorded.
                    playSongUserID = -1L;

                    setSongInfo(null);//仅关闭显示
                    console.setVisibility(View.GONE);
                    return;
                }

                 // Every entry stops the player and sets the song and singer IDs, so the last
                 // entry in the list wins.
                 for (NotifyOrderListUpdateInfo.SongsDTO songsDTO : songs) {
                    Logger.e("歌曲的ready_status" + songsDTO.getReadyStatus());
                    RoomSongHelper.updateSongInfo(songsDTO);
                     //切歌前停止歌曲播放
                    ZGKTVPlayerManager.getInstance().stopTimerTask();
                    ZGKTVPlayerManager.getInstance().stop();
                     //设置正处于播放状态的歌曲id
                    ZGKTVPlayerManager.getInstance().setmSongID(songsDTO.getSongId());
                     //设置演唱者ID
                    RTCSDKManager.getInstance().setSingerId(songsDTO.getCreator());
                    Log.e("test", " 6009  * KTVRoomOrderSongManager.OrderList.Size() =" +
                            KTVRoomOrderSongManager.getInstance().getOrderList().size() + "  ");


                    if (songsDTO.getReadyStatus() == 1) {
                         //信息接收顺序可能存在问题，需避免正播放的歌曲有提前停止播放的可能
                        String uniqueId = RoomSongHelper.getUniqueId();
                        // Messages may arrive out of order, so playback is not stopped when this
                        // entry is the song already playing.
                        if (uniqueId != null && uniqueId.equals(songsDTO.getUniqueId())) {
                            Logger.e("信令接收顺序存在问题");
                        } else {
                             //停止歌曲播放
                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            playbackProgress.setVisibility(View.GONE);
                            tvSongPasue.setVisibility(View.GONE);
                        }
                    } else if (songsDTO.getReadyStatus() == 2) {
                         //记录演唱者的id
                        playSongUserID = songsDTO.getCreator();

                         //切换歌曲要停止之前的歌曲
                        ZGKTVPlayerManager.getInstance().stopTimerTask();
                        ZGKTVPlayerManager.getInstance().stop();
                        playbackProgress.setVisibility(View.GONE);
                        tvSongPasue.setVisibility(View.GONE);

                         //设置新数据
                        RTCSDKManager.getInstance().setSingerId(songsDTO.getCreator());
                        RTCSDKManager.getInstance().setNeedPublish(showPitch);

                        Logger.e("歌曲的创建者ID: " + songsDTO.getCreator() + "----当前用户ID: " + PreferenceUtils.getUserId());

                         //只有是app在前台才执行下面代码
                        if (AppUtils.isAppForeground()) {

                            if (songsDTO.getCreator() == PreferenceUtils.getUserId()) {
                                inviteHost(songsDTO, info);
                            }

                            if (songsDTO.getType() == 2) {
                                getReciteContent(songsDTO.getSongId());
                            } else {
                                ZGKTVLyric mZgktvLyric;
                                mZgktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                                if (mZgktvLyric != null) {
                                    mMusicPlayerMenu.setLrc(songId, mZgktvLyric, "6009");
                                }

                                setStandardPitch();


                            }

                        } else {
                            //创建者是自己时需要预留个10秒定时器处理切歌
                            if (songsDTO.getCreator() == mUserInfo.getUserID()) {
                                // In the background, the creator's device moves to the next song
                                // after 10000 ms.
                                this.getWindow().getDecorView().postDelayed(() -> {
                                    NextSong(null, "后台运行切歌");
                                }, 10000);
                            }
                        }
                    }

                     //加载演唱者信息
                    loadSingerInfo(songsDTO.getCreator());
                }

                 //加入播放列表
                KTVRoomOrderSongManager.getInstance().playOrderSongListForNotify(songs);

            }

        });

    }


    public void getReciteContent(String reciteId) {
        Callback<ReciteBean> callback = new Callback<ReciteBean>() {
            @Override
            public void onResponse(Call<ReciteBean> call, Response<ReciteBean> response) {
                // A missing body or data leaves the current recite list unchanged, and failures
                // are likewise ignored.
                if (response == null ||
                        response.body() == null ||
                        response.body().getData() == null) {

                    return;
                }
                ReciteBean.DataBean data = response.body().getData();
                String content = data.getMusic().getContent();
                lastSong = data.getMusic().getTitle();
                reciteBg = data.getMusic().getCover();


                List<String> strings = new ArrayList<>();
                // content holds a JSON object whose "content" field is itself a JSON array string.
                // Each array element becomes one row.
                JSONObject jsonObject = JSONObject.parseObject(content);
                String content1 = jsonObject.getString("content");
                com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(content1);

                // Title and singer take the first two rows, followed by the recited lines.
                strings.add(data.getMusic().getTitle());
                strings.add(data.getMusic().getSinger());

                for (int i = 0; i < jsonArray.size(); i++) {
                    strings.add(jsonArray.getString(i));
                }
                reciteItemAdapter.setNewInstance(strings);
                reciteRv.scrollToPosition(0);
            }

            @Override
            public void onFailure(Call<ReciteBean> call, Throwable t) {
            }
        };
        SongRecordModel songRecordModel = new SongRecordModel();
        // reciteId must be a decimal integer string, or parseInt throws NumberFormatException.
        songRecordModel.requestReciteDetail(callback, Integer.parseInt(reciteId));
    }
}
