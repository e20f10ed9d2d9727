/*
 * Holds one process-wide map from string keys to Bitmaps behind a lazily created singleton. Every
 * access locks the map itself, so calls from several threads see a consistent map. recycleAll
 * recycles each stored bitmap that is not yet recycled and then empties the map.
 */
package app.language;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import app.translator.util.BitmapUtils;

public class BitmapCache {
    private final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    private static volatile BitmapCache instance;
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
    private BitmapCache() {}

    public Bitmap pollBitmap(String key) {
        synchronized (bitmaps) {
            return bitmaps.remove(key);
        }
    }

    public Bitmap getBitmap(String key) {
        synchronized (bitmaps) {
            return bitmaps.get(key);
        }
    }
    public Bitmap removeBitmap(String key) {
        synchronized (bitmaps) {
            return bitmaps.remove(key);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        synchronized (bitmaps) {
            bitmaps.put(key, bitmap);
        }
    }

    /**
     * Null entries and bitmaps already recycled are skipped. clear runs after the loop, so no
     * entry is removed while the entry set is being iterated.
     */
    public void recycleAll() {
        synchronized (bitmaps) {
            for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                Bitmap val = entry.getValue();
                if (val != null) {
                    if (!val.isRecycled()) {
                        BitmapUtils.recycleBitmap(val);
                    }
                }
            }
            bitmaps.clear();
        }
    }
}
