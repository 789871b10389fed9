package com.mellavio.plugin.songroom.ktvroom.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.R;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.MusicPlayerMenu;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.ISongReciteCallback;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.MessageInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.RTCSDKManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVPlayerUpdateListener;
import com.mellavio.plugin.songroom.utils.CheckDoubleClick;
import com.mellavio.plugin.songroom.utils.GlideLoadEngine;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import im.zego.common.BuildConfig;
import im.zego.common.view.lyric.ZegoLyricLineView;
import im.zego.common.view.lyric.model.ZGKTVLyric;
import im.zego.common.view.pitch.ZegoPitchViewHelper;
import im.zego.common.view.pitch.model.ZGKTVPitch;
import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KTVRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {

    private UserInfo mUserInfo;
    private RecyclerView rvMessage;
    private TextView songNum,tvMusicCount;
    private RoomMessageAdapter stateMessageAdapter;
    private ZegoLyricLineView mZegoLyricView;
    private long mPlayProgress;
    private long mZegoNetworkTime;
    private TextView playbackProgress;
    private MusicPlayerMenu mMusicPlayerMenu;
    private AdjustVolumeDialog ppAdjustVolumeDialog;
    private IExecuteCallback mIExecuteCallback;
    private String songId;
    private long currentProgress = 0L;
    private int mCurrentPitch = 0;
    private boolean showPitch = false;
    private boolean roomOwnerOriginalMicState = false;


    /**
     * Bottom sheet with three choices. The take-photo button passes request code 8 and the
     * pick-photo button passes 7. The code is handed on to forResult, so the result handler can
     * tell which button started the picker.
     */
    private void showSelectImage() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_image_ktv, null);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        // The content view's parent is the sheet container. Making it transparent lets the
        // layout's own background show.
        FrameLayout bottomSheet = (FrameLayout) view.getParent();

        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        dialog.show();
        view.findViewById(R.id_2.make_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // Dismiss only if the sheet is still showing, because a second dismiss call can
                // arrive after the first one.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                requestImagePermission(8);
            }
        });

        view.findViewById(R.id_2.select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (dialog.isShowing()){
                    dialog.dismiss();
                }

                requestImagePermission(7);
            }
        });

        view.findViewById(R.id_2.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }

                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Opens the picker at once when the permission is already granted. A partial grant shows a
     * toast and does not open the picker. A denial shows a toast only when the permission is
     * permanently denied.
     */
    private void requestImagePermission(final int code) {

        if (XXPermissions.isGranted(this, PermissionsUtil.permission_camera_file)) {
            openPhoto(code);
        }else {
            XXPermissions.with(this)
                    .permission(PermissionsUtil.permission_camera_file)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                openPhoto(code);
                            } else {
                                ToastUtil.showShortToast("使用此功能需要先授予权限");
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                ToastUtil.showShortToast("使用此功能需要先授予权限");
                            }
                        }
                    });
        }
    }

    /**
     * Single-image picker with camera capture through the given file provider authority. The
     * filter is limited to PNG items.
     */
    private void openPhoto(int code) {

        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
                .countable(true)
                .maxSelectable(1)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return new HashSet<MimeType>() {{
                            add(MimeType.PNG);
                        }};
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {

                        try {
                            InputStream inputStream = getContentResolver().openInputStream(item.getContentUri());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Reads only the image bounds, so no pixel memory is allocated.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(inputStream, null, options);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Returning null accepts every item, so this filter never rejects
                        // anything.
                        return null;
                    }
                })
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideLoadEngine())
                .forResult(code);

    }


    /**
     * Registers every player, lyric and order-list listener. It must run after mZegoLyricView and
     * mMusicPlayerMenu are set, because the callbacks dereference them without a null check.
     */
    private void initMediaPlayer() {

        mZegoLyricView.setOnLyricFinishLineListener((index, info) -> {
            // The old score is read before setScore, so with the mic muted the pitch view gets the
            // gain for this line. For example, old 120 and total 150 adds 30.
            int score = mMusicPlayerMenu.getScore();
            int totalScore = ZGKTVPlayerManager.getInstance().getTotalScore();

            if (totalScore >= 0) {
                mMusicPlayerMenu.setScore(totalScore);
            }
            // Scores are added only for lines that finish after the pitch view's start time.
            if (mMusicPlayerMenu.getPitchView().getPitchStartTime() < currentProgress) {
                mMusicPlayerMenu.getPitchView().addScore(RTCSDKManager.getInstance().isMicMuted()?(totalScore - score):ZGKTVPlayerManager.getInstance().getPreviousScore());
            }
        });


        ZGKTVPlayerManager.getInstance().setOnIZGKTVPlayerUpdateListener(new IZGKTVPlayerUpdateListener() {


            // Per-listener counter, so the pitch view is refreshed on every second progress
            // callback.
            int pitchInterval = 0;

            @Override
            public void onPlaybackStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state, int errorCode) {

                //请求伴奏
                Logger.e("onPlaybackStateUpdate: errorCode:" + errorCode);
                // On these player error codes the current accompaniment is downloaded again. The
                // owner also resyncs the room with a start time 3000 ms after the current network
                // time.
                if(errorCode==1017013||errorCode==1017014||errorCode==1017015||errorCode==1017044||errorCode==1017045||errorCode==1017034){
                    if (RoomSongHelper.getSongId() != null) {
                        Logger.e("onPlaybackStateUpdate: 请求伴奏 errorCode:" + errorCode);
                        FileDownloadManager.getInstance().downloadFile(RoomSongHelper.getSongId());
                        if (mUserInfo.isHomeOwner()) {
                            long networkTime = RTCSDKManager.getInstance().getNetworkTime();
                            KTVRoomManager.getInstance().syncTime(networkTime+3000,0,"onPlaybackStateUpdate");
                        }
                    } else {
                        Log.e("KTVRoomActivity", "歌曲信息获取失败，请重试");
                    }
                }


                // -888 is handled like 0. Together with PLAY_ENDED it marks a song that finished
                // on its own.
                if (errorCode == 0 || errorCode == -888) {

                    if (!RoomSongHelper.isSongInfoExist()) {
                        return;
                    }

                    String songId = RoomSongHelper.getSongId();

                    Logger.d("当前歌曲播放状态:" + state);
                    if (state == ZegoMediaPlayerState.PLAYING) {
                        //刷新我的数据，避免切歌时，加到上一首歌
                        mMusicPlayerMenu.setScore(0);

                        // While muted, scoring is paused and the pitch is cleared, so a stale
                        // pitch is not drawn.
                        if (RTCSDKManager.getInstance().isMicMuted()) {
                            ZGKTVPlayerManager.getInstance().pauseScore();
                            mCurrentPitch = 0;
                        } else {
                            ZGKTVPlayerManager.getInstance().resumeScore();
                        }



                        switchMusicPlayerMenu("onPlaybackStateUpdate");


                        ZGKTVLyric ktvLyric = ZGKTVLyricManager.getInstance().getLyric(songId);
                        if (ktvLyric != null) {
                            mMusicPlayerMenu.setLrc(songId, ktvLyric,"onPlaybackStateUpdate");
                        }

                        setStandardPitch();

                    } else if (state == ZegoMediaPlayerState.PLAY_ENDED) {
                        if (errorCode == -888) {


                            if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
                                ppAdjustVolumeDialog.dismissAllowingStateLoss();
                                ppAdjustVolumeDialog = null;
                            }

                            // This log needs the song entry, so it must stay before removeSong
                            // below.
                            Logger.d("歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName() + "自动播放完");

                            // Teardown order is: tell the room the song ended, stop the timer,
                            // stop the player, then drop the cached song. After that the singer
                            // resets to the room creator.
                            KTVRoomManager.getInstance().syncTime(0,2,"演唱自动结束");

                            ZGKTVPlayerManager.getInstance().stopTimerTask();
                            ZGKTVPlayerManager.getInstance().stop();
                            ZGKTVPlayerManager.getInstance().removeSong(songId);

                            RTCSDKManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());

                            // Only the user who ordered the song restores the mic, advances to the
                            // next song and silently resets the track to accompaniment.
                            if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {

                                // The mic is toggled only when its state differs from
                                // roomOwnerOriginalMicState.
                                if (RTCSDKManager.getInstance().isMicMuted() != roomOwnerOriginalMicState) {
                                    switchMicAndRequestPerMission(null);
                                }

                                KTVRoomManager.getInstance().switchSong(mIExecuteCallback);

                                songSwitch(true, false);
                            }


                            showPitch = false;

                            RTCSDKManager.getInstance().setNeedPublish(false);
                        }
                    }
                }
            }

            @Override
            public void onPlaybackProgressUpdate(ZegoMediaPlayer mediaPlayer, long progress) {

                // currentProgress is what the line-finish listener compares against the pitch
                // start time.
                currentProgress = progress;

                mPlayProgress = progress;

                if (!RoomSongHelper.isSongInfoExist()) {
                    Log.e("KTVRoomActivity","onPlaybackProgressUpdate isSongInfoExist");
                    return;
                }

                String songId = RoomSongHelper.getSongId();
                initLrc(progress, songId);

                long duration = getDuration(mediaPlayer, songId);

                WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);

                // Type 2 entries show their own played time, and only while showPitch is set.
                // Every other entry shows the player progress.
                if (ktvData != null && ktvData.getType() == 2) {
                    if (showPitch) {
                        setTime(playbackProgress,((ElocntKTVSongInfo)ktvData).getPlayedTime(),duration);
                    }
                } else {
                    setTime(playbackProgress, progress, duration);
                }

                if (++pitchInterval >= 2) {
                    pitchInterval = 0;
                    mMusicPlayerMenu.getPitchView().setCurrentSongProgress(progress, mCurrentPitch);
                }

                // Sampled on every callback so the sync below uses a fresh network time.
                mZegoNetworkTime = RTCSDKManager.getInstance().getNetworkTime();


                if (showPitch) {

                    startDataMonitorSync(progress, mZegoNetworkTime, duration);
                }
            }

            @Override
            public void onCurrentPitchValueUpdate(String streamID, int pitchArraySize, int pitch) {
                // Pitch is ignored while muted, so mCurrentPitch stays at the 0 set when playback
                // started.
                if (RTCSDKManager.getInstance().isMicMuted()) {
                    return;
                }
                mCurrentPitch = pitch;

            }
        });

        KTVRoomOrderSongManager.getInstance().setPlayingSongUpdateCallback(roomInfo ->
                KTVRoomManager.getInstance().updateRoomInfo(roomInfo, "onPlayingSongUpdateCallback"));

        KTVRoomOrderSongManager.getInstance().setSongReciteCallback(new ISongReciteCallback() {

            @Override
            public void success(MessageInfo message) {
                if (message != null && (stateMessageAdapter != null & rvMessage != null)) {
                    stateMessageAdapter.addData(message);
                    rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
                }
            }
        });

        KTVRoomOrderSongManager.getInstance().setSongInfoUpdateListener(() -> {
            Logger.e("setSongInfoUpdateListener 已点列表获取歌曲具体信息回调 ");
            if (!RoomSongHelper.isSongInfoExist()) {
                //首先置空掉之前的数据
                mMusicPlayerMenu.setSongName(null);
                return;
            }
            String songId = RoomSongHelper.getSongId();
            WatingPlayKTVData temp = ZGKTVPlayerManager.getInstance().getSong(songId);
            if (temp != null) {
                mMusicPlayerMenu.setSongName(temp.getSongName());
                Logger.e("setSongInfoUpdateListener:歌名： " + temp.getSongName());
            }
        });

        setSongUpdateListener();


        // Detaches the listener from the entry held in the songId field before registering again,
        // so that entry stops driving the UI.
        KTVRoomManager.getInstance().setRoomSongStateUpdateListener(mRoomInfo -> {

            Logger.d("onRoomSongStateUpdate: " + mRoomInfo);

            if (!TextUtils.isEmpty(songId)) {
                WatingPlayKTVData temp = ZGKTVPlayerManager.getInstance().getSong(songId);
                if (temp != null) {
                    temp.setSongUpdateListener(null);
                }
            }

            setSongUpdateListener();
        });

        KTVRoomOrderSongManager.getInstance().setKTVOrderSongListUpdate(orderedSongList -> {

            // A null list counts as zero songs, so the counters still update.
            int size = orderedSongList != null ? orderedSongList.size() : 0;

            for (int i = 0; i < size; i++) {
                OrderedSongInfo.OrderedSongItemInfo orderedSong = orderedSongList.get(i);
                // Only songs ordered by this user are preloaded.
                if (orderedSong.getCreator() == mUserInfo.getUserID()) {
                    WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(orderedSong.getSongId());
                    // Type 0 songs are downloaded only when not cached or not yet loaded. Any
                    // other type is treated as ElocntKTVSongInfo, created and cached if absent.
                    if (orderedSong.getType()==0) {
                        if (ktvData == null || ktvData.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
                            FileDownloadManager.getInstance().downloadFile(orderedSong.getSongId());
                        }
                    } else {
                        ElocntKTVSongInfo elocntData = (ElocntKTVSongInfo) ktvData;
                        if (elocntData == null) {
                            elocntData = new ElocntKTVSongInfo();
                            ZGKTVPlayerManager.getInstance().putSong(orderedSong.getSongId(), elocntData);
                        }
                        elocntData.setType(orderedSong.getType());
                        elocntData.setSongID(orderedSong.getSongId());


                        String annex = orderedSong.getElocnteData();


                        // In debug builds an empty annex throws. Otherwise it is skipped, leaving
                        // the entry with only its type and id.
                        if (!TextUtils.isEmpty(annex)||BuildConfig.DEBUG) {
                            if(TextUtils.isEmpty(annex)){
                                throw new IllegalArgumentException("朗诵的数据annex为空:"+orderedSong);
                            }
                            OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content = JSON.parseObject(annex, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
                            elocntData.setSongName(content.getTitle());
                            elocntData.setSingerName(content.getAuthor());
                            elocntData.setElocnteData(content);

                            // The accompaniment is fetched only when its file is missing.
                            if (!MusicDownLoadUtil.isExists(elocntData.getElocnteData().getAccompany())) {
                                FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntData);
                            }
                        }

                    }
                }
            }

            Logger.e("setKTVOrderSongListUpdate:统计在线歌曲数量： " + size);
            // Counts above 99 are shown as "99+", e.g. 120 shows "99+".
            songNum.setText(size > 99 ? "99+" : String.valueOf(size));
            tvMusicCount.setText(size > 99 ? "已点(99+)" : String.format("已点(%d)",size));

        });
    }


    /**
     * isAudio true means accompaniment, and the API receives the inverse flag. The method does
     * nothing for the "voice0song" type 2 entry or when no song info exists. Result 0 is success,
     * -2 is a network error and anything else is a failure. Toasts appear only when needToast is
     * set.
     */
    private void songSwitch(boolean isAudio, boolean needToast) {
        WatingPlayKTVData wpdData = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
        if (wpdData != null &&
                wpdData.getType() == 2 &&
                TextUtils.equals(wpdData.getSongID(), "voice0song")) {
            return;
        }

        if (!RoomSongHelper.isSongInfoExist()) {
            return;
        }

        RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();

        RoomAPI.setSwitchAudioTrack(mUserInfo.getUserID(), !isAudio, roomInfo, result -> {
            if (result == 0) {
                if (needToast) {
                    ToastUtil.showCenterToast(isAudio?"切换伴奏成功":"切换原唱成功");
                }
            } else if (result == -2) {
                if (needToast) {
                    ToastUtil.showCenterToast("网络异常，请检查网络后重试");
                }
            } else {
                if (needToast) {
                    ToastUtil.showCenterToast(isAudio?"切换伴奏失败":"切换原唱失败");

                }
            }
        });
    }

    /**
     * Type 2 entries have no lyric sync. The lyric view moves only once a lyric is loaded for the
     * song.
     */
    private void initLrc(long progress, String songId) {

        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (ktvData != null && ktvData.getType() == 2) {
            return;
        }

        if (ZGKTVLyricManager.getInstance().getLyric(songId) != null) {
            if (mZegoLyricView != null) {
                mZegoLyricView.setCurrentTimeMillis(progress);
            }
        }
    }

    /**
     * Prefers the cached song duration. A missing entry or a duration of 0 falls back to the
     * player's total duration.
     */
    private long getDuration(ZegoMediaPlayer mediaPlayer, String songId) {
        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        long duration = ktvData != null ? ktvData.getDuration() : 0;
        if (duration == 0) {
            duration = mediaPlayer.getTotalDuration();
            Logger.w("onPlaybackProgressUpdate2: " + duration);
        }

        return duration;
    }
    /**
     * Looks up the entry through the songId field. The pitch view is updated only when the request
     * returns 0; otherwise the previous standard line stays.
     */
    private void setStandardPitch() {
        WatingPlayKTVData ktvData = ZGKTVPlayerManager.getInstance().getSong(songId);
        if (ktvData != null && ktvData.getType() == 2) {
            return; // 朗诵歌曲不需要展示标准线
        }
        ZGKTVPlayerManager.getInstance().getStandardPitch((result, data) -> {
            if (result == 0) {
                Gson gson = new Gson();
                mMusicPlayerMenu.getPitchView().setStandardPitch(ZegoPitchViewHelper.parsePitch(gson.fromJson(data, ZGKTVPitch.class)));
            }
        });
    }
}
