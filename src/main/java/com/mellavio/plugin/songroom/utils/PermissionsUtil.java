package com.mellavio.plugin.songroom.utils;

import android.Manifest;

/**
 * The permission groups the room and recording screens ask for.
 */
public class PermissionsUtil {

    public static final String[] permission_record_audio = {Manifest.permission.RECORD_AUDIO};
    public static final String[] permission_audio_camera = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Taking or picking a picture for a room cover or background.
     */
    public static final String[] permission_camera_file = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] permission_location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
