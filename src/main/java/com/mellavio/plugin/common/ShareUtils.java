package com.mellavio.plugin.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ShareUtils {

    public static String APP_ID = "YOUR_WECHAT_APP_ID";//微信开放平台配置该appid

    /**
     * Loads shareUrl through Glide as raw bytes, fitted to a 100x100 target. The bytes arrive in
     * onResourceReady.
     */
    public static void shareHtmlToWx(Context context, String shareUrl, String shareTitle, String shareDesc, String imageUrl) {
        Glide.with(context)
                .as(byte[].class)
                .load(shareUrl)
                .into(new CustomTarget<byte[]>(100, 100) {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }
}
