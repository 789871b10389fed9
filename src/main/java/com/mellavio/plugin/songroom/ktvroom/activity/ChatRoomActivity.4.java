package com.mellavio.plugin.songroom.ktvroom.activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ClickUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.PreferenceUtils;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.base.BaseActivity;
import com.mellavio.plugin.songroom.custom.AdjustVolumeDialog;
import com.mellavio.plugin.songroom.custom.ChatMusicPlayMenu;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomManager;
import com.mellavio.plugin.songroom.ktvroom.KTVRoomOrderSongManager;
import com.mellavio.plugin.songroom.ktvroom.RoomSongHelper;
import com.mellavio.plugin.songroom.ktvroom.adapter.RoomMessageAdapter;
import com.mellavio.plugin.songroom.ktvroom.callback.IExecuteCallback;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.rtc.ChatSdkManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;
import com.mellavio.plugin.songroom.rtc.callbacks.IRTCEventCallback;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVCopyrightedSongUpdateListener;
import com.mellavio.plugin.songroom.rtc.callbacks.IZGKTVPlayerUpdateListener;
import com.mellavio.plugin.songroom.utils.GlideLoadEngine;
import com.mellavio.plugin.songroom.utils.PermissionsUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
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

public class ChatRoomActivity extends BaseActivity implements IRTCEventCallback, IZGKTVCopyrightedSongUpdateListener {
	private String songId;
	private ChatMusicPlayMenu mMusicPlayerMenu;
	private long currentProgress = 0L;//播放进度
	private int mCurrentPitch = 0;
	private AdjustVolumeDialog ppAdjustVolumeDialog;
	private boolean mIsMicMuted = true;
	private RecyclerView rvMessage;
	private Context mContext;
	private IExecuteCallback mIExecuteCallback;
	private UserInfo mUserInfo;
	private RoomMessageAdapter stateMessageAdapter;
	private ZegoLyricLineView mLyricView;
	private long mPlayProgress;//播放进度
	private long mNetworkTime;

	private void showSelectImage() {
		View view = LayoutInflater.from(this).inflate(com.mellavio.plugin.R.layout.dialog_select_image_ktv, null);
		BottomSheetDialog dialog = new BottomSheetDialog(mContext);
		dialog.setContentView(view);
		// The bottom sheet wraps the view in a FrameLayout; making it transparent lets the
		// layout's own background show.
		FrameLayout parent = (FrameLayout) view.getParent();
		if (parent != null) {
			parent.setBackgroundColor(ContextCompat.getColor(ChatRoomActivity.this,
					com.mellavio.plugin.R.color.transparent));
		}
		dialog.show();
		// Debouncing ignores repeated taps. The number passed on is the request code for
		// forResult, so the result tells which entry started the picker.
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id_2.make_photo), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			requestImagePermission(8);
		});
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id_2.select_photo), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			requestImagePermission(7);
		});
		ClickUtils.applySingleDebouncing(view.findViewById(com.mellavio.plugin.R.id_2.cancel), v -> {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		});
	}

	private void requestImagePermission(int code) {
		// When permission is already held the picker opens without a request.
		if (XXPermissions.isGranted(mContext, PermissionsUtil.permission_camera_file)) {
			openPhoto(code);
		} else {
			XXPermissions.with(mContext)
					.permission(PermissionsUtil.permission_camera_file)
					.request(new OnPermissionCallback() {
						@Override
						public void onGranted(List<String> permissions, boolean all) {
							// A partial grant is treated as a refusal.
							if (all) {
								openPhoto(code);
							} else {
								ToastUtil.showShortToast("使用此功能需要先授予权限");
							}
						}

						@Override
						public void onDenied(List<String> permissions, boolean never) {
							// The toast appears only on permanent denial; a plain denial stays
							// silent.
							if (never) {
								ToastUtil.showShortToast("使用此功能需要先授予权限");
							}
						}
					});
		}
	}

	private void openPhoto(int code) {
		// One image at most, portrait only, with camera capture saved through the given file
		// provider authority.
		Matisse.from(this)
				.choose(MimeType.ofImage(), false)
				.capture(true)
				.captureStrategy(
						new CaptureStrategy(true, "com.mellavio.sqy4android.fileprovider"))
				.countable(true)
				.maxSelectable(1)
				.addFilter(new Filter() {
					@Override
					protected Set<MimeType> constraintTypes() {
						return new HashSet<MimeType>() {
							{
								add(MimeType.PNG);
							}
						};
					}

					@Override
					public IncapableCause filter(Context context, Item item) {
						InputStream in;
						try {
							in = getContentResolver().openInputStream(item.getContentUri());
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(in, null, options);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						return null;
					}
				})
				.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				.thumbnailScale(1)
				.showSingleMediaType(true)
				.imageEngine(new GlideLoadEngine())
				.forResult(code);
	}

	private void initMediaPlayer() {
		mLyricView.setOnLyricFinishLineListener((index, zegoLyricSentenceInfo) -> {
			int thisLineScore = mMusicPlayerMenu.getScore();
			int newTotalScore = ZGKTVPlayerManager.getInstance().getTotalScore();
			// A negative total means no score yet; the menu keeps its last value.
			if (newTotalScore >= 0) {
				mMusicPlayerMenu.setScore(newTotalScore);
			}
			// Score is added only once the pitch view's start time lies behind playback. With the
			// mic muted, the gain is the new total minus the menu's last total (menu 120, new
			// total 150 adds 30); otherwise the manager's previous score is used.
			if (mMusicPlayerMenu.getPitchView().getPitchStartTime() < currentProgress) {
				mMusicPlayerMenu.getPitchView().addScore(mIsMicMuted ? newTotalScore - thisLineScore :
						ZGKTVPlayerManager.getInstance().getPreviousScore());
			}
		});

		ZGKTVPlayerManager.getInstance().setOnIZGKTVPlayerUpdateListener(new IZGKTVPlayerUpdateListener() {
			int pitchInterval = 0;

			@Override
			public void onPlaybackStateUpdate(ZegoMediaPlayer mediaPlayer, ZegoMediaPlayerState state,
											  int errorCode) {
				Logger.e("onPlaybackStateUpdate: errorCode:" + errorCode);
				// For any of these player error codes the accompaniment is fetched again; when no
				// song id is known only a log line is written.
				if (errorCode == 1017013 || errorCode == 1017014 || errorCode == 1017015
						|| errorCode == 1017044 || errorCode == 1017045 || errorCode == 1017034) {
					if (RoomSongHelper.getSongId() != null) {
						Logger.e("onPlaybackStateUpdate: 请求伴奏"
								+ " errorCode:" + errorCode);
						FileDownloadManager.getInstance().downloadFile(RoomSongHelper.getSongId());
						if (mUserInfo.isHomeOwner()) {
							// Only the room owner resyncs, at network time plus 3000 ms (network
							// time 100000 gives a sync at 103000).
							long currentServerTime = ChatSdkManager.getInstance().getNetworkTime();
							KTVRoomManager.getInstance().syncTime(currentServerTime + 3000, 0,
									"onPlaybackStateUpdate");
						}
					} else {
						Log.e("ChatRoomActivity", "歌曲信息获取失败，请重试");
					}
				}

				// Both 0 and -888 go through the state handling; only -888 counts as a natural end
				// below.
				if (errorCode == 0 || errorCode == -888) {
					if (!RoomSongHelper.isSongInfoExist()) {
						return;
					}
					String songId = RoomSongHelper.getSongId();
					Logger.d("当前歌曲播放状态:" + state);
					if (state == ZegoMediaPlayerState.PLAYING) {
						mMusicPlayerMenu.setScore(0);
						// With the mic muted scoring is paused and the pitch reset to 0, so the
						// pitch view draws no live voice.
						if (mIsMicMuted) {
							ZGKTVPlayerManager.getInstance().pauseScore();
							mCurrentPitch = 0;
						} else {
							ZGKTVPlayerManager.getInstance().resumeScore();
						}
						switchMusicPlayerMenu("onPlaybackStateUpdate");

						ZGKTVLyric mLyricEntity = ZGKTVLyricManager.getInstance().getLyric(songId);
						if (mLyricEntity != null) {
							mMusicPlayerMenu.setLrc(songId, mLyricEntity, "onPlaybackStateUpdate");
						}

						// Only the song's creator loads the standard pitch line.
						if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
							setStandardPitch();
						}
					} else if (state == ZegoMediaPlayerState.PLAY_ENDED && errorCode == -888) { // 自动播放完毕
						// Only the song's creator ends the song and moves the queue on; other
						// members just receive the sync.
						if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {
							if (ppAdjustVolumeDialog != null && ppAdjustVolumeDialog.getDialog() != null && ppAdjustVolumeDialog.getDialog().isShowing()) {
								// This callback can arrive after the activity state is saved, so
								// the dialog is dismissed allowing state loss.
								ppAdjustVolumeDialog.dismissAllowingStateLoss();
								ppAdjustVolumeDialog = null;
							}
							Logger.d("歌曲" + ZGKTVPlayerManager.getInstance().getSong(songId).getSongName() + "自动播放完");
							// 通知该歌曲结束
							KTVRoomManager.getInstance().syncTime(0L, 2, "演唱自动结束");
							ZGKTVPlayerManager.getInstance().stopTimerTask();
							ZGKTVPlayerManager.getInstance().stop();
							ZGKTVPlayerManager.getInstance().removeSong(songId);
							// The singer falls back to the room creator before the next song is
							// requested and publishing stops.
							ChatSdkManager.getInstance().setSingerId(KTVRoomManager.getInstance().getRoomInfo().getCreatorId());
							if (RoomSongHelper.getSongCreatorId() == PreferenceUtils.getUserId()) {
								KTVRoomManager.getInstance().switchSong(mIExecuteCallback);
							}
							ChatSdkManager.getInstance().setNeedPublish(false);
						}
					}
				}
			}

			@Override
			public void onPlaybackProgressUpdate(ZegoMediaPlayer mediaPlayer, long currentDuration) {
				currentProgress = currentDuration;
				mPlayProgress = currentDuration;
				if (!RoomSongHelper.isSongInfoExist()) {
					Log.e("ChatRoomActivity", "onPlaybackProgressUpdate isSongInfoExist");
					return;
				}
				String songId = RoomSongHelper.getSongId();
				initLrc(currentDuration, songId); // 更新歌词时间
				long totalDuration = getDuration(mediaPlayer, songId);

				WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
				// Type 2 entries show their own played time and only to the creator; other members
				// get no time update for them.
				if (song != null && song.getType() == 2) {
					if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) {
						mMusicPlayerMenu.updateTime(((ElocntKTVSongInfo)song).getPlayedTime(), totalDuration);
					}
				} else {
					mMusicPlayerMenu.updateTime(currentDuration, totalDuration);
				}

				// 每两次进度回调刷新一次音高视图
				if (++pitchInterval >= 2) {
					pitchInterval = 0;
					mMusicPlayerMenu.getPitchView().setCurrentSongProgress(currentDuration, mCurrentPitch);
				}

                // Network time is refreshed on every progress callback so the creator's sync uses
                // the current value.
                mNetworkTime = ChatSdkManager.getInstance().getNetworkTime();
				if (RoomSongHelper.getSongCreatorId() == mUserInfo.getUserID()) { // 只有演唱者同步播放进度
				    startDataMonitorSync(mediaPlayer.getCurrentProgress(), mNetworkTime, totalDuration);
                }
			}

			@Override
			public void onCurrentPitchValueUpdate(String modelWeightPath, int progress, int pitchValue) {
				// Pitch updates are ignored while muted, so mCurrentPitch stays at the 0 set on
				// play.
				if (mIsMicMuted) {
					return;
				}
				mCurrentPitch = pitchValue;
			}
		});

		KTVRoomOrderSongManager.getInstance().setPlayingSongUpdateCallback(orderedSongInfo -> {
			KTVRoomManager.getInstance().updateRoomInfo(orderedSongInfo, "onPlayingSongUpdateCallback");
		});

		KTVRoomOrderSongManager.getInstance().setSongReciteCallback((orderedSongInfo) -> {
			if (orderedSongInfo != null) {
				if (stateMessageAdapter != null & rvMessage != null) {
					stateMessageAdapter.addData(orderedSongInfo);
					rvMessage.scrollToPosition(stateMessageAdapter.getItemCount() - 1);
				}
			}
		});
		KTVRoomOrderSongManager.getInstance().setSongInfoUpdateListener(() -> {
			Logger.e("setSongInfoUpdateListener 已点列表获取歌曲具体信息回调 ");
			// 本地当前歌曲有，展示出来
			if (!RoomSongHelper.isSongInfoExist()) {
				mMusicPlayerMenu.setSongName(null);
				return;
			}
			String songId = RoomSongHelper.getSongId();
			WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
			if (song != null) {
				mMusicPlayerMenu.setSongName(song.getSongName());
				Logger.e("setSongInfoUpdateListener:歌名： " + song.getSongName());
			}
		});

		// 设置当前歌曲更新监听
		setSongUpdateListener();
		KTVRoomManager.getInstance().setRoomSongStateUpdateListener(state -> {
			Logger.d("onRoomSongStateUpdate: " + state);
			// 移除旧的
			if (!TextUtils.isEmpty(songId)) {
				WatingPlayKTVData oldSong = ZGKTVPlayerManager.getInstance().getSong(songId);
				if (oldSong != null) {
					oldSong.setSongUpdateListener(null);
				}
			}
			// 加入新的回调监听
			setSongUpdateListener();
		});

		KTVRoomOrderSongManager.getInstance().setKTVOrderSongListUpdate(orderedSongInfos -> {
			// A null list counts as zero songs. Only entries ordered by the current user are
			// prepared locally.
			int count = orderedSongInfos != null ? orderedSongInfos.size() : 0;
			for (int i = 0; i < count; i++) {
				OrderedSongInfo.OrderedSongItemInfo songInfos = orderedSongInfos.get(i);
				if (songInfos.getCreator() != mUserInfo.getUserID()) {
					continue;
				}
				WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songInfos.getSongId());
				// Type 0 is downloaded when absent or not yet loaded. Any other type assumes a
				// stored entry is an ElocntKTVSongInfo and creates and registers one when absent.
				if (songInfos.getType() == 0) {
					if (song == null || song.getLoadState() == ZGKTVSongLoadState.NO_LOAD) {
						FileDownloadManager.getInstance().downloadFile(songInfos.getSongId());
					}
				} else {
					ElocntKTVSongInfo localSong = (ElocntKTVSongInfo) song;
					if (localSong == null) {
						localSong = new ElocntKTVSongInfo();
						ZGKTVPlayerManager.getInstance().putSong(songInfos.getSongId(), localSong);
					}
					localSong.setType(songInfos.getType()); // 曲目类型
					localSong.setSongID(songInfos.getSongId()); // 曲目id
					String annex = songInfos.getElocnteData();
					if (!TextUtils.isEmpty(annex)) {
						if (TextUtils.isEmpty(annex)) {
							throw new IllegalArgumentException("朗读的数据annex为空:" + songInfos);
						}
						// The annex is a JSON object carrying title, author and accompaniment.
						OrderedSongInfo.OrderedSongItemInfo.ElocnteContent elocnteContent = JSON.parseObject(annex,
								OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
						localSong.setSongName(elocnteContent.getTitle()); // 歌名/故事名称
						localSong.setSingerName(elocnteContent.getAuthor()); // 歌手名/故事作者
						localSong.setElocnteData(elocnteContent);

						if (!MusicDownLoadUtil.isExists(localSong.getElocnteData().getAccompany())) { // 伴奏不存在就要下载
							FileDownloadManager.getInstance().downLoadElocnteAccompany(localSong);
						}
					}
				}
			}
			Logger.e("setKTVOrderSongListUpdate:统计在线歌曲数量： " + count);
		});
	}

	private void songSwitch(boolean isOriginSing, boolean showToast) {
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(RoomSongHelper.getSongId());
		// Type 2 entries with this id have no track to switch, so nothing is requested.
		if (song != null && song.getType() == 2) {
			String songId = song.getSongID();
			if (TextUtils.equals(songId, "voice0song")) {
				return;
			}
		}
		if (!RoomSongHelper.isSongInfoExist()) {
			return;
		}
		RoomSongHelper.getUniqueId();
		RoomInfo roomInfo = KTVRoomManager.getInstance().getRoomInfo();
		// The flag sent is the negation of isOriginSing. Result 0 is success, -2 a network error,
		// anything else a failure; toasts appear only when asked for.
		RoomAPI.setSwitchAudioTrack(mUserInfo.getUserID(), !isOriginSing, roomInfo, result -> {
			if (result == 0) {
				if (showToast) {
					ToastUtil.showCenterToast(isOriginSing ? "切换伴奏成功" : "切换原唱成功");
				}
			} else if (result == -2) {
				if (showToast) {
					ToastUtil.showCenterToast("网络异常，请检查网络后重试");
				}
			} else {
				if (showToast) {
					ToastUtil.showCenterToast(isOriginSing ? "切换伴奏失败" : "切换原唱失败");
				}
			}
		});
	}

	private void initLrc(long currentDuration, String songId) {
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		// 该类型没有歌词
		if (song != null && song.getType() == 2) {
			return;
		}

		// 设置歌词滚动
		ZGKTVLyric myLrcEntity = ZGKTVLyricManager.getInstance().getLyric(songId);
		if (myLrcEntity != null && mLyricView != null) {
			mLyricView.setCurrentTimeMillis(currentDuration);
		}
	}

	private long getDuration(ZegoMediaPlayer mediaPlayer, String songId) {
		long totalDuration = 0;
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song != null) {
			totalDuration = song.getDuration();
		}

		// A stored duration of 0 falls back to the player's own total duration.
		if (totalDuration == 0) {
			totalDuration = mediaPlayer.getTotalDuration();
			Logger.w("onPlaybackProgressUpdate2: " + totalDuration);
		}
		return totalDuration;
	}

	private void setStandardPitch() {
		// Uses the songId field set by setSongUpdateListener, not a value passed in.
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song != null && song.getType() == 2) {
			return;
		}
		ZGKTVPlayerManager.getInstance().getStandardPitch((errorCode, pitch) -> {
			// The pitch arrives as a JSON string and is applied only when the error code is 0.
			if (errorCode == 0) {
				Gson gson = new Gson();
				ZGKTVPitch zgktvPitch = gson.fromJson(pitch, ZGKTVPitch.class);
				mMusicPlayerMenu.getPitchView().setStandardPitch(ZegoPitchViewHelper.parsePitch(zgktvPitch));
			}
		});
	}

	private void setSongUpdateListener() {
		// The field is overwritten here; the room state listener relies on it to find the old song
		// next time.
		songId = RoomSongHelper.getSongId();
		if (TextUtils.isEmpty(songId)) {
			return;
		}
		WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(songId);
		if (song == null) {
			if (RoomSongHelper.getPlayContentType() == 0) {
				song = new ZGKTVCopyrightedSong();
			} else {
				song = new ElocntKTVSongInfo();
			}
			song.setSongID(songId);
			ZGKTVPlayerManager.getInstance().putSong(songId, song);
		} else {
			setSongInfo(song);
		}

		// This activity becomes the song's update listener; the room state listener clears it
		// again on the next change.
		song.setSongUpdateListener(this);
		Logger.e("setSongUpdateListener:  " + song);
	}

}
