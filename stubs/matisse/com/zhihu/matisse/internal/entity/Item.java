// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: one media item offered to a Filter.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    private final Uri uri;

    public Item(Uri uri) {
        this.uri = uri;
    }

    public Uri getContentUri() {
        return uri;
    }
}
