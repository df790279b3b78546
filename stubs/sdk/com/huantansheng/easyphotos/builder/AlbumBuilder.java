/*
 * Stand-in for EasyPhotos' AlbumBuilder (com.huantansheng.easyphotos.builder.AlbumBuilder): collects the options
 * the app sets and starts the picker (ui.EasyPhotosActivity) for a result.
 */
package com.huantansheng.easyphotos.builder;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {

    private final FragmentActivity activity;
    private final boolean showCamera;
    private final ImageEngine imageEngine;
    private String fileProviderAuthority;
    private int count = 1;
    private boolean puzzleMenu;
    private boolean cleanMenu;
    private int cameraLocation;

    public AlbumBuilder(FragmentActivity activity, boolean showCamera, ImageEngine imageEngine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.imageEngine = imageEngine;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /** most photos that can be picked */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
        this.puzzleMenu = puzzleMenu;
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean cleanMenu) {
        this.cleanMenu = cleanMenu;
        return this;
    }

    public AlbumBuilder setCameraLocation(int cameraLocation) {
        this.cameraLocation = cameraLocation;
        return this;
    }

    /** Opens the picker; the picked photos come back to onActivityResult(requestCode, ..). */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        // Only count is passed on to the picker. The camera, file-provider, puzzle-menu,
        // clean-menu and camera-location settings stored above are never read in this stub,
        // whereas the EasyPhotos builder applies them to its album screen.
        intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
