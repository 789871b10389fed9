// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which no registry serves. An ad service is not rebuilt:
// an ad's image, here with no address and no size.
package com.kwad.sdk.api;

public final class KsImage {
    KsImage() {
    }

    public String getImageUrl() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
