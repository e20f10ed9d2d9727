/*
 * Launches one activity under Robolectric with native graphics and reports what it shows, both as
 * text and as an image. The component comes from the start.component property; when that is empty,
 * it is the first activity that resolves the launcher intent for the app's package. start.extras
 * adds string extras. After setup and an idle of the main looper, the decor view tree is printed
 * depth first, then measured, laid out and drawn at the display metrics' size into a PNG.
 */
package com.vivo.translator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): runs the program under Robolectric, not a test of its own.
 * {@code mvn -q test -Dtest=ProgramStart [-Dstart.component=CLASS] [-Dstart.extras=k=v,k=v]}
 * launches the launcher activity (or CLASS with those string extras), lets it settle, prints the
 * visible views and writes target/start.png, drawn at the host display's size (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent();
        // The empty default is what makes the launcher lookup below run.
        String component = System.getProperty("start.component", "");
        if (component.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            // Takes the first match; if there is no match, get(0) throws and the run fails.
            component = found.get(0).activityInfo.name;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), component);
        // For "a=1,b=x=y" each pair splits at its first '=', so b gets "x=y". A pair with no '='
        // or with '=' at index 0 (an empty key) is skipped, and the empty default gives a single
        // empty pair that is skipped too.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(component).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted during setup, so that what is printed and drawn is the settled
        // state.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("started " + component);
        print(root, 0);
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Exact specs force the root to the full display size, whatever its own layout params ask
        // for.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        // The target directory must already exist, or opening the output stream throws.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    private static void print(View view, int depth) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getName());
        // An id that has no resource entry is printed as its raw number instead.
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Only a text view with nonempty text adds its text in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each child is printed one level deeper, which adds two more spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
