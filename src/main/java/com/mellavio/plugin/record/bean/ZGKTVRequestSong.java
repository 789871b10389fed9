/*
 * Gson fills these classes by reflection, mapping each JSON key named in @SerializedName to the
 * private field it annotates. There are no setters, so the objects are read-only after parsing.
 * Keys missing from the JSON leave numbers at 0 and references at null. Renaming a field is
 * harmless, but changing an annotation string breaks the mapping.
 */
package com.mellavio.plugin.record.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The copyrighted-music answer to a song or accompaniment request, read with Gson:
 * {"code":0,"data":{"song_id","krc_token","duration","is_accompany","has_original",
 * "resources":[{"resource_id","share_token"}]}}.
 */
public class ZGKTVRequestSong {

    @SerializedName("code")
    private int code;
    /**
     * This is null when the answer carries no data object, so check it before reading the song
     * fields.
     */
    @SerializedName("data")
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        @SerializedName("song_id")
        private String songId;
        @SerializedName("krc_token")
        private String krcToken;
        /**
         * In ms.
         */
        @SerializedName("duration")
        private long duration;
        /**
         * 0 the resource is the original song, 1 an accompaniment.
         */
        @SerializedName("is_accompany")
        private int isAccompany;
        /**
         * 1 when an original vocal track comes with the accompaniment.
         */
        @SerializedName("has_original")
        private int hasOriginal;
        /**
         * This may be null or empty; each entry pairs a resource id with the token that goes with
         * it.
         */
        @SerializedName("resources")
        private List<ResourcesDTO> resources;

        public String getSongId() {
            return songId;
        }

        public String getKrcToken() {
            return krcToken;
        }

        public long getDuration() {
            return duration;
        }

        public int getIsAccompany() {
            return isAccompany;
        }

        public int getHasOriginal() {
            return hasOriginal;
        }

        public List<ResourcesDTO> getResources() {
            return resources;
        }
    }

    public static class ResourcesDTO {
        /**
         * This is a String, so Gson keeps the JSON string as it is without parsing it as a number.
         */
        @SerializedName("resource_id")
        private String resourceId;
        @SerializedName("share_token")
        private String shareToken;

        public String getResourceId() {
            return resourceId;
        }

        public String getShareToken() {
            return shareToken;
        }
    }
}
