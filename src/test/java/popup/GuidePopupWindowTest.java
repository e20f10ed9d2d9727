/*
 * Shows two kinds of GuidePopupWindow over a centred button. The help tip made with setHelpText
 * has a close view that dismisses it. The plain tip made with setTipsText has no close view, and a
 * tap on its content dismisses it only while auto-dismiss is on.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuidePopupWindowTest {
    private ActivityController<Activity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aHelpTipClosesByItsButtonAndAPlainTipByATapUnlessAutoDismissIsOff() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        // A fixed 200 x 100 anchor, centred in the root.
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100, Gravity.CENTER));
        activity.setContentView(root);
        // Runs pending main-looper work so the anchor is laid out before any popup is shown
        // against it.
        ShadowLooper.idleMainLooper();

        GuidePopupWindow help = new GuidePopupWindow(activity, 16);
        GuideWrap wrap = help.setHelpText("Tap to pick the text");
        help.setArrowGravity(Gravity.END | Gravity.BOTTOM);
        help.showAnchored(anchor, 0, -4);
        assertTrue(help.isShowing());
        // The help text lands in the wrap's tips view.
        assertEquals("Tap to pick the text", wrap.getTipsView().getText().toString());
        // The close view alone dismisses the help tip.
        wrap.getCloseView().performClick();
        assertFalse(help.isShowing());

        GuidePopupWindow tip = new GuidePopupWindow(activity);
        GuideWrap plain = tip.setTipsText("Extract the text");
        // Plain tips have no close view, so a tap on the content is their only way to close.
        assertNull(plain.getCloseView());
        tip.setAutoDismiss(false);
        tip.showTip(anchor, 0, 0);
        // With auto-dismiss off, the tap leaves the tip showing.
        tip.getContentView().performClick();
        assertTrue(tip.isShowing());
        tip.setAutoDismiss(true);
        // Once auto-dismiss is back on, the same tap closes it.
        tip.getContentView().performClick();
        assertFalse(tip.isShowing());
    }
}
