// Stand-in for Umeng U-Share (com.umeng.socialize.media.UMImage): an image (URL or path) to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
