package com.mellavio.plugin.songroom.protocol;

import com.mellavio.plugin.songroom.model.ktv.PlaylistCategoryInfo;
import com.mellavio.plugin.songroom.model.ktv.PlaylistClassifyInfo;
import com.mellavio.plugin.songroom.model.ktv.PlaylistSongInfo;
import com.mellavio.plugin.songroom.model.ktv.SearchTipsInfo;
import com.mellavio.plugin.songroom.model.ktv.SongCopyrightInfo;
import com.mellavio.plugin.songroom.model.ktv.SongInfoInfo;
import com.mellavio.plugin.songroom.model.ktv.TopSongInfo;
import com.mellavio.plugin.songroom.protocol.ktv.IPlayListCategoryCallback;
import com.mellavio.plugin.songroom.protocol.ktv.IPlayListClassifyCallback;
import com.mellavio.plugin.songroom.protocol.ktv.IPlayListSongCallback;
import com.mellavio.plugin.songroom.protocol.ktv.ISearchTipsCallback;
import com.mellavio.plugin.songroom.protocol.ktv.ISongCopyrightCallback;
import com.mellavio.plugin.songroom.protocol.ktv.ISongInfoCallback;
import com.mellavio.plugin.songroom.protocol.ktv.ITopSongCallback;
import com.mellavio.plugin.songroom.utils.DataFilteringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class KTVRequestAPI {

    /**
     * Sends only vendor_id (fixed at 2) to /tag/list, with no paging, and returns the category
     * listing as PlaylistCategoryInfo.
     */
    public static void playlistCategory(final IPlayListCategoryCallback<PlaylistCategoryInfo> callback) {
        HttpRequest.postCopyRightRequest("/tag/list", HttpRequest.builder().addParams("vendor_id", 2).build(), PlaylistCategoryInfo.class, new IPostSDKRequestCallback<PlaylistCategoryInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, PlaylistCategoryInfo playListCategoryInfo) {
                // Every method here uses this guard, so a null callback still sends the request
                // and simply drops the reply; errMessage is never forwarded, so callers see only
                // errcode and the parsed object.
                if (callback != null) {
                    callback.onPlayListCategory(errcode, playListCategoryInfo);
                }
            }
        });
    }

    /**
     * The tagId argument is sent as category_id, while page and size go through unchanged, with no
     * range check here.
     */
    public static void playlistClassify(String tagId, int page, int size, final IPlayListClassifyCallback<PlaylistClassifyInfo> callback) {
        HttpRequest.postCopyRightRequest("/playlist/classify",
                HttpRequest.builder()
                        .addParams("category_id", tagId)
                        .addParams("page", page)
                        .addParams("size", size)
                        .build(), PlaylistClassifyInfo.class, new IPostSDKRequestCallback<PlaylistClassifyInfo>() {

                    @Override
                    public void onResponse(int errcode, String errMessage, PlaylistClassifyInfo playListClassifyInfo) {
                        if (callback != null) {
                            callback.onPlayListClassify(errcode, playListClassifyInfo);
                        }
                    }
                });
    }

    /**
     * The same kind of id string is sent here as playlist_id rather than category_id, paging as in
     * playlistClassify.
     */
    public static void playlistSong(String tagId, int page, int size, final IPlayListSongCallback<PlaylistSongInfo> callback) {
        HttpRequest.postCopyRightRequest("/playlist/song",
                HttpRequest.builder()
                        .addParams("playlist_id", tagId)
                        .addParams("page", page)
                        .addParams("size", size)
                        .build(), PlaylistSongInfo.class, new IPostSDKRequestCallback<PlaylistSongInfo>() {
                    @Override
                    public void onResponse(int errcode, String errMessage, PlaylistSongInfo playListSongInfo) {
                        if (callback != null) {
                            callback.onPlayListSong(errcode, playListSongInfo);
                        }
                    }
                });
    }

    /**
     * Asks for details of many songs in one request: the whole id list goes under songs_id,
     * together with vendor_id 2. An empty or null list is passed on as given.
     */
    public static void songInfo(List<String> listSongInfo, final ISongInfoCallback<SongInfoInfo> callback) {
        HttpRequest.postCopyRightRequest("/song/infos", HttpRequest
                .builder()
                .addParams("songs_id", listSongInfo)
                .addParams("vendor_id", 2)
                .build(), SongInfoInfo.class, new IPostSDKRequestCallback<SongInfoInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, SongInfoInfo songInfoInfo) {
                if (callback != null) {
                    callback.onSongInfo(errcode, songInfoInfo);
                }
            }
        });
    }

    /**
     * Sends only the raw keyword text; no paging or vendor parameters are added for search tips.
     */
    public static void searchTips(String tip, final ISearchTipsCallback<SearchTipsInfo> callback) {
        HttpRequest.postCopyRightRequest("/search/tips", HttpRequest
                .builder()
                .addParams("keyword", tip)
                .build(), SearchTipsInfo.class, new IPostSDKRequestCallback<SearchTipsInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, SearchTipsInfo searchTipsInfo) {
                if (callback != null) {
                    callback.onSearchTips(errcode, searchTipsInfo);
                }
            }
        });
    }

    public static void searchSong(String text, int page, int size, final ITopSongCallback<TopSongInfo> callback) {
        // A new filter list with the values 1, 3 and 4 is built on every call and sent alongside
        // the keyword and paging.
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(3);
        list.add(4);
        HttpRequest.postCopyRightRequest("/search/song", HttpRequest
                .builder()
                .addParams("keyword", text)
                .addParams("page", page)
                .addParams("size", size)
                .addParams("vendor_id", 2)
                .addParams("filter", list)
                .build(), TopSongInfo.class, new IPostSDKRequestCallback<TopSongInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, TopSongInfo topSongInfo) {
                if (callback != null) {
                    // The reply is filtered with topSongInfoFilter only when it was parsed; a null
                    // reply reaches the callback as null.
                    callback.onTopSong(errcode, topSongInfo == null ? null : DataFilteringUtil.topSongInfoFilter(topSongInfo));
                }
            }
        });
    }

    /**
     * Mirrors searchSong, but it posts to /tag/song with categoryId sent as tag_id, and it uses
     * the same fixed filter list and reply filtering.
     */
    public static void topSong(String categoryId, int page, int size, final ITopSongCallback<TopSongInfo> callback) {
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(3);
        list.add(4);
        HttpRequest.postCopyRightRequest("/tag/song", HttpRequest
                .builder()
                .addParams("tag_id", categoryId)
                .addParams("page", page)
                .addParams("size", size)
                .addParams("vendor_id", 2)
                .addParams("filter", list)
                .build(), TopSongInfo.class, new IPostSDKRequestCallback<TopSongInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, TopSongInfo topSongInfo) {
                if (callback != null) {
                    callback.onTopSong(errcode,
                            topSongInfo == null ? null : DataFilteringUtil.topSongInfoFilter(topSongInfo));
                }
            }
        });
    }

    public static void songCopyright(List<String> listSongInfo, final ISongCopyrightCallback<SongCopyrightInfo> callback) {
        HttpRequest.postCopyRightRequest("/song/copyright", HttpRequest
                .builder()
                .addParams("songs_id", listSongInfo)
                .build(), SongCopyrightInfo.class, new IPostSDKRequestCallback<SongCopyrightInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, SongCopyrightInfo songCopyrightInfo) {
                if (callback != null) {
                    // From a non-null reply, songCopyrightInfoFilter produces the List<String> and
                    // songCopyrightChannelFilter produces the String-to-Integer channel map. When
                    // the reply is null, both arguments are null.
                    callback.onSongCopyright(errcode, songCopyrightInfo == null
                                    ? null : DataFilteringUtil.songCopyrightInfoFilter(songCopyrightInfo),
                            songCopyrightInfo != null
                                    ? DataFilteringUtil.songCopyrightChannelFilter(songCopyrightInfo) : null);
                }
            }
        });
    }

    /**
     * Posts to the same /song/infos endpoint as songInfo, but parses the reply as TopSongInfo so
     * that channel values can be attached to it.
     */
    public static void songRecommendInfo(List<String> listSongId,
                                         final ConcurrentHashMap<String, Integer> channel,
                                         final ITopSongCallback<SongInfoInfo> callback) {
        HttpRequest.postCopyRightRequest("/song/infos", HttpRequest
                .builder()
                .addParams("songs_id", listSongId)
                .addParams("vendor_id", 2)
                .build(), TopSongInfo.class, new IPostSDKRequestCallback<TopSongInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, TopSongInfo topSongInfo) {
                if (callback != null) {
                    // Unlike searchSong, this has no null check, so topSongAddChannel receives the
                    // parsed reply as is, together with the caller's channel map.
                    callback.onTopSong(errcode, DataFilteringUtil.topSongAddChannel(topSongInfo, channel));
                }
            }
        });
    }

    /**
     * Posts the id list as songs_id to /ktv_room/get_attendee_list, and handles the reply exactly
     * as songRecommendInfo does, through topSongAddChannel.
     */
    public static void listUser(List<String> listSongInfo,
                                final ConcurrentHashMap<String, Integer> channel,
                                final ITopSongCallback<SongInfoInfo> callback) {
        HttpRequest.postCopyRightRequest("/ktv_room/get_attendee_list", HttpRequest
                .builder()
                .addParams("songs_id", listSongInfo)
                .build(), TopSongInfo.class, new IPostSDKRequestCallback<TopSongInfo>() {
            @Override
            public void onResponse(int errcode, String errMessage, TopSongInfo topSongInfo) {
                if (callback != null) {
                    callback.onTopSong(errcode, DataFilteringUtil.topSongAddChannel(topSongInfo, channel));
                }
            }
        });
    }
}
