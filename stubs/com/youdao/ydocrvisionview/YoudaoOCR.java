// Stands in for com.youdao.ydocrvisionview.YoudaoOCR, the Java face of the translate SDK's native
// OCR library (libYoudaoOCR, absent here), at its load boundary: the two native calls the app makes
// are done in Java on the given pixels and boxes.
package com.youdao.ydocrvisionview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.Vector;

public final class YoudaoOCR {
    private YoudaoOCR() {
    }

    /**
     * Paints each text line of the picture over with the mean colour of the pixels just around it
     * (the background), and answers one colour per box of regions: the text colour, taken as the
     * pixel inside the region farthest from that background. Pixels are ARGB, row by row.
     */
    public static int[] nativeGeneBackgroundOrientation(Context context, Vector<Rect> lines, Vector<Rect> regions,
                                                        int[] pixels, int width, int height, float alpha,
                                                        int orientation, boolean ar, boolean openGl) {
        int[] colors = new int[regions == null ? 0 : regions.size()];
        if (pixels == null || width <= 0 || height <= 0) {
            return colors;
        }
        for (int i = 0; i < colors.length; i++) {
            Rect r = clip(regions.get(i), width, height);
            int bg = ringMean(pixels, width, height, r);
            int best = Color.BLACK;
            int bestDistance = -1;
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    int d = distance(pixels[y * width + x], bg);
                    if (d > bestDistance) {
                        bestDistance = d;
                        best = pixels[y * width + x] | 0xff000000;
                    }
                }
            }
            colors[i] = best;
        }
        if (lines != null) {
            for (Rect line : lines) {
                Rect r = clip(line, width, height);
                int bg = ringMean(pixels, width, height, r);
                for (int y = r.top; y < r.bottom; y++) {
                    for (int x = r.left; x < r.right; x++) {
                        pixels[y * width + x] = bg;
                    }
                }
            }
        }
        return colors;
    }

    /**
     * Boxes as x, y, width, height (four ints each): a box that overlaps an earlier one is moved
     * down until it lies just below it, so that no two boxes cover each other.
     */
    public static int[] nativeUnderlap(Context context, int[] rects) {
        if (rects == null) {
            return null;
        }
        int[] out = rects.clone();
        int n = out.length / 4;
        for (int i = 1; i < n; i++) {
            boolean moved = true;
            while (moved) {
                moved = false;
                for (int j = 0; j < i; j++) {
                    boolean xs = out[i * 4] < out[j * 4] + out[j * 4 + 2] && out[j * 4] < out[i * 4] + out[i * 4 + 2];
                    boolean ys = out[i * 4 + 1] < out[j * 4 + 1] + out[j * 4 + 3] && out[j * 4 + 1] < out[i * 4 + 1] + out[i * 4 + 3];
                    if (xs && ys) {
                        out[i * 4 + 1] = out[j * 4 + 1] + out[j * 4 + 3];
                        moved = true;
                    }
                }
            }
        }
        return out;
    }

    private static Rect clip(Rect r, int width, int height) {
        Rect c = new Rect(r);
        if (!c.intersect(0, 0, width, height)) {
            c.set(0, 0, 0, 0);
        }
        return c;
    }

    /** Mean colour of the one-pixel ring just outside r (inside the picture). */
    private static int ringMean(int[] pixels, int width, int height, Rect r) {
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = r.top - 1; y <= r.bottom; y++) {
            for (int x = r.left - 1; x <= r.right; x++) {
                boolean inside = y >= r.top && y < r.bottom && x >= r.left && x < r.right;
                if (inside || x < 0 || y < 0 || x >= width || y >= height) {
                    continue;
                }
                int c = pixels[y * width + x];
                red += Color.red(c);
                green += Color.green(c);
                blue += Color.blue(c);
                count++;
            }
        }
        if (count == 0) {
            return Color.WHITE;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
