package com.solvotro.common.helper.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera app into photoFile; the screen hears of it as request 1004.
 */
public class PhotoCapture {

    public static final int REQUEST_CODE = 1004;

    public static File photoFile;

    public static void capture(Activity activity) {
        photoFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
