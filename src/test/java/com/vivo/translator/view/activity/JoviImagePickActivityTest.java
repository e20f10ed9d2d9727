/*
 * Tests the album picker against a fake images provider registered under the "media" authority.
 * The provider serves three fixed rows. A shared set of deleted paths lets a test make one image
 * vanish after the grid has loaded, so only the picker's lookup at tap time misses it. openPicker
 * waits for the background query by pumping the main looper and laying out the grid until rows
 * appear. Each test then taps a row and checks the result the picker finishes with.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * The album picker the camera screen opens: it lists the images of the media store, newest
 * first, and a tap hands the picked image's path back to the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JoviImagePickActivityTest {
    /**
     * Each row follows the cursor's columns in order: path, bucket id, bucket name. The first and
     * third rows share bucket "11".
     */
    private static final String[][] IMAGES = {
            {"/sdcard/DCIM/Camera/menu.jpg", "11", "Camera"},
            {"/sdcard/Pictures/Screenshots/sign.png", "22", "Screenshots"},
            {"/sdcard/DCIM/Camera/street.jpg", "11", "Camera"},
    };
    /**
     * Static because Robolectric, not the test, creates the provider instance. It is cleared in
     * setUp so a deletion from one test does not carry into the next.
     */
    private static final Set<String> deleted = new HashSet<>();

    /** The media store's images table, as the picker queries it. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_id", "bucket_display_name"});
            for (String[] image : IMAGES) {
                // A selection starting with "_data=?" is a lookup by path. It yields the row only
                // when the path equals the first argument and is not in deleted. Any other query,
                // such as the listing, yields all three rows in array order and ignores deleted
                // and sortOrder. Example: after menu.jpg is added to deleted, a lookup for
                // menu.jpg returns an empty cursor.
                boolean wanted = selection != null && selection.startsWith("_data=?")
                        ? image[0].equals(selectionArgs[0]) && !deleted.contains(image[0]) : true;
                if (wanted) {
                    cursor.addRow(image);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        deleted.clear();
        // MediaStore content URIs use the "media" authority, so the picker's queries reach this
        // provider instead of the real media store.
        Robolectric.setupContentProvider(Images.class, "media");
    }

    /** Opens the picker and waits until its grid shows the images the background query found. */
    private JoviImagePickActivity openPicker(RecyclerView[] gridOut) {
        Intent intent = new Intent().putExtra("trans_mode", "2");
        ActivityController<JoviImagePickActivity> controller = Robolectric.buildActivity(JoviImagePickActivity.class, intent).setup();
        RecyclerView grid = controller.get().findViewById(R.id.jovi_image_pick_grid);
        // The query finishes off the main thread, so the loop polls for up to 5 s. Idling delivers
        // posted results, and measure and layout make the RecyclerView create child views. The
        // sleep gives the background thread time to run.
        long end = System.currentTimeMillis() + 5000;
        while (grid.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(1080, 1920);
            grid.layout(0, 0, 1080, 1920);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The grid is handed out through the one-element array because the method already returns
        // the activity.
        gridOut[0] = grid;
        return controller.get();
    }

    @Test
    public void listsTheImagesAndReturnsThePickedPath() {
        RecyclerView[] grid = new RecyclerView[1];
        JoviImagePickActivity picker = openPicker(grid);
        // All three rows show, because the listing query ignores sortOrder and deleted.
        assertEquals(3, grid[0].getAdapter().getItemCount());

        // Child 1 is the second array row, sign.png.
        grid[0].getChildAt(1).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/Pictures/Screenshots/sign.png", shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void anImageDeletedMeanwhileIsNotReturned() {
        RecyclerView[] grid = new RecyclerView[1];
        JoviImagePickActivity picker = openPicker(grid);
        // The path is marked deleted after the grid has loaded, so its row is still shown. Only
        // the path lookup made on the tap finds nothing.
        deleted.add("/sdcard/DCIM/Camera/menu.jpg");

        grid[0].getChildAt(0).performClick();

        assertTrue(picker.isFinishing());
        // A missing image finishes the picker with RESULT_CANCELED and a toast instead of
        // returning a path.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(picker.getString(R.string.jovi_video_history_page_item_has_deleted_tip), ShadowToast.getTextOfLatestToast());
    }
}
