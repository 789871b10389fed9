package com.mellavio.plugin.songroom.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the room's avatars and backgrounds with Glide.
 */
public class GlideImageLoader {

    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * A round avatar.
     */
    public void displayImageByAvatar(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    /**
     * An image that fills the view, cut to its shape.
     */
    public void displayImageCrop(String url, ImageView imageView) {
        Glide.with(imageView).load(url).centerCrop().into(imageView);
    }
}
