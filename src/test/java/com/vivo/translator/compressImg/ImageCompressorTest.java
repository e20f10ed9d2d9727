/*
 * Runs ImageCompressor's builder chain (with, load, then optionally ignoreBelow and filter, then
 * compress) on files in the cache directory. A file under the size threshold or rejected by the
 * filter comes back as the same file, and a missing file makes compress throw IOException. A real
 * image that is over the threshold comes back as a new, nonempty .jpg file. sampleSize is checked
 * on two pairs of dimensions.
 */
package com.vivo.translator.compressImg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ImageCompressorTest {

    private File writeFile(Context context, String name, byte[] bytes) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void smallOrFilteredPicturesAreHandedBackAndMissingOnesFail() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File small = writeFile(context, "small.png", new byte[10]);
        // Ten bytes is under the threshold of 100, so the same file is returned untouched.
        assertEquals(small, ImageCompressor.with(context).load(small.getPath()).ignoreBelow(100).compress());

        byte[] big = new byte[200 * 1024];
        // The fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(big);
        File gif = writeFile(context, "big.gif", big);
        // This file is over the threshold, so it is the filter, which rejects names ending in
        // .gif, that returns it unchanged.
        assertEquals(gif, ImageCompressor.with(context).load(gif.getPath()).ignoreBelow(100)
                .filter(path -> !path.endsWith(".gif")).compress());
        try {
            ImageCompressor.with(context).load(new File(context.getCacheDir(), "none.jpg").getPath()).compress();
            throw new AssertionError("a missing file must fail");
        } catch (IOException expected) {
            // the listener's onError gets it
        }
    }

    @Test
    public void aBigPictureIsWrittenAsJpegAndLargeOnesAreSampledDown() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File png = new File(context.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A threshold of 0 sends even this small PNG through compression.
        File result = ImageCompressor.with(context).load(png.getPath()).ignoreBelow(0).compress();
        assertNotEquals(png, result);
        assertTrue(result.getName().endsWith(".jpg") && result.length() > 0);
        assertEquals(1, ImageCompressor.sampleSize(4000, 3000));
        // 4000 by 3000 keeps a sample size of 1, while 12000 by 9000, three times larger on each
        // side, gives 4.
        assertEquals(4, ImageCompressor.sampleSize(12000, 9000));
    }
}
