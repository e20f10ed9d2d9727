/*
 * Checks savePhotoToSDCard when given the picture's bytes as a stream, a folder under the public
 * DCIM directory, a file name and the hidden-store flag set to true. It must write exactly those
 * bytes into that folder under that name and return that File.
 */
package com.vivo.livetextsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Saving a picture of live text: a picture kept from the gallery (the hidden store) is written and its file given back. */
@RunWith(RobolectricTestRunner.class)
public class InteractionUtilsTest {

    @Test
    public void aPictureSavedToTheHiddenStoreGivesBackItsFile() throws Exception {
        // External storage is marked as mounted in the Robolectric environment before the public
        // DCIM path is built and written to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] picture = {1, 2, 3, 4, 5};
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Live image text";

        File saved = InteractionUtils.INSTANCE.savePhotoToSDCard(new ByteArrayInputStream(picture), dir,
                "IMG_20240101_120000.jpg", activity, true, "Saved");

        assertEquals(new File(dir, "IMG_20240101_120000.jpg"), saved);
        // Reading the file back byte for byte shows that the whole stream was copied.
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }
}
