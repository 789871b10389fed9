/*
 * Models a list of ordered songs as read through Gson. OrderedSongInfo wraps the songs_list array,
 * and each OrderedSongItemInfo carries one song's name, art, status flags, creator details and
 * tokens. @SerializedName pins JSON keys that differ from the Java names. songName, albumImageUri
 * and readyStatus have no annotation, so they use their field names as keys. The annex key lands
 * as a raw String in elocnteData; ElocnteContent, a nested holder of four strings, is not the type
 * of any field here. The rest is getters, setters and one toString.
 */
package com.mellavio.plugin.songroom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderedSongInfo {
    /**
     * Gson fills this from the songs_list key. It stays null when that key is absent, so callers
     * should check it before iterating.
     */
    @SerializedName("songs_list")
    private List<OrderedSongItemInfo> songList;

    public List<OrderedSongItemInfo> getSongList() {
        return songList;
    }

    public void setSongList(List<OrderedSongItemInfo> songList) {
        this.songList = songList;
    }

    /**
     * A static nested class, so one queued song can be created without an OrderedSongInfo
     * instance.
     */
    public static class OrderedSongItemInfo{
        /**
         * No annotation here, so Gson reads and writes this field under the key songName itself.
         * The same holds for albumImageUri and readyStatus.
         */
        private String songName;
        private String albumImageUri;
        //1准备播放，0，播放中
        private int readyStatus;
        @SerializedName("singer_name")
        private String singerName;

        @SerializedName("unique_id")
        private String uniqueId;

        @SerializedName("song_id")
        private String songId;

        /**
         * The Java name keeps the underscore from its key, and so do its accessors,
         * getRaise_status and setRaise_status.
         */
        @SerializedName("raise_status")
        private int raise_status;
        @SerializedName("creator_avatar")
        private String creatorAvatar;

        /**
         * Held as a long, as is creator below, so values wider than 32 bits fit.
         */
        @SerializedName("create_time")
        private long createTime;
        /**
         * Primitive, so a missing order key reads as 0.
         */
        @SerializedName("order")
        private int order;
        @SerializedName("creator")
        private long creator;

        @SerializedName("type")
        private int type;

        @SerializedName("creator_nick_name")
        private String creatorNickName;

        @SerializedName("share_token")
        private String shareToken;

        @SerializedName("krc_token")
        private String krcToken;

        /**
         * The annex value arrives and leaves as a plain String in this field. Nothing in this
         * class parses it into ElocnteContent.
         */
        @SerializedName("annex")
        private String elocnteData;


        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getElocnteData() {
            return elocnteData;
        }

        public void setElocnteData(String elocnteData) {
            this.elocnteData = elocnteData;
        }

        public int getRaise_status() {
            return raise_status;
        }

        public void setRaise_status(int raise_status) {
            this.raise_status = raise_status;
        }


        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getSingerName() {
            return singerName;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getSongId() {
            return songId;
        }

        public void setSongId(String songId) {
            this.songId = songId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public long getCreator() {
            return creator;
        }

        public void setCreator(long creator) {
            this.creator = creator;
        }

        public String getCreatorNickName() {
            return creatorNickName;
        }

        public void setCreatorNickName(String creatorNickName) {
            this.creatorNickName = creatorNickName;
        }

        public String getShareToken() {
            return shareToken;
        }

        public void setShareToken(String shareToken) {
            this.shareToken = shareToken;
        }

        public String getKrcToken() {
            return krcToken;
        }

        public void setKrcToken(String krcToken) {
            this.krcToken = krcToken;
        }

        public String getSongName() {
            return songName;
        }

        public void setSongName(String songName) {
            this.songName = songName;
        }

        public String getAlbumImageUri() {
            return albumImageUri;
        }

        public void setAlbumImageUri(String albumImageUri) {
            this.albumImageUri = albumImageUri;
        }

        public int getReadyStatus() {
            return readyStatus;
        }

        public void setReadyStatus(int readyStatus) {
            this.readyStatus = readyStatus;
        }

        public void setSingerName(String singerName) {
            this.singerName = singerName;
        }

        /**
         * Nested holder of title, author, content and accompany strings, with a no-argument
         * constructor and a toString. Because it is static, it needs no enclosing
         * OrderedSongItemInfo.
         */
        public static class ElocnteContent{
            private String title;
            private String author;
            private String content;
            private String accompany;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAccompany() {
                return accompany;
            }

            public void setAccompany(String accompany) {
                this.accompany = accompany;
            }

            /**
             * This is the only constructor; it leaves all four fields null.
             */
            public ElocnteContent() {
            }

            /**
             * Wraps every field value in single quotes, and string concatenation turns a null into
             * the text null. For example, with only title set to A, the result is
             * ElocnteContent{title='A', author='null', content='null', accompany='null'}.
             */
            @Override
            public String toString() {
                return "ElocnteContent{" +
                        "title='" + title + '\'' +
                        ", author='" + author + '\'' +
                        ", content='" + content + '\'' +
                        ", accompany='" + accompany + '\'' +
                        '}';
            }
        }

    }
}
