/*
 * Robolectric tests of the picture share sheet. openSheetOnAPicture writes a small JPEG to the
 * cache, registers one app for an image/jpeg send, and commits the sheet with the picture's path.
 * Each test then idles the main looper with short sleeps until the list fills, as the targets
 * arrive later than the commit. One test checks the listed count and the back arrow; the other
 * installs a media store that keeps no picture and checks that a tap still starts the app.
 */
package app.translator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.system.translators.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The share sheet of a picture: it lists the apps that take a JPEG and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareFragmentTest {

    @Test
    public void theSheetListsTheAppsThatTakeThePictureAndItsBackArrowClosesIt() throws Exception {
        FragmentActivity activity = openSheetOnAPicture();
        RecyclerView targets = activity.findViewById(R.id.recycleView);
        // Waits at most 10 s, idling the main looper and sleeping 10 ms a round so results posted
        // from other threads get run; it stops as soon as an item is listed.
        long deadline = System.currentTimeMillis() + 10000;
        while (targets.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one target: only the registered gallery activity resolves.
        assertEquals(1, targets.getAdapter().getItemCount());

        ArrayList<View> back = new ArrayList<>();
        // The back arrow is found by its content description, the toolbar library's accessibility
        // back string, as the test has no id for it.
        activity.findViewById(R.id.toolbar).findViewsWithText(back,
                activity.getString(com.torviria.widget.toolbar.R.string.btn_accessibility_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Idling after the click runs the fragment removal, after which the sheet's tag finds
        // nothing.
        back.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
    }

    /** A media store that takes no picture: MediaStore.Images.Media.insertImage gives null. */
    public static class FullMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The insert hands back a row with id 1, so the media store seems to accept the picture.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        /**
         * Opening the row for writing fails, so the bitmap is never stored.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { throw new FileNotFoundException("no space"); }
        /**
         * Reports one row removed, letting the half-made row's removal succeed.
         */
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
        /**
         * No rows for any query.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
    }

    /** When the media store keeps no copy of the picture, picking an app still opens it instead of crashing the share. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickingAnAppWhenTheMediaStoreKeepsNoCopyStillOpensThatApp() throws Exception {
        // Registered under the media store authority before the sheet opens, so every media store
        // call the sheet makes reaches this provider.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        FragmentActivity activity = openSheetOnAPicture();
        RecyclerView targets = activity.findViewById(R.id.recycleView);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits for the holder at position 0, which needs a laid-out row and not just a nonzero
        // count.
        while (targets.findViewHolderForAdapterPosition(0) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        targets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent's component must be the activity registered in openSheetOnAPicture.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.gallery.ShareActivity", started.getComponent().getClassName());
    }

    /** Opens the share sheet of a small JPEG on an activity, with one gallery app that takes it. */
    private static FragmentActivity openSheetOnAPicture() throws Exception {
        // setup() takes the activity through to resumed, so the fragment can be committed on it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.ShareActivity";
        gallery.nonLocalizedLabel = "Gallery";
        // The ResolveInfo is returned only for an intent matching this one in action, category and
        // type, so the gallery is listed only if the sheet queries with those.
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/jpeg");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, gallery);
        // An 8 by 8 JPEG at quality 90; try-with-resources closes the stream before the sheet
        // reads the file.
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageShareFragment sheet = new ImageShareFragment();
        Bundle args = new Bundle();
        // The sheet is given the picture under the key share_img_path.
        args.putString("share_img_path", picture.getPath());
        sheet.setArguments(args);
        // commitNow makes the sheet's views exist before the activity is returned.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, sheet, "FRAGMENT_TAG").commitNow();
        return activity;
    }
}
