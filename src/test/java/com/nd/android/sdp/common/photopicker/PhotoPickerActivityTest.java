/*
 * Exercises PhotoPickerActivity against a content provider registered under the media store
 * authority, which returns one PNG that setUp writes into the app cache. Each test starts the
 * picker from an intent recorded by PhotoPickUtils.pickPhotos or built directly. It then polls the
 * main looper until the grid or folder list fills, and lays the grid out at a fixed size so its
 * cells exist to click.
 */
package com.nd.android.sdp.common.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.sdp.common.PhotoPickerManger;
import com.nd.android.sdp.common.photopicker.entity.IPickerData;
import com.nd.hy.android.hermes.assist.util.PhotoPickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker, opened the way the clock-in task screen opens it, over a device media store of one picture. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /** The device's media store: one picture file, on the first page of a paged query. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the provider, which Robolectric creates itself, can read the path that each
         * setUp writes.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Worked case: a sort of "date desc limit 0,50" contains " limit 0," and gets the row,
            // while "date desc limit 50,50" gets an empty cursor, so paging stops after the first
            // page; an unpaged query also gets the row.
            if (sort != null && sort.contains(" limit ") && !sort.contains(" limit 0,")) {
                return cursor;
            }
            // Filled from whatever projection is asked for: the data column gets the file path,
            // the media type column gets the image constant, and every other column gets the
            // integer 1.
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = MediaStore.Files.FileColumns.DATA.equals(column) ? path
                        : MediaStore.Files.FileColumns.MEDIA_TYPE.equals(column) ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        : 1;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The DCIM parent is created first because FileOutputStream does not create missing
        // directories.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/photo.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.path = file.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so resolver queries for media store Uris reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Sleeping between idles gives loading time to post its results. The loop stops once the
     * adapter has an item, or after 100 rounds of 20 ms, about two seconds. The last idle delivers
     * anything posted during the final sleep.
     */
    private static void waitFor(RecyclerView grid) throws InterruptedException {
        for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAPhotoAndHandsItBack() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // At most 9 photos with request code 10001; the last argument is false here and true in
        // the camera test, where the first cell is the camera.
        PhotoPickUtils.pickPhotos((Activity) host, 9, R.string.picker_done, 10001, false);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10001, request.requestCode);

        ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class, request.intent).setup();
        PhotoPickerActivity picker = controller.get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        waitFor(grid);
        assertEquals(1, grid.getAdapter().getItemCount());
        Button done = picker.findViewById(R.id.picker_title_done);
        assertFalse(done.isEnabled());

        // A RecyclerView creates child views only on layout, so an exact 720 by 1280 size is laid
        // out before getChildAt(0) can return a cell.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        // The selection mark is clicked, not the photo; the idle lets the done button's enabled
        // state update.
        grid.getChildAt(0).findViewById(R.id.v_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isEnabled());

        done.performClick();
        assertTrue(picker.isFinishing());
        Intent data = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Parsed through PhotoPickerManger, as callers do, so the extras' format is checked along
        // with the path.
        List<IPickerData> picked = PhotoPickerManger.getPickerResultFromActivityResult(data).getPickerDataList();
        assertEquals(1, picked.size());
        assertEquals(MediaProvider.path, picked.get(0).getPath());
    }

    @Test
    public void cameraCellHandsTheCameraAContentUri() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An activity that answers ACTION_IMAGE_CAPTURE with the default category, so the capture
        // intent resolves to an app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage"); // Pictures lies in it, as on a device
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PhotoPickUtils.pickPhotos((Activity) host, 9, R.string.picker_done, 10001, true);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_photos);
        waitFor(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);

        // With the camera flag true the first cell is the camera entry, and clicking its image
        // starts the capture.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // From Android 7 the platform refuses a file:// Uri handed to another app.
        assertEquals("content", output.getScheme());
    }

    @Test
    public void backClosesAnOpenFolderListFirst() throws Exception {
        // Built directly with a PickerConfig capped at one photo, without going through
        // PhotoPickUtils.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra(PickerConfig.CONFIG, new PickerConfig.Builder().withMaxCount(1).build());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        waitFor(picker.findViewById(R.id.rv_photos));
        picker.findViewById(R.id.directory_button).performClick();
        // The dismiss overlay being visible shows the folder list is open before back is pressed.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.dismiss_click_ln).getVisibility());
        picker.onBackPressed();
        assertFalse(picker.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsTheFolderList() throws Exception {
        ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)).setup();
        ListView folders = controller.get().findViewById(R.id.directory_list);
        // The folder list fills only after loading, so it is polled like the grid.
        for (int i = 0; i < 100 && folders.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int count = folders.getAdapter().getCount();
        assertTrue(count > 0);

        controller.recreate(); // the fragment is kept, its view is made anew
        // An equal count after recreate shows the folder data outlived the destroyed activity.
        assertEquals(count, ((ListView) controller.get().findViewById(R.id.directory_list)).getAdapter().getCount());
    }
}
