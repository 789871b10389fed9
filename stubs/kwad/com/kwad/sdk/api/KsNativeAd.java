// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves. An ad service is not rebuilt:
// one image ad for an ad position: a short description naming the position and a placeholder image that the
// local server (url.assets) serves; no video. Registering its views reports it shown, and a tap on a registered
// view reports a click.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class KsNativeAd {
    private final long posId;
    private final List<KsImage> images;

    KsNativeAd(long posId) {
        this.posId = posId;
        images = Collections.singletonList(new KsImage(System.getProperty("url.assets") + "/ads/" + posId + ".png"));
    }

    public String getAdDescription() {
        return "Ad for position " + posId;
    }

    public String getCorporationName() {
        return null;
    }

    public String getAppIconUrl() {
        return null;
    }

    public String getVideoUrl() {
        return null;
    }

    public List<KsImage> getImageList() {
        return images;
    }

    /** An image ad has no video view. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return null;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
            AdInteractionListener listener) {
        for (View view : clickViews.keySet()) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
