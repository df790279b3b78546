/*
 * Stand-in for EasyPhotos' album screen (com.huantansheng.easyphotos.ui.EasyPhotosActivity). It lets the user pick
 * images with the system's content picker and returns them as Photo under EasyPhotos.RESULT_PHOTOS.
 * It must be declared in the app manifest.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {

    public static final String EXTRA_COUNT = "keyOfEasyPhotosCount";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        // Unlike the EasyPhotos album screen, which lists the device's media in its own grid, this
        // stub hands picking to the system content picker. Multiple selection is requested only
        // when count is above one, and picks beyond count are dropped below.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<Photo> photos = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && photos.size() < count; i++) {
                photos.add(new Photo(pathOf(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            photos.add(new Photo(pathOf(data.getData())));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The file path of a picked image, or the uri itself when the provider has no file for it. */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.toString();
    }
}
