/*
 * Holds animation settings for a VListPopupWindow. The host, a Context and an int mode come from
 * the constructor, and setMode can replace the mode later.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class PopupAnimationState {
    private VListPopupWindow host;
    private Context context;
    private int mode;
    /**
     * Show defaults to 600, longer than the 350 used for both hide and change.
     */
    private long showDuration = 600;
    private long hideDuration = 350;
    private long changeDuration = 350;
    private Drawable backgroundDrawable = null;
    private int elevation = 0;
    private int radius = 0;
    private ColorDrawable colorBackground = null;
    public PopupAnimationState(VListPopupWindow host,Context context,
                               int mode) {
        this.host = host;
        this.context = context;
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
