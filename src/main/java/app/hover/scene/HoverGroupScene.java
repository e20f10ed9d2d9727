/*
 * Combines several scenes into one: m collects each member scene's rectangles and reduces them to
 * one bounding rectangle per scene, and the other methods use those bounds to pick a member scene
 * and delegate to it. A scene is chosen either by a point (findSceneAt, used by j and k) or by a
 * target view's hot spot lying inside a bound (b, used by c and a). Both maps are rebuilt on every
 * m call, so lookups see only the scenes from the latest call; before any call no scene matches
 * and the fallbacks apply.
 */
package app.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoverGroupScene extends Scene {

    /**
     * Rectangles each member scene returned from d after receiving its target views; a scene
     * shared by two views keeps only the list from whichever entry is visited last.
     */
    private final Map<Scene, List<Rect>> sceneRects = new HashMap<>();
    private final Map<Scene, Rect> sceneBounds = new HashMap<>();

    @Override
    public void l(List<TargetView> targetViews) {
    }

    @Override
    public void m(Map<View, List<TargetView>> scenes) {
        if (scenes == null)
            return;

        sceneRects.clear();
        for (Map.Entry<View, List<TargetView>> entry: scenes.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty())
                continue;
            // Only the first target view's scene is read, and the whole list is handed to that
            // scene.
            Scene scene = entry.getValue().get(0).getScene();
            List<TargetView> targetViews = entry.getValue();
            if (scene != null && targetViews != null) {
                scene.l(targetViews);
                List<Rect> rects = scene.d();
                sceneRects.put(scene, rects);
            }
        }

        // bounding rect of all rects of each scene
        sceneBounds.clear();
        // Example: rects (10,10,50,50) and (40,0,80,30) give the bound (10,0,80,50).
        for (Map.Entry<Scene, List<Rect>> entry: sceneRects.entrySet()) {
            Scene scene = entry.getKey();
            List<Rect> rects = entry.getValue();
            if (rects == null || rects.isEmpty())
                continue;

            Rect rect = rects.get(0);
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            for (Rect r: rects) {
                left = Math.min(left, r.left);
                top = Math.min(top, r.top);
                right = Math.max(right, r.right);
                bottom = Math.max(bottom, r.bottom);
            }
            Rect bound = new Rect(left, top, right, bottom);
            sceneBounds.put(scene, bound);
        }
    }

    @Override
    public List<Rect> d() {
        return null;
    }

    private Scene findSceneAt(int x, int y) {
        // HashMap order is unspecified, so when bounds overlap it is not defined which scene wins;
        // null means no bound holds the point.
        for (Map.Entry<Scene, Rect> entry: sceneBounds.entrySet()) {
            if (entry.getValue().contains(x, y))
                return entry.getKey();
        }
        return null;
    }

    @Override
    public Scene b(TargetView targetView) {
        Rect hotspot = targetView.getHotSpot();
        Scene targetScene = null;
        for (Map.Entry<Scene, Rect> entry: sceneBounds.entrySet()) {
            // Rect.contains(Rect) needs the whole hot spot inside the bound, so a hot spot
            // straddling an edge matches no scene and b returns null.
            if (entry.getValue().contains(hotspot)) {
                targetScene = entry.getKey();
                break;
            }
        }
        return targetScene;
    }

    @Override
    public boolean j(int x, int y, Scene caller) {
        // A given caller skips the hit test; otherwise the scene found at the point is passed to
        // itself as caller.
        if (caller != null) {
            return caller.j(x, y, caller);
        }

        Scene scene = findSceneAt(x, y);
        if (scene != null) {
            return scene.j(x, y, scene);
        }

        return false;
    }

    @Override
    public float[] c(TargetView targetView) {
        Scene scene = b(targetView);
        if (scene != null) {
            return new float[] {
                    scene.h(),
                    scene.i()
            };
        }
        return super.c(targetView);
    }

    @Override
    public long a(TargetView targetView) {
        Scene scene = b(targetView);
        if (scene != null) {
            return scene.g();
        }
        return super.a(targetView);
    }

    @Override
    public void k(int dx, int dy, int downX, int downY, Rect safeDistance, TargetView targetView, AbsHoverView hoverView) {
        Scene scene = findSceneAt(downX, downY);

        // d and e are the defaults inherited from Scene; the scene is chosen by the down point,
        // not the current one. Example: dx 10 with factor 0.5 moves the view 5 pixels.
        float sx = d;
        float sy = e;
        if (scene != null) {
            sx = scene.e();
            sy = scene.f();
        }
        hoverView.setTranslationX(hoverView.getTranslationX() + dx * sx);
        hoverView.setTranslationY(hoverView.getTranslationY() + dy * sy);
    }
}
