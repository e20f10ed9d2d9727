package app.translator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.system.translators.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The share sheet of a picture: it lists the apps that take a JPEG and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageShareFragmentTest {

    @Test
    public void theSheetListsTheAppsThatTakeThePictureAndItsBackArrowClosesIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.ShareActivity";
        gallery.nonLocalizedLabel = "Gallery";
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/jpeg");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, gallery);
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageShareFragment sheet = new ImageShareFragment();
        Bundle args = new Bundle();
        args.putString("share_img_path", picture.getPath());
        sheet.setArguments(args);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, sheet, "FRAGMENT_TAG").commitNow();
        RecyclerView targets = activity.findViewById(R.id.recycleView);
        long deadline = System.currentTimeMillis() + 10000;
        while (targets.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, targets.getAdapter().getItemCount());

        ArrayList<View> back = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(back,
                activity.getString(com.torviria.widget.toolbar.R.string.btn_accessibility_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG"));
    }
}
