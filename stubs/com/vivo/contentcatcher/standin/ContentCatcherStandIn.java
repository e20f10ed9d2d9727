// Stands in for the two system apps that capture the screen for whole-screen translation: the
// content catcher (com.vivo.contentcatcher, action com.vivo.content.catcher.server.START,
// catcher.IContentCatcherServer) and the accessibility enhance server
// (com.vivo.accessibilityenhance, action vivo.accessibility.enhance.server,
// vivo.accessibilityenhance.server.IAccessibilityEnhanceServer). Both capture the window they are
// given (show(component, root)): the window is drawn into the PNG at the request's
// bitmapSavePath (cut to left/top/right/bottom when given) and the texts of its visible
// TextViews, top to bottom, go into the answer under "texts", their bounds under "textRects".
// The catcher answers "isSuccess" (full) or "succeed" (pure); the enhance server answers 200
// with the front component. With no window shown the capture fails. Under Robolectric the test
// registers the binders for the service intents.
package com.vivo.contentcatcher.standin;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import catcher.IContentCatcherCallback;
import catcher.IContentCatcherServer;
import vivo.accessibilityenhance.server.AccessibilityEnhanceInfo;
import vivo.accessibilityenhance.server.IAccessibilityEnhanceCallback;
import vivo.accessibilityenhance.server.IAccessibilityEnhanceServer;

import java.io.FileOutputStream;
import java.util.ArrayList;

public final class ContentCatcherStandIn {
    public static final String CATCHER_PACKAGE = "com.vivo.contentcatcher";
    public static final String CATCHER_ACTION = "com.vivo.content.catcher.server.START";
    public static final String ENHANCE_PACKAGE = "com.vivo.accessibilityenhance";
    public static final String ENHANCE_ACTION = "vivo.accessibility.enhance.server";

    private static volatile View window;
    private static volatile ComponentName front;

    private ContentCatcherStandIn() {
    }

    /** The window in front of the user, and its component. */
    public static void show(ComponentName component, View root) {
        front = component;
        window = root;
    }

    /** Captures the window as the request asks; null when there is no window or it can't be saved. */
    static Bundle capture(Bundle request) {
        View root = window;
        if (root == null || request == null) {
            return null;
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Rect area = new Rect(request.getInt("left", 0), request.getInt("top", 0),
                request.getInt("right", width), request.getInt("bottom", height));
        if (!area.intersect(0, 0, width, height)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-area.left, -area.top);
        root.draw(canvas);
        String path = request.getString("bitmapSavePath");
        if (path != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return null;
            }
        }
        ArrayList<String> texts = new ArrayList<>();
        ArrayList<Rect> rects = new ArrayList<>();
        collect(root, texts, rects);
        Bundle result = new Bundle();
        result.putString("bitmapSavePath", path);
        result.putStringArrayList("texts", texts);
        result.putParcelableArrayList("textRects", rects);
        return result;
    }

    private static void collect(View view, ArrayList<String> texts, ArrayList<Rect> rects) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            int i = 0;
            while (i < rects.size() && rects.get(i).top <= rect.top) i++;
            texts.add(i, ((TextView) view).getText().toString());
            rects.add(i, rect);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, rects);
            }
        }
    }

    /** The content catcher's binder. */
    public static IBinder catcherBinder() {
        return new IContentCatcherServer.Stub() {
            private void answer(Bundle request, IContentCatcherCallback callback, String key) throws RemoteException {
                Bundle result = capture(request);
                if (result == null) {
                    result = new Bundle();
                }
                result.putBoolean(key, result.containsKey("texts"));
                callback.onCallback(result);
            }

            @Override
            public void fullScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException {
                answer(request, callback, "isSuccess");
            }

            @Override
            public void pureScreenShot(Bundle request, IContentCatcherCallback callback) throws RemoteException {
                answer(request, callback, "succeed");
            }

            @Override
            public ComponentName getCurrentResumeComponentName() {
                return front;
            }
        };
    }

    /** The accessibility enhance server's binder. */
    public static IBinder enhanceBinder() {
        return new IAccessibilityEnhanceServer.Stub() {
            @Override
            public void enhanceAccessibility(Bundle request, IAccessibilityEnhanceCallback callback) throws RemoteException {
                String action = request == null ? null : request.getString("actionType");
                if ("getCurrentResumeComponentName".equals(action)) {
                    callback.onCallback(new AccessibilityEnhanceInfo(front != null ? 200 : 404, front, new Bundle()));
                    return;
                }
                Bundle result = capture(request);
                callback.onCallback(result != null
                        ? new AccessibilityEnhanceInfo(200, front, result)
                        : new AccessibilityEnhanceInfo(500, front, new Bundle()));
            }
        };
    }
}
