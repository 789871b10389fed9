/*
 * Shares a web page to WeChat: Glide fetches the thumbnail image as bytes, and once they arrive a
 * WXWebpageObject message with title, description and link is built and sent through the WeChat
 * open SDK. The message is sent only from the load callback, so if the image fails to load nothing
 * is sent.
 */
package com.mellavio.plugin.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtils {

    /**
     * Passed to WXAPIFactory.createWXAPI on each share; being public and non-final, it can be
     * assigned before the first share.
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";//微信开放平台配置该appid

    /**
     * Loads imageUrl through Glide as raw bytes, fitted to a 100x100 target. The bytes arrive in
     * onResourceReady and become the thumbnail of a WeChat web-page message linking shareUrl.
     */
    public static void shareHtmlToWx(Context context, String imageUrl, String shareTitle, String shareDesc, String shareUrl) {
        Glide.with(context)
                .as(byte[].class)
                .load(imageUrl)
                .into(new CustomTarget<byte[]>(100, 100) {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = shareTitle;
                        msg.description = shareDesc;
                        msg.thumbData = resource;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The millisecond timestamp gives each request its own transaction id,
                        // which the log line also prints.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        boolean sent = WXAPIFactory.createWXAPI(context, APP_ID).sendReq(req);
                        Log.e("test", "shareHtmlToWx " + req.transaction + " " + webpage.webpageUrl + " \"" + msg.title + "\" \""
                                + msg.description + "\" thumb " + resource.length + " bytes, sendReq " + sent);
                    }

                    // Nothing to release, because the bytes are used up inside onResourceReady.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }
}
