/*
 * Runs the image picker against a fake media provider registered under the MediaStore authority,
 * with storage mounted and read permission granted. It then walks a selection limited to one
 * image: picking, refusing a second pick, unpicking, picking the other and confirming. Finally it
 * checks the path list the picker returns.
 */
package com.solvotro.sc.zjs.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.R;
import com.solvotro.sc.zjs.ui.image.ChooseImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

public class ChooseImageActivityTest extends AppTestCase {

    /**
     * Answers the picker's media query: it records the sort order it was asked for and returns two
     * image paths, newest first.
     */
    public static class Media extends ContentProvider {
        static String sortOrder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Media.sortOrder = sortOrder;
            // Only the DATA column is offered, so the picker has to read file paths from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/new.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/old.jpg"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToTheLimitAndReturnsThePaths() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChooseImageActivity.class)
                .putExtra("imageSize", 1).putExtra("imageAllSize", 2);
        ChooseImageActivity activity = Robolectric.buildActivity(ChooseImageActivity.class, start).setup().get();
        GridView grid = activity.findViewById(R.id.imageGrid);
        // Idling until the grid has an adapter lets the picker's loading finish before its result
        // is checked.
        idleUntil(() -> grid.getAdapter() != null);
        assertEquals("date_modified desc", Media.sortOrder);
        assertEquals("/sdcard/DCIM/new.jpg", grid.getAdapter().getItem(0));
        // The dialog seen last is expected to be closed once the images have loaded.
        assertFalse(latestDialog().isShowing());

        Button done = activity.findViewById(R.id.bar_btn);
        // Item views come straight from the adapter, and clicking their image views toggles
        // selection.
        View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image);
        View second = grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image);
        first.performClick();
        idle();
        assertEquals("完成(1/1)", done.getText().toString());
        second.performClick();
        idle();
        // A pick past the limit opens a dialog and leaves the selection as it was.
        assertTrue(texts(latestDialog()).contains("最多只能选择1张图片"));
        assertEquals(Arrays.asList("/sdcard/DCIM/new.jpg"), activity.selectedImagePaths);
        first.performClick();
        idle();
        // With nothing selected, the button loses its count and is disabled.
        assertEquals("完成", done.getText().toString());
        assertFalse(done.isEnabled());
        second.performClick();
        idle();
        // Done returns RESULT_OK with the selected paths under imageList, and finishes the picker.
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/old.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("imageList"));
        assertTrue(activity.isFinishing());
    }
}
