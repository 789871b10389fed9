/*
 * Keeps an in-memory copy of a room's ordered-song queue and keeps it in step with the server and
 * with room notifications. getOrderSongList first reads the room info and then the queued list,
 * and puts the currently playing item at index 0. The add, cancel, play, reorder and skip methods
 * then change that list locally, and each change ends by pushing the list to the registered
 * listeners. Three structures are shared: orderList, id2OrderItemMap (songId to entry) and
 * orderMap (songId to pending uniqueIds). Along the way the code starts accompaniment downloads,
 * fetches lyrics and queries song metadata in batches into the ZGKTVPlayerManager cache.
 */
package com.mellavio.plugin.songroom.ktvroom;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.mellavio.plugin.common.ToastUtil;
import com.mellavio.plugin.songroom.action.ReportAction;
import com.mellavio.plugin.songroom.download.FileDownloadManager;
import com.mellavio.plugin.songroom.download.MusicDownLoadUtil;
import com.mellavio.plugin.songroom.ktvroom.callback.IOrderSongListUpdate;
import com.mellavio.plugin.songroom.ktvroom.callback.IPlayingSongUpdateCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.ISendMessageCallback;
import com.mellavio.plugin.songroom.ktvroom.callback.ISongInfoUpdateListener;
import com.mellavio.plugin.songroom.ktvroom.callback.ISongReciteCallback;
import com.mellavio.plugin.songroom.login.LoginInfoManager;
import com.mellavio.plugin.songroom.model.ElocntKTVSongInfo;
import com.mellavio.plugin.songroom.model.KtvRoomMessage;
import com.mellavio.plugin.songroom.model.OrderSongInfo;
import com.mellavio.plugin.songroom.model.OrderedSongInfo;
import com.mellavio.plugin.songroom.model.RoomInfo;
import com.mellavio.plugin.songroom.model.UserInfo;
import com.mellavio.plugin.songroom.model.WatingPlayKTVData;
import com.mellavio.plugin.songroom.model.ZGKTVCopyrightedSong;
import com.mellavio.plugin.songroom.model.ZGKTVSongLoadState;
import com.mellavio.plugin.songroom.model.ktv.SongInfoInfo;
import com.mellavio.plugin.songroom.model.notify.NotifyOrderListUpdateInfo;
import com.mellavio.plugin.songroom.protocol.HttpRequest;
import com.mellavio.plugin.songroom.protocol.ICommonResponseCallback;
import com.mellavio.plugin.songroom.protocol.IGetOrderedSongListCallback;
import com.mellavio.plugin.songroom.protocol.IGetRoomInfoCallback;
import com.mellavio.plugin.songroom.protocol.IOrderSongCallback;
import com.mellavio.plugin.songroom.protocol.KTVRequestAPI;
import com.mellavio.plugin.songroom.protocol.RoomAPI;
import com.mellavio.plugin.songroom.protocol.ktv.ISongInfoCallback;
import com.mellavio.plugin.songroom.rtc.RoomMessageManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVCopyrightedMusicManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVLyricManager;
import com.mellavio.plugin.songroom.rtc.ZGKTVPlayerManager;

import im.zego.common.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KTVRoomOrderSongManager {
  private final static String TAG = "ZGKTVPlayerManager";
  /**
   * The instance is created when the class loads, so getInstance normally returns it straight
   * away; the locked null check only runs if the field is ever null.
   */
  private volatile static KTVRoomOrderSongManager mInstance = new KTVRoomOrderSongManager();
  private IOrderSongListUpdate mOrderSongListUpdate;
  private IOrderSongListUpdate mKTVOrderSongListUpdate;
  private IPlayingSongUpdateCallback mPlayingSongUpdateCallback;
  private ISongInfoUpdateListener mSongInfoUpdateListener;
  private ISongReciteCallback mSongReciteCallback;
  // songId -> [uniqueId]
  private Map<String, List<String>> orderMap = new HashMap<>();
  // 用于存储点的歌曲完整数据
  private List<OrderedSongInfo.OrderedSongItemInfo> orderList = new ArrayList<>();
  // 用于存储song id和点歌数据
  private Map<String, OrderedSongInfo.OrderedSongItemInfo> id2OrderItemMap = new HashMap<>();
  public  String songName;

  public String getSongName() {
    return songName;
  }

  public void setSongName(String songName) {
    this.songName = songName;
  }

  private KTVRoomOrderSongManager() {
  }

  /**
   * Double-checked lazy creation on a volatile field, kept as a fallback to the eager initializer
   * above.
   */
  public static KTVRoomOrderSongManager getInstance()  {
    if(mInstance == null) {
      synchronized (KTVRoomOrderSongManager.class) {
        if (mInstance == null) {
          mInstance = new KTVRoomOrderSongManager();
        }
      }
    }
    return mInstance;
  }

  /**
   * Uses isLoad = true, so non-audience users also start downloads for the fetched songs.
   */
  public void getOrderSongList(long uid, IGetOrderedSongListCallback callback){
    getOrderSongList(uid, true, callback);
  }

  /**
   * Returns true only when a user is logged in and that user is the creator of the entry mapped to
   * songId. Because the map holds one entry per songId, a song queued twice answers for whichever
   * entry was put last.
   */
  public boolean isSongOrdered(String songId) {
    UserInfo userInfo = RoomUserHelper.getInstance().getMyUserInfo();
    if (userInfo == null) {
      return false;
    } else {
      OrderedSongInfo.OrderedSongItemInfo info = id2OrderItemMap.get(songId);
      if (info == null) {
        return false;
      } else {
        return userInfo.getUserID() == info.getCreator();
      }
    }
  }

  /**
   * Runs in two steps. RoomAPI.getRoomInfo runs first, and only when a playing song exists does
   * getOrderedSongList fetch the queue. The playing song is then inserted at its head. Callbacks
   * run on whatever thread the API delivers them on.
   */
  public void getOrderSongList(long uid, boolean isLoad,IGetOrderedSongListCallback callback) {
    Logger.i("getOrderSongList:uid:" + uid);

    RoomAPI.getRoomInfo(uid, new IGetRoomInfoCallback() {
      @Override
      public void onGetRoomInfo(int errorCode, RoomInfo data) {
        if (errorCode == 0) {
          // A playing song counts only when both songInfo and its songId are present; otherwise
          // the queue is treated as empty.
          if(data.getSongInfo() != null && data.getSongInfo().getSongId() != null){
            RoomInfo.SongInfoDTO songInfo = data.getSongInfo();
            OrderedSongInfo.OrderedSongItemInfo item = new OrderedSongInfo.OrderedSongItemInfo();
            item.setUniqueId(songInfo.getUniqueId());
            // -1 << 30 is -1073741824, a value far below any normal order number, used to mark the
            // playing head item.
            item.setOrder(-1 << 30);
            item.setSongId(songInfo.getSongId());
            item.setShareToken(songInfo.getShareToken());
            item.setKrcToken(songInfo.getKrcToken());
            item.setCreatorNickName(songInfo.getCreatorNickName());
            item.setCreator(songInfo.getCreator());
            item.setCreateTime(songInfo.getCreateTime());
            item.setReadyStatus(songInfo.getReadyStatus());
            item.setCreatorAvatar(songInfo.getCreatorAvatar());
            item.setType(songInfo.getType());
            item.setElocnteData(songInfo.getElocnteData());
            // 如果有正在播放，更新状态
            if (mPlayingSongUpdateCallback != null) {
              mPlayingSongUpdateCallback.onPlayingSongUpdateCallback(data);
            }
            //已点列表最前面永远为正在播放
            getOrderedSongList(uid, isLoad, item, callback);
          }else{
            // No song is playing, so the local list and map are emptied and the callback gets an
            // empty list. orderMap is left untouched here.
            orderList.clear();
            id2OrderItemMap.clear();
            if (mPlayingSongUpdateCallback != null) {
              mPlayingSongUpdateCallback.onPlayingSongUpdateCallback(data);
            }
            if (callback != null) {
              OrderedSongInfo orderedSongInfo = new OrderedSongInfo();
              orderedSongInfo.setSongList(new ArrayList<>());
              callback.onGetOrderedSongList(errorCode, orderedSongInfo);
            }
            onOrderSongListUpdateListener("getOrderSongList");
          }
        } else {
          // Any error returns an empty list to the callback without changing local state. Only -2
          // also shows the network-error toast.
          if (errorCode == -2) {
            ToastUtil.showCenterToast("网络异常，更新已点列表失败");
          }
          OrderedSongInfo orderedSongInfo = new OrderedSongInfo();
          orderedSongInfo.setSongList(new ArrayList<>());
          if (callback != null) {
            callback.onGetOrderedSongList(errorCode, orderedSongInfo);
          }
        }
      }
    });
  }

  /**
   * The second step. It replaces orderList with the server list plus curPlayingSongInfo at index
   * 0, then triggers downloads and lyric requests for every entry.
   */
  private void getOrderedSongList(long uid,boolean isLoad, OrderedSongInfo.OrderedSongItemInfo curPlayingSongInfo,IGetOrderedSongListCallback callback) {
    RoomAPI.getOrderedSongList(uid, new IGetOrderedSongListCallback() {
      @Override
      public void onGetOrderedSongList(int errorCode, OrderedSongInfo data) {
        Log.e("ktvktv","------000000000");
        if (errorCode == 0) {
          Log.e("ktvktv","000000000");
          List<OrderedSongInfo.OrderedSongItemInfo> infoList = data.getSongList();
          if(infoList == null){
            infoList = new ArrayList<>();
          }
          //已点列表最前面永远为正在播放
          infoList.add(0,curPlayingSongInfo);
          // updateInfo puts each entry into id2OrderItemMap and copies name and album art from the
          // player cache before the list goes live.
          updateInfo(infoList);
          orderList = infoList;
        }
        // The caller's callback fires on both success and failure, and always before the listeners
        // and the download loop run.
        if (callback != null) {
          callback.onGetOrderedSongList(errorCode, data);
        }
        // Success path in order: notify listeners, request missing metadata, rebuild the songId
        // map, then walk the list for downloads and lyrics.
        if (errorCode == 0) {
          Log.e("ktvktv","11111");
          onOrderSongListUpdateListener("getOrderedSongList");
          updateSongInfo();
          // The map is rebuilt from the new list. With duplicate songIds, the later entry in the
          // list wins.
          id2OrderItemMap.clear();
          for (OrderedSongInfo.OrderedSongItemInfo info : orderList) {
            id2OrderItemMap.put(info.getSongId(), info);
            WatingPlayKTVData songInfo = ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
            // Only non-audience users download accompaniments; lyric requests below run for
            // everyone.
            if(!RoomUserHelper.getInstance().getMyUserInfo().isAudience()) {
              // Type 0 entries download via share token. Any other type is handled as an
              // ElocntKTVSongInfo from the player cache.
              if (info.getType() == 0) {
                // A download starts only when isLoad is set and the song is uncached, never
                // loaded, or failed before; songs already loading or loaded are left alone.
                if (isLoad && (
                        songInfo == null ||
                                songInfo.getLoadState() == ZGKTVSongLoadState.NO_LOAD ||
                                songInfo.getLoadState() == ZGKTVSongLoadState.LOAD_ERROR
                )) {
                  Log.e("ktvktv","22222222");
                  // A share token downloads directly. Without one, an accompaniment is requested
                  // first and its returned token is used, except for the id "voice0song", which is
                  // skipped.
                  if (!TextUtils.isEmpty(info.getShareToken())) {
                    FileDownloadManager.getInstance().downloadFileByToken(info.getSongId(), info.getShareToken());
                  } else if(!TextUtils.equals(info.getSongId(),"voice0song")){
                    // 不存在token
                    ZGKTVCopyrightedMusicManager.getInstance().requestAccompaniment(info.getSongId(), (accompanimentErrorCode, message, song) -> {
                      FileDownloadManager.getInstance().downloadFileByToken(song.getSongID(), song.getToken());
                    });
                  }
                }
              } else {
                // The cached entry gets its title, author and content from the JSON in
                // getElocnteData when it has none yet. If there is no JSON, continue skips the
                // download and the lyric request for this entry.
                ElocntKTVSongInfo elocntKTVSongInfo = (ElocntKTVSongInfo) songInfo;
                if(elocntKTVSongInfo.getElocnteData()==null){
                    String elocnteJson = info.getElocnteData();
                    if(!TextUtils.isEmpty(elocnteJson)){
                      if (TextUtils.isEmpty(elocnteJson)) {
                        throw new IllegalArgumentException("朗读的数据annex为空:" + info);
                      } else {
                        OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content = JSON.parseObject(elocnteJson, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
                        elocntKTVSongInfo.setType(WatingPlayKTVData.ELOCNTE);
                        elocntKTVSongInfo.setSongName(content.getTitle());
                        elocntKTVSongInfo.setSingerName(content.getAuthor());
                        elocntKTVSongInfo.setElocnteData(content);
                      }
                    }else{
                      continue;
                    }
                }
                // The accompaniment is downloaded only when MusicDownLoadUtil reports the file is
                // not present yet.
                if (isLoad && !MusicDownLoadUtil.isExists(elocntKTVSongInfo.getElocnteData().getAccompany())){
                  FileDownloadManager.getInstance().downLoadElocnteAccompany(elocntKTVSongInfo);
                }
              }
            }
            // Lyrics are requested only for entries that are not type 2 and have no cached lyric.
            // A null callback means the result is only stored by the lyric manager.
            if (info.getType() == 2 || ZGKTVLyricManager.getInstance().getLyric(info.getSongId()) != null) {
              continue;
            }
            ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(info.getSongId(), null);
          }
          Logger.d("onGetOrderedSongList: 获取歌词");
        } else {
          if (errorCode == -2) {
            ToastUtil.showCenterToast("网络异常，更新已点列表失败");
          }
        }
      }
    });
  }

  /**
   * Appends notified entries after enrichment without checking for duplicates, so an entry
   * delivered twice appears twice.
   */
  public void addOrderSongList(List<OrderedSongInfo.OrderedSongItemInfo> infoList) {
    if (infoList == null) {
      L.i(TAG, "addOrderSongList:infoList == NULL");
      return;
    }
    L.i(TAG, "addOrderSongList:infoList:" + infoList.size());

    updateInfo(infoList);
    orderList.addAll(infoList);
    onOrderSongListUpdateListener("addOrderSongList");
    updateSongInfo();
  }

  /**
   * Converts notification DTOs first; a null list is ignored.
   */
  public void addOrderSongListForNotify(List<NotifyOrderListUpdateInfo.SongsDTO> list) {
    if(list == null){
      return;
    }
    addOrderSongList(notifyListToInfoList(list));
  }

  /**
   * For each given entry, removes the first list item with the same uniqueId. The map entry is
   * dropped by songId even if another queued item shares that songId, so isSongOrdered can then
   * return false for it.
   */
  public void cancelOrderSongList(List<OrderedSongInfo.OrderedSongItemInfo> infoList) {
    if (infoList == null) {
      L.i(TAG, "cancelOrderSongList:infoList == NULL");
      return;
    }
    L.i(TAG, "cancelOrderSongList:infoList:" + infoList.size());

    // A nested scan costing about n times m comparisons; entries with no matching uniqueId are
    // simply skipped.
    for (OrderedSongInfo.OrderedSongItemInfo info : infoList) {
      for (int i = 0; i < orderList.size(); i++) {
        if (orderList.get(i).getUniqueId().equals(info.getUniqueId())) {
          orderList.remove(i);
          id2OrderItemMap.remove(info.getSongId());
          break;
        }
      }
    }
    onOrderSongListUpdateListener("cancelOrderSongList");
  }

  /**
   * A null list is ignored; otherwise the DTOs are converted and cancelled by uniqueId.
   */
  public void cancelOrderSongListForNotify(List<NotifyOrderListUpdateInfo.SongsDTO> list) {
    if (list==null){
      return ;
    }
    cancelOrderSongList(notifyListToInfoList(list));
  }

  /**
   * The DTO contents are not used. The list is cleared and fully refetched, so it stays empty
   * until the server reply arrives, and no listener is told in the meantime.
   */
  public void reorderSongListForNotify(List<NotifyOrderListUpdateInfo.SongsDTO> list){
    if (list==null){
      return ;
    }
    orderList.clear();
    id2OrderItemMap.clear();
    // The refetch uses the logged-in uid with isLoad true and no callback.
    getOrderSongList(LoginInfoManager.getInstance().getLoginInfo().getUid(),null);
  }

  /**
   * Makes each given entry the new playing head. Example: queue [A,B,C] and play B removes A,
   * finds B at the head and pins it. Play D on [A,B,C] removes A, finds B instead, and falls back
   * to a full refetch.
   */
  public void playOrderSongList(List<OrderedSongInfo.OrderedSongItemInfo> infoList) {
    if (infoList == null || infoList.size() == 0) {
      Logger.i("playOrderSongList:infoList == NULL");
      return;
    }
    Logger.i("playOrderSongList:infoList:" + infoList.size());

    for (OrderedSongInfo.OrderedSongItemInfo info : infoList) {
      // The incoming entry gets the head marker, -1073741824, whether or not it ends up in the
      // list.
      info.setOrder(-1 << 30);
      // 如果列表为空，添加
      if (orderList.size() == 0) {
        updateInfo(info);
        orderList.add(info);
      } else {
        // The entry is already the head (same uniqueId), so only its order is reset.
        if (orderList.get(0).getUniqueId().equals(info.getUniqueId())) {
          orderList.get(0).setOrder(-1 << 30);
        } else {
          // Otherwise the old head is treated as finished: its map entry and list slot are removed
          // before the next item is checked.
          id2OrderItemMap.remove(orderList.get(0).getSongId());
          // 移除原播放歌曲
          orderList.remove(0);
          if (orderList.size() == 0) {
            updateInfo(info);
            orderList.add(info);
          } else {
            // The next item is the one now playing, so it is pinned in place without another
            // request.
            if (orderList.get(0).getUniqueId().equals(info.getUniqueId())) {
              // 下一首即为正在播放的歌曲，置顶
              orderList.get(0).setOrder(-1 << 30);
            } else {
              // The local queue no longer matches, so a fresh server copy is requested. Until it
              // arrives, listeners see the list with only the old head removed.
              getOrderSongList(LoginInfoManager.getInstance().getLoginInfo().getUid(),null);
            }
          }
        }
      }
    }
    // Listeners and the metadata check run right away on the local state, even when a refetch is
    // still pending.
    onOrderSongListUpdateListener("playOrderSongList");
    updateSongInfo();
  }

  /**
   * Null or empty notifications are ignored before conversion.
   */
  public void playOrderSongListForNotify(List<NotifyOrderListUpdateInfo.SongsDTO> list) {
    if (list==null || list.size()==0){
      return;
    }
    playOrderSongList(notifyListToInfoList(list));
  }

  /**
   * Copies each notification DTO into a new OrderedSongItemInfo. Name and album art are not part
   * of the DTO; updateInfo or querySongInfoBatch fill them in later.
   */
  private List<OrderedSongInfo.OrderedSongItemInfo> notifyListToInfoList(List<NotifyOrderListUpdateInfo.SongsDTO> list){
    List<OrderedSongInfo.OrderedSongItemInfo> songs = new ArrayList<>();
    for (NotifyOrderListUpdateInfo.SongsDTO songInfo : list) {
      OrderedSongInfo.OrderedSongItemInfo itemInfo = new OrderedSongInfo.OrderedSongItemInfo();
      itemInfo.setType(songInfo.getType());
      itemInfo.setUniqueId(songInfo.getUniqueId());
      itemInfo.setCreateTime(songInfo.getCreateTime());
      itemInfo.setCreator(songInfo.getCreator());
      itemInfo.setCreatorNickName(songInfo.getCreatorNickName());
      itemInfo.setOrder(songInfo.getOrder());
      itemInfo.setShareToken(songInfo.getShareToken());
      itemInfo.setKrcToken(songInfo.getKrcToken());
      itemInfo.setSongId(songInfo.getSongId());
      itemInfo.setReadyStatus(songInfo.getReadyStatus());
      itemInfo.setCreatorAvatar(songInfo.getCreatorAvatar());
      itemInfo.setElocnteData(songInfo.getElocnteData());
      songs.add(itemInfo);
    }
    return songs;
  }

  /**
   * Registers the entry in id2OrderItemMap and, for anything other than type 2, copies the cached
   * song's name and album art onto it.
   */
  private OrderedSongInfo.OrderedSongItemInfo updateInfo(OrderedSongInfo.OrderedSongItemInfo info) {
    id2OrderItemMap.put(info.getSongId(), info);
    if (info.getType() == 2) {
      return info;
    }
    // Cache entries for non-type-2 songs are expected to be ZGKTVCopyrightedSong; a missing entry
    // leaves the fields unchanged.
    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
    if (song != null) {
      info.setSongName(song.getSongName());
      info.setAlbumImageUri(song.getAlbumImageUri());
    }
    return info;
  }

  /**
   * The list form of updateInfo; it changes the given entries in place and returns the same list.
   */
  private List<OrderedSongInfo.OrderedSongItemInfo> updateInfo(List<OrderedSongInfo.OrderedSongItemInfo> infos) {
    for (OrderedSongInfo.OrderedSongItemInfo info : infos) {
      id2OrderItemMap.put(info.getSongId(), info);
      if (info.getType() == 2) {
        continue;
      }
      ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
      if (song != null) {
        info.setSongName(song.getSongName());
        info.setAlbumImageUri(song.getAlbumImageUri());
      }
    }
    return infos;
  }

  /**
   * The room id prefix "ktv_room_" selects RoomAPI.orderSong; any other room uses orderChatSong.
   * Both success paths report the action and post an order message to the room.
   */
  public void orderSong(long uid, String songId, String shareToken, String krcToken,String songName) {
    L.i(TAG, "orderSong() called with: uid = [" + uid + "], songId = [" + songId + "], shareToken = [" + shareToken + "], krcToken = [" + krcToken + "]");
    if(KTVRoomManager.getInstance().getRoomInfo().getRoomId().startsWith("ktv_room_")) {
      RoomAPI.orderSong(uid, songId, shareToken, krcToken, new IOrderSongCallback() {
        @Override
        public void onOrderSong(int errorCode, OrderSongInfo data) {
          if (errorCode == 0) {
            ReportAction.reportAction("ktv_orderSong");
            // Sends message type 4 with the text "<nickname>点了《songName》". The sent content is
            // parsed with Gson into KtvRoomMessage and its data goes to the recite callback.
            RoomMessageManager.getInstance().sendMessage(RoomUserHelper.getInstance().getMyUserInfo().getNickName() + "点了《" + songName + "》", 4, new ISendMessageCallback() {
              @Override
              public void sendMessageSuccess(String content) {
                if (content != null) {
                  KtvRoomMessage result = HttpRequest.getGson().fromJson(content, KtvRoomMessage.class);
                  mSongReciteCallback.success(result.data);
                }
              }
            });
          } else if (errorCode == -2) {
            // Only -2 gets feedback; other failures end silently.
            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
          }
        }
      });
    }else{
      RoomAPI.orderChatSong(uid, songId, shareToken, krcToken, new IOrderSongCallback() {
        @Override
        public void onOrderSong(int errorCode, OrderSongInfo data) {
          if (errorCode == 0) {
            ReportAction.reportAction("ktv_orderSong");
            RoomMessageManager.getInstance().sendMessage(RoomUserHelper.getInstance().getMyUserInfo().getNickName() + "点了《" + songName + "》", 4, new ISendMessageCallback() {
              @Override
              public void sendMessageSuccess(String content) {
                if (content != null) {
                  KtvRoomMessage result = HttpRequest.getGson().fromJson(content, KtvRoomMessage.class);
                  mSongReciteCallback.success(result.data);
                }
              }
            });
          } else if (errorCode == -2) {
            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
          }
        }
      });
    }
  }

  /**
   * Puts a local ElocntKTVSongInfo into the player cache when none exists yet, before the server
   * request, so the player already has the title, author and content.
   */
  public void orderElocnte(long uid, String songId, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content) {
    L.i(TAG, "orderSong() called with: uid = [" + uid + "], songId = [" + songId + "], elocnteContent = " + content.toString());
    if (ZGKTVPlayerManager.getInstance().getSong(songId) == null) {
      ElocntKTVSongInfo song = new ElocntKTVSongInfo();
      song.setType(WatingPlayKTVData.ELOCNTE);
      song.setSongID(songId);
      song.setSongName(content.getTitle());
      song.setSingerName(content.getAuthor());
      song.setElocnteData(content);
      ZGKTVPlayerManager.getInstance().putSong(song.getSongID(), song);
    }
    // This branch tests contains("ktv_room_"), while orderSong tests startsWith, so ids holding
    // the text elsewhere also count as KTV rooms here.
    if(KTVRoomManager.getInstance().getRoomInfo().getRoomId().contains("ktv_room_")){
      RoomAPI.orderElocnte(uid, songId, content, new IOrderSongCallback() {
        @Override
        public void onOrderSong(int errorCode, OrderSongInfo data) {
          if (errorCode == 0) {
            ReportAction.reportAction("ktv_orderElocnte");
            RoomMessageManager.getInstance().sendMessage(RoomUserHelper.getInstance().getMyUserInfo().getNickName() + "点了《" + content.getTitle() + "》", 4, new ISendMessageCallback() {
              @Override
              public void sendMessageSuccess(String s) {
                if (s != null) {
                  KtvRoomMessage result = HttpRequest.getGson().fromJson(s, KtvRoomMessage.class);
                  // The parsed room message data goes to the recite callback, the same as in
                  // orderSong.
                  mSongReciteCallback.success(result.data);
                }
              }
            });
          } else if (errorCode == -2) {
            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
          }
        }
      });
    }else{
      RoomAPI.orderChatElocnte(uid, songId, content, new IOrderSongCallback() {
        @Override
        public void onOrderSong(int errorCode, OrderSongInfo data) {
          if (errorCode == 0) {
            ReportAction.reportAction("ktv_orderElocnte");
            RoomMessageManager.getInstance().sendMessage(RoomUserHelper.getInstance().getMyUserInfo().getNickName() + "点了《" + content.getTitle() + "》", 4, new ISendMessageCallback() {
              @Override
              public void sendMessageSuccess(String s) {
                if (s != null) {
                  KtvRoomMessage result = HttpRequest.getGson().fromJson(s, KtvRoomMessage.class);
                  mSongReciteCallback.success(result.data);
                }
              }
            });
          } else if (errorCode == -2) {
            ToastUtil.showCenterToast("网络异常，请检查网络后重试");
          }
        }
      });
    }
  }

  /**
   * 收到点歌消息后调用
   *
   * @param songId     歌曲id
   * @param songUniId  点歌信息返回的uniqueId
   * @param callback
   */
  public void orderSongNotifyAck(long uid, String songId, String songUniId, ICommonResponseCallback callback) {
    // A null songId or uniqueId skips both the bookkeeping and the ack.
    if(songId == null || songUniId == null) {
      return;
    }

    // Records the uniqueId under its songId before acking, so that songDownloadReport can later
    // report every order of that song.
    List<String> list = orderMap.get(songId);

    if (list == null) {
      list = new ArrayList<>();
      orderMap.put(songId, list);
    }

    // The same uniqueId can be added more than once if the ack is repeated; each copy is reported
    // later.
    list.add(songUniId);

    // The caller's callback fires only on success; failures are only logged.
    RoomAPI.orderSongNotifyAck(uid, songUniId, new ICommonResponseCallback() {
      @Override
      public void onResponse(int errorCode) {
        if (errorCode == 0) {
          if (callback != null) {
            callback.onResponse(errorCode);
          }
        } else {
          L.e(TAG, "orderSongNotifyAck:uid:" + uid + ":songId:" + songId + ":songUniId:" + songUniId);
        }
      }
    });
  }

  /**
   * 收到歌曲加载完成消息后调用
   *
   * @param songId
   */
  public void songDownloadReport(long uid, String songId) {
    // Removing the songId's whole list means each pending uniqueId is reported once. Example: two
    // orders of one song produce two songDownloadReport requests, and a second call for the same
    // song sends none.
    List<String> list = orderMap.remove(songId);

    if (list != null && !list.isEmpty()) {
      for (String song : list) {
        RoomAPI.songDownloadReport(uid, song, new ICommonResponseCallback() {
          @Override
          public void onResponse(int errorCode) {
            // Failures are logged, and -2 also shows a toast; no retry is made and the uniqueId is
            // already removed.
            if (errorCode != 0) {
              Log.e(TAG, "songDownloadReport onResponse: " + errorCode);
            }
            if (errorCode != 0) {
              if (errorCode == -2) {
                ToastUtil.showCenterToast("网络异常，请检查网络后重试");
              }
            }
          }
        });
      }
    }
  }

  /**
   * Clears all three data structures and the list, player and song-info listeners;
   * mSongReciteCallback is kept.
   */
  public void clearData() {
    orderMap.clear();
    orderList.clear();
    id2OrderItemMap.clear();
    mOrderSongListUpdate = null;
    mKTVOrderSongListUpdate = null;
    mPlayingSongUpdateCallback = null;
    mSongInfoUpdateListener = null;
  }

  public void setOrderSongListUpdate(IOrderSongListUpdate orderSongListUpdate) {
    mOrderSongListUpdate = orderSongListUpdate;
  }

  public void setPlayingSongUpdateCallback(IPlayingSongUpdateCallback playingSongUpdateCallback) {
    mPlayingSongUpdateCallback = playingSongUpdateCallback;
  }

  public void setSongInfoUpdateListener(ISongInfoUpdateListener songInfoUpdateListener) {
    mSongInfoUpdateListener = songInfoUpdateListener;
  }

  /**
   * Returns the live list, so callers that change it change this manager's state.
   */
  public List<OrderedSongInfo.OrderedSongItemInfo> getOrderList() {
    return orderList;
  }

  /**
   * Replaces the list without rebuilding id2OrderItemMap, so the map may still describe the old
   * list.
   */
  public void setOrderList(List<OrderedSongInfo.OrderedSongItemInfo> orderList) {
    this.orderList = orderList;
  }

  /**
   * Walks the queue and builds missing cache entries for type-2 items. For other items it copies
   * the krcToken, requests lyrics that are missing, and collects ids that still lack a name or
   * album art for the batch query.
   */
  public void updateSongInfo() {
    Log.d(TAG, "updateSongInfo: 检查没有获取歌词的情况");
    // 请求缺失的歌曲信息
    List<String> songs = new ArrayList<>();
    for (OrderedSongInfo.OrderedSongItemInfo info : orderList) {
      // The id "voice0song" is skipped entirely.
      if (TextUtils.equals(info.getSongId(), "voice0song")) continue;
      // Type 2 items never join the metadata batch or the lyric requests here.
      if (info.getType() == 2) {
        WatingPlayKTVData song = ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
        if (song == null) {
          ElocntKTVSongInfo elocntKTVSongInfo = new ElocntKTVSongInfo();
          elocntKTVSongInfo.setType(WatingPlayKTVData.ELOCNTE);
          elocntKTVSongInfo.setSongID(info.getSongId());
          String elocnteJson = info.getElocnteData();
          if(!TextUtils.isEmpty(elocnteJson)){
            if (TextUtils.isEmpty(elocnteJson)) {
              throw new IllegalArgumentException("朗读的数据annex为空:" + info);
            } else {
              OrderedSongInfo.OrderedSongItemInfo.ElocnteContent content = JSON.parseObject(elocnteJson, OrderedSongInfo.OrderedSongItemInfo.ElocnteContent.class);
              elocntKTVSongInfo.setSongName(content.getTitle());
              elocntKTVSongInfo.setSingerName(content.getAuthor());
              // The content object is attached only when its text is non-empty; title and author
              // are set either way.
              if(!TextUtils.isEmpty(content.getContent())){
                elocntKTVSongInfo.setElocnteData(content);
              }
            }
          }else{
            // With no JSON, no cache entry is created, so this item is checked again on the next
            // call.
            continue;
          }
          ZGKTVPlayerManager.getInstance().putSong(elocntKTVSongInfo.getSongID(), elocntKTVSongInfo);
        }
        continue;
      }
      if (info.getSongName() == null || info.getAlbumImageUri() == null) {
        songs.add(info.getSongId());
      }
      // The krcToken is copied onto the cached song when one exists.
      ZGKTVCopyrightedSong copyrightedSong = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
      if (copyrightedSong != null) {
        copyrightedSong.setKrcToken(info.getKrcToken());
      }
      // 检查没有获取歌词的情况
      if (ZGKTVLyricManager.getInstance().getLyric(info.getSongId()) == null) {
        Log.d(TAG, "updateSongInfo: 获取歌词");
        ZGKTVCopyrightedMusicManager.getInstance().getKrcLyricForSongID(info.getSongId(), null);
      } else Log.i(TAG, "updateSongInfo: 获取歌词 忽略" + info.getSongName());
    }

    // Splits the ids into batches of up to 10. Example: 23 ids run the query at i = 9, 19 and 22,
    // for batches of 10, 10 and 3; the last batch is flushed because i + 1 reaches the size.
    if (songs.size() == 0) return;
    List<String> list = new ArrayList<>();
    int batchCount = 0;
    for (int i = 0; i < songs.size(); i = i + 1) {
      // 批量查询歌曲信息，每批最多10首
      list.add(songs.get(i));
      batchCount = batchCount + 1;
      if (batchCount < 10 && i + 1 < songs.size()) {
        continue;
      }
      querySongInfoBatch(list);

      list.clear();
      batchCount = 0;
    }
  }

  /**
   * Requests metadata for one batch. On success it creates or updates the cache entries, backfills
   * name and album art on queue items that still lack them, then notifies the list listeners and
   * the song-info listener.
   */
  private void querySongInfoBatch(List<String> list) {
    // 批量查询歌曲信息
    Log.d(TAG, "批量查询歌曲信息 extracted: " + list.size());
    KTVRequestAPI.songInfo(list, new ISongInfoCallback<SongInfoInfo>() {
              @Override
              public void onSongInfo(int errorCode, SongInfoInfo data) {
                if (errorCode == 0) {
                  for (SongInfoInfo.SongsDTO songsDTO : data.getSongs()) {
                    // A song that is not cached yet gets a new ZGKTVCopyrightedSong, stored before
                    // its fields are filled.
                    ZGKTVCopyrightedSong song = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(songsDTO.getSongId());
                    if (song == null) {
                      song = new ZGKTVCopyrightedSong();
                      L.i(TAG, "putSong222 :  : : " + song.getLoadState());
                      ZGKTVPlayerManager.getInstance().putSong(songsDTO.getSongId(), song);
                    }
                    song.setSongID(songsDTO.getSongId());
                    song.setSongName(songsDTO.getSongName());
                    song.setSingerName(songsDTO.getSingerName());
                    song.setAlbumImageUri(songsDTO.getAlbumImgMini());
                    song.setAlbumID(songsDTO.getAlbumId());
                    song.setAlbumName(songsDTO.getAlbumName());
                    // The duration is set only when the server sends a non-zero value and none is
                    // known, so an existing duration is kept.
                    if (songsDTO.getDuration() != 0 && song.getDuration() == 0) {
                      song.setDuration(songsDTO.getDuration());
                    }
                  }
                  // Scans the whole current queue, not only this batch, so items from earlier
                  // batches are filled too.
                  for (OrderedSongInfo.OrderedSongItemInfo info : orderList) {
                    if (info.getType() == 2) {
                      continue;
                    }
                    if (info.getSongName() == null || info.getAlbumImageUri() == null) {
                      ZGKTVCopyrightedSong copyrightedSong = (ZGKTVCopyrightedSong) ZGKTVPlayerManager.getInstance().getSong(info.getSongId());
                      if (copyrightedSong != null) {
                        info.setSongName(copyrightedSong.getSongName());
                        info.setAlbumImageUri(copyrightedSong.getAlbumImageUri());
                      }
                    }
                  }
                  onOrderSongListUpdateListener("extracted");
                  if (mSongInfoUpdateListener != null) {
                    mSongInfoUpdateListener.onSongInfoUpdate();
                  }
                } else {
                  // Errors are logged only when they are music SDK codes; the queue is left as it
                  // was.
                  if (ZGKTVCopyrightedMusicManager.isMusicSDKErrorCode(errorCode)) {
                    Log.e(TAG, ZGKTVCopyrightedMusicManager.getErrorInfo(errorCode));
                  }
                }
              }
            }
    );
  }

  /**
   * Removes the head only when its songId matches; listeners are notified even when nothing
   * changed.
   */
  public void skipSong(String songId) {
    if (orderList.size() > 0 && orderList.get(0).getSongId().equals(songId)) {
      orderList.remove(0);
      id2OrderItemMap.remove(songId);
    }
    onOrderSongListUpdateListener("skipSong");
  }

  /**
   * Passes the same live orderList to both listeners; the tag is only logged.
   */
  public void onOrderSongListUpdateListener(String tag) {
    Logger.d(tag);
    if (mOrderSongListUpdate != null) {
      mOrderSongListUpdate.OrderSongListUpdate(orderList);
    }
    if (mKTVOrderSongListUpdate != null) {
      mKTVOrderSongListUpdate.OrderSongListUpdate(orderList);
    }
  }

  /**
   * A second listener slot, notified after the one set by setOrderSongListUpdate.
   */
  public void setKTVOrderSongListUpdate(IOrderSongListUpdate ktvOrderSongListUpdate) {
    mKTVOrderSongListUpdate = ktvOrderSongListUpdate;
  }

  /**
   * Used by the order-message success paths; clearData does not reset it.
   */
  public void setSongReciteCallback(ISongReciteCallback callback) {
    this.mSongReciteCallback = callback;
  }
}
