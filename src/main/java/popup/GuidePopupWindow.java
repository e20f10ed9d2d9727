package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A guide bubble shown next to a view: a text tip (setTipsText), or a help tip with a close button
 * (setHelpText), with an optional arrow on the side given by the arrow gravity. It closes when
 * tapped unless auto dismiss is turned off.
 */
public class GuidePopupWindow extends PopupWindow {
    /** The guide style of OS 4 and later. */
    public static final int OS4_GUIDE_STYLE = 4;

    private final Context context;
    private final int margin;
    private final LinearLayout content;
    private int arrowGravity = Gravity.BOTTOM;
    private boolean arrowEnabled = true;
    private boolean autoDismiss = true;

    public GuidePopupWindow(Context context) {
        this(context, 0);
    }

    /** margin: px kept between the bubble and the screen edges */
    public GuidePopupWindow(Context context, int margin) {
        super(context);
        this.context = context;
        this.margin = margin;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3A6FF7);
        background.setCornerRadius(dp(12));
        content.setBackground(background);
        content.setOnClickListener(v -> {
            if (autoDismiss) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private GuideWrap setContent(CharSequence text, boolean closable) {
        content.removeAllViews();
        TextView tips = new TextView(context);
        tips.setText(text);
        tips.setTextColor(Color.WHITE);
        content.addView(tips, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageView close = null;
        if (closable) {
            close = new ImageView(context);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setContentDescription(context.getString(android.R.string.cancel));
            close.setOnClickListener(v -> dismiss());
            content.addView(close, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        return new GuideWrap(tips, close);
    }

    public GuideWrap setTipsText(CharSequence text) {
        return setContent(text, false);
    }

    public GuideWrap setHelpText(CharSequence text) {
        return setContent(text, true);
    }

    public GuideWrap setTipText(CharSequence text) {
        return setTipsText(text);
    }

    public GuideWrap setMessage(CharSequence text) {
        return setTipsText(text);
    }

    /** The side of the bubble the arrow points out of, toward the anchor (Gravity flags). */
    public void setArrowGravity(int gravity) {
        this.arrowGravity = gravity;
    }

    public int getArrowGravity() {
        return arrowGravity;
    }

    public void setGravity(int gravity) {
        setArrowGravity(gravity);
    }

    public void setArrowEnabled(boolean enabled) {
        this.arrowEnabled = enabled;
    }

    public void setShowArrow(boolean show) {
        setArrowEnabled(show);
    }

    public boolean isArrowEnabled() {
        return arrowEnabled;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Shows the bubble above the anchor when the arrow is at the bubble's bottom, else below it;
     * aligned to the anchor's end when the arrow is at the end, else to its start; moved by x, y.
     */
    public void showAnchored(View anchor, int x, int y) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(
                        anchor.getRootView().getWidth() - 2 * margin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int vertical = arrowGravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = Gravity.getAbsoluteGravity(arrowGravity, anchor.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        int offsetY = vertical == Gravity.BOTTOM ? -(anchor.getHeight() + height) : 0;
        int offsetX = horizontal == Gravity.RIGHT ? anchor.getWidth() - width : 0;
        showAsDropDown(anchor, offsetX + x, offsetY + y);
    }

    public void showTip(View anchor, int x, int y) {
        showAnchored(anchor, x, y);
    }

    public void showAt(View anchor, int x, int y) {
        showAnchored(anchor, x, y);
    }
}
