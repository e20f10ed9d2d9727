package com.vivo.translator.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.AppTranslator;
import app.util.SpUtils;
import com.vivo.system.translators.PictureTranslateMainActivity;

/** The picture deep link: once the statement is agreed, a picture path opens the photo screen with it. */
@RunWith(RobolectricTestRunner.class)
public class JoviPictureTranslateDeepLinkActivityTest {

    @Test
    public void aPicturePathOpensThePhotoScreen() throws Exception {
        SpUtils.putPreference(AppTranslator.application, "app_init", true);
        File file = File.createTempFile("page", ".png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivotranslator://com.vivo.translator/picture?source=widget")
                .buildUpon().appendQueryParameter("picture_path", file.getPath()).build());
        JoviPictureTranslateDeepLinkActivity activity =
                Robolectric.buildActivity(JoviPictureTranslateDeepLinkActivity.class, link).create().get();
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureTranslateMainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
