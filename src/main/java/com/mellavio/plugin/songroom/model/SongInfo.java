/*
 * Describes one song and derives its asset path at construction from the file name, the extension
 * and the type.
 */
package com.mellavio.plugin.songroom.model;

public class SongInfo {

    public static final String MUSIC_FORMAT_MP3 = "mp3";
    public static final String LYRICS_FORMAT = "lrc";

    private int mSongId;
    private String mSongName;
    private String mSinger;
    private String mFileName;
    private int mType;
    /**
     * Public and non-final, so a direct write replaces the path the constructor derived.
     */
    public String mFileAssetsPath;

    /**
     * Type 1 picks the "-原唱" suffix and every other type picks "-伴奏", so ("abc", "mp3", 1) gives
     * "abc-原唱.mp3"; the extension comes from the argument, not from the class constants.
     */
    public SongInfo(int songId, String songName, String singer, String fileName, String extension, int type) {
        this.mSongId = songId;
        this.mSongName = songName;
        this.mSinger = singer;
        this.mFileName = fileName;
        this.mType = type;
        if (type == 1) {
            this.mFileAssetsPath = this.mFileName + "-原唱." + extension;
        } else {
            this.mFileAssetsPath = this.mFileName + "-伴奏." + extension;
        }
    }

    public int getSongId() {
        return mSongId;
    }

    public String getSinger() {
        return mSinger;
    }

    public String getSongName() {
        return mSongName;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getFileAssetsPath() {
        return this.mFileAssetsPath;
    }

    public int getType() {
        return this.mType;
    }

}
