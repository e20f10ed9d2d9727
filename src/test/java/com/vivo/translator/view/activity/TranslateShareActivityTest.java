/*
 * Drives the share screen end to end against a fake system. A stub provider stands in for the
 * media store under the "media" authority. One fake app is registered to answer an image/jpeg
 * ACTION_SEND. The test starts the screen with a source bean and a word bean and checks the two
 * texts it shows. It then waits for the app list to hold one row and taps it. The intent that
 * starts must name that app's activity and carry the URI the stub returned. Native graphics mode
 * lets the screen actually draw its picture.
 */
package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aisdk.AiServiceHost;
import com.vivo.translator.R;
import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.model.bean.TextTranslateSourceBean;
import com.vivo.translator.model.bean.TranslateWordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The share screen: it shows the source and translation it is given, saves them as a picture
 * in the background, lists the apps that take a picture and hands the picture to the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslateShareActivityTest {
    /** The media store's images table, taking the picture the screen hands on. */
    public static class Images extends ContentProvider {
        /**
         * Registers without work; returning true reports a successful start to the framework.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * No table is modelled, so every query yields a null cursor.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        /**
         * Reports one row changed for any update, so a follow-up update by the screen sees
         * success.
         */
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }
        /**
         * Ignores the URI and always serves the same cache file, so every insert shares one
         * picture file.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media1.jpg");
            // parseMode turns the screen's mode string into flags; "w" becomes write-only with
            // create and truncate, so the file need not exist beforehand.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Test
    public void sharesTheTranslationAsAPictureToTheTappedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Images.class, "media");
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/jpeg");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "org.example.notes";
        target.activityInfo.name = "org.example.notes.Receive";
        target.activityInfo.applicationInfo = app.getApplicationInfo();
        target.nonLocalizedLabel = "Notes";
        // The screen's query only finds this app when it asks with this same action, category and
        // type.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);

        ArrayList<BaseTextTranslateBean> texts = new ArrayList<>();
        texts.add(new TextTranslateSourceBean("apple", "", "en", "zh", null, false, 0));
        texts.add(new TranslateWordBean("en", "苹果", "", "", "zh", null, "", null, 1));
        // An ArrayList resolves to the Serializable putExtra overload, so both bean types must be
        // Serializable to pass through the intent.
        Intent start = new Intent(app, TranslateShareActivity.class).putExtra(TranslateShareActivity.shareNameKey, texts);
        TranslateShareActivity share = Robolectric.buildActivity(TranslateShareActivity.class, start).setup().get();
        assertEquals("apple", ((TextView) share.findViewById(R.id.tv_original_text)).getText().toString());
        assertEquals("苹果", ((TextView) share.findViewById(R.id.tv_translation_text)).getText().toString());

        RecyclerView apps = share.findViewById(R.id.rv_share);
        // The list fills asynchronously, so the test polls, bounded by 5000, until exactly one row
        // shows, the app registered above.
        assertTrue(AiServiceHost.await(() -> apps.getChildCount() == 1, 5000));
        apps.getChildAt(0).performClick();
        Intent shared = shadowOf(share).getNextStartedActivity();
        assertEquals("org.example.notes.Receive", shared.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The stream extra is the URI built by Images.insert, which shows the picture went through
        // the stub provider.
        assertEquals("content://media/external/images/media/1", shared.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
