// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves. An ad service is not rebuilt:
// options for live-stream ads and rotation, which the stand-in does not make, so they have no effect.
package com.kwad.sdk.api.model;

public final class NativeAdExtraData {
    public void setEnableRotate(boolean enable) {
    }

    public void setShowLiveStyle(int style) {
    }

    public void setShowLiveStatus(int status) {
    }
}
