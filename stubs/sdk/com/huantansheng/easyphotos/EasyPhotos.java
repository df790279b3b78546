/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, JitPack only, not served here).
 * Own code written from the callers: createAlbum(..) gives an AlbumBuilder whose start(requestCode) lets the user
 * pick photos and delivers them to onActivityResult under RESULT_PHOTOS, as the app reads them.
 */
package com.huantansheng.easyphotos;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public final class EasyPhotos {

    /** Key of the ArrayList of Photo in the result intent. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private EasyPhotos() {
    }

    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }
}
