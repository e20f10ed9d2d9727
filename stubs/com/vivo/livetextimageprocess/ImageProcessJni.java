// Stands in for the live text image-process native library (libimageprocess through
// com.vivo.livetextimageprocess.ImageProcessJni, not in the tree) at its load boundary: the contour
// and segmentation calls are done here in Java on the bitmaps' pixels.
package com.vivo.livetextimageprocess;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class ImageProcessJni {

    private ImageProcessJni() {
    }

    /** A mask pixel belongs to the subject when its alpha and its brightness are both above half. */
    private static boolean on(int argb) {
        int a = argb >>> 24;
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        return a > 127 && (r + g + b) / 3 > 127;
    }

    /**
     * The outline of each subject (8-connected region) of the mask, as one polygon per subject
     * (a list holding the outer contour), simplified so that no dropped point lies farther than
     * epsilonRatio times the contour's length from the kept outline. Subjects are in scan order.
     */
    public static List<List<List<Point>>> processContoursPoints(Bitmap mask, float epsilonRatio, int mode) {
        List<List<List<Point>>> result = new ArrayList<>();
        if (mask == null || mask.isRecycled()) {
            return result;
        }
        int w = mask.getWidth(), h = mask.getHeight();
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        boolean[] in = new boolean[w * h];
        for (int i = 0; i < px.length; i++) {
            in[i] = on(px[i]);
        }
        boolean[] seen = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (!in[i] || seen[i]) {
                    continue;
                }
                // mark the whole region, then trace its outline from its first (top-left) pixel
                ArrayDeque<Integer> queue = new ArrayDeque<>();
                queue.add(i);
                seen[i] = true;
                while (!queue.isEmpty()) {
                    int c = queue.poll();
                    int cx = c % w, cy = c / w;
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dx = -1; dx <= 1; dx++) {
                            int nx = cx + dx, ny = cy + dy;
                            if (nx >= 0 && ny >= 0 && nx < w && ny < h && in[ny * w + nx] && !seen[ny * w + nx]) {
                                seen[ny * w + nx] = true;
                                queue.add(ny * w + nx);
                            }
                        }
                    }
                }
                List<Point> contour = trace(in, w, h, x, y);
                List<Point> simple = simplify(contour, epsilonRatio * length(contour));
                List<List<Point>> polygon = new ArrayList<>();
                polygon.add(simple);
                result.add(polygon);
            }
        }
        return result;
    }

    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};

    /** Moore-neighbour tracing of the outer boundary, starting at the region's top-left pixel. */
    private static List<Point> trace(boolean[] in, int w, int h, int sx, int sy) {
        List<Point> out = new ArrayList<>();
        out.add(new Point(sx, sy));
        int x = sx, y = sy, dir = 7;
        int limit = 4 * w * h + 8;
        for (int step = 0; step < limit; step++) {
            int start = (dir + 6) % 8;
            boolean moved = false;
            for (int k = 0; k < 8; k++) {
                int d = (start + k) % 8;
                int nx = x + DX[d], ny = y + DY[d];
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && in[ny * w + nx]) {
                    x = nx;
                    y = ny;
                    dir = d;
                    moved = true;
                    break;
                }
            }
            if (!moved || (x == sx && y == sy)) {
                break;
            }
            out.add(new Point(x, y));
        }
        return out;
    }

    private static double length(List<Point> c) {
        double len = 0;
        for (int i = 0; i < c.size(); i++) {
            Point a = c.get(i), b = c.get((i + 1) % c.size());
            len += Math.hypot(a.x - b.x, a.y - b.y);
        }
        return len;
    }

    /** Douglas-Peucker on the open chain of the contour. */
    private static List<Point> simplify(List<Point> c, double eps) {
        if (c.size() < 4 || eps <= 0) {
            return new ArrayList<>(c);
        }
        boolean[] keep = new boolean[c.size()];
        keep[0] = true;
        keep[c.size() - 1] = true;
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[]{0, c.size() - 1});
        while (!stack.isEmpty()) {
            int[] r = stack.pop();
            Point a = c.get(r[0]), b = c.get(r[1]);
            double best = -1;
            int idx = -1;
            for (int i = r[0] + 1; i < r[1]; i++) {
                double d = distance(c.get(i), a, b);
                if (d > best) {
                    best = d;
                    idx = i;
                }
            }
            if (idx >= 0 && best > eps) {
                keep[idx] = true;
                stack.push(new int[]{r[0], idx});
                stack.push(new int[]{idx, r[1]});
            }
        }
        List<Point> out = new ArrayList<>();
        for (int i = 0; i < c.size(); i++) {
            if (keep[i]) {
                out.add(c.get(i));
            }
        }
        return out;
    }

    private static double distance(Point p, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len = Math.hypot(dx, dy);
        if (len == 0) {
            return Math.hypot(p.x - a.x, p.y - a.y);
        }
        return Math.abs(dy * p.x - dx * p.y + b.x * a.y - b.y * a.x) / len;
    }

    /**
     * The source's pixels inside the selected polygons (even-odd rule, in mask coordinates scaled to
     * the source) where the mask is on; every other pixel is transparent. Same size as the source.
     */
    public static Bitmap getSegmentResult(Bitmap source, Bitmap mask, List<List<List<Point>>> selected) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth(), h = source.getHeight();
        int[] src = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        int mw = mask == null ? w : mask.getWidth(), mh = mask == null ? h : mask.getHeight();
        int[] m = null;
        if (mask != null && !mask.isRecycled()) {
            m = new int[mw * mh];
            mask.getPixels(m, 0, mw, 0, 0, mw, mh);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int my = Math.min(mh - 1, y * mh / h);
            for (int x = 0; x < w; x++) {
                int mx = Math.min(mw - 1, x * mw / w);
                if (m != null && !on(m[my * mw + mx])) {
                    continue;
                }
                if (selected == null || inside(selected, mx + 0.5f, my + 0.5f)) {
                    out[y * w + x] = src[y * w + x];
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static boolean inside(List<List<List<Point>>> polygons, float x, float y) {
        for (List<List<Point>> polygon : polygons) {
            boolean in = false;
            for (List<Point> ring : polygon) {
                for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                    Point a = ring.get(i), b = ring.get(j);
                    if ((a.y > y) != (b.y > y) && x < (float) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                        in = !in;
                    }
                }
            }
            if (in) {
                return true;
            }
        }
        return false;
    }
}
