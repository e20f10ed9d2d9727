package com.vivo.translator.compressImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one picture file into the cache folder as JPEG before it is decoded for translation:
 * {@code with(context).load(path).ignoreBelow(kb).filter(p).setCompressListener(l).launch()}.
 * A file smaller than the ignoreBelow size (in KB), or one the filter refuses, is handed back as
 * it is. The work runs on a thread of its own and the listener is called there, so a caller may
 * wait for it.
 */
public class ImageCompressor {

    /** Says whether a path is to be compressed. */
    public interface CompressionPredicate {
        boolean apply(String path);
    }

    private final Context context;
    private String path;
    private int ignoreBelowKb = 100;
    private CompressionPredicate predicate;
    private CompressListener listener;

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor ignoreBelow(int sizeKb) {
        this.ignoreBelowKb = sizeKb;
        return this;
    }

    public ImageCompressor filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        new Thread(this::run, "ImageCompressor").start();
    }

    private void run() {
        if (listener != null) {
            listener.onStart();
        }
        try {
            File result = compress();
            if (listener != null) {
                listener.onSuccess(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    File compress() throws IOException {
        File source = new File(path == null ? "" : path);
        if (!source.isFile()) {
            throw new IOException("no picture at " + path);
        }
        if (source.length() <= ignoreBelowKb * 1024L || (predicate != null && !predicate.apply(path))) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** Halves the picture until its longer side is at most 4096 pixels. */
    static int sampleSize(int width, int height) {
        int sample = 1;
        int longer = Math.max(width, height);
        while (longer / sample > 4096) {
            sample *= 2;
        }
        return sample;
    }
}
