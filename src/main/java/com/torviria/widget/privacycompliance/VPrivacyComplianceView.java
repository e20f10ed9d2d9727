/*
 * Builds the whole page in code when constructed: a vertical column fills this frame, a weighted
 * scroll view takes the height the fixed button row leaves, and the scrolled column holds two
 * slots for the app's content, the statement text and a slot for a statement view. Each part
 * starts hidden and its setter reveals it, so an unset part takes no space. Both buttons pass taps
 * to whatever listener is set when the tap happens.
 */
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

/**
 * The consent page: the app's own content (icon, name, pictures) above the privacy statement
 * with its links, and a cancel and an agree button at the bottom that report to the
 * PrivacyStateListener. The page scrolls when it is taller than the screen; the buttons stay.
 * (VBasePrivacyComplianceView, the responsive-grid version of this page, is left out of the
 * build until the responsive grid it rests on exists.)
 */
public class VPrivacyComplianceView extends FrameLayout {
    protected final LinearLayout appCustomContentCenter;
    protected final LinearLayout appCustomContent;
    protected final ClickableSpanTextView privacyState;
    protected final LinearLayout privacyStateContent;
    protected final LinearLayout buttonArea;
    protected final VButton negativeButton;
    protected final VButton positiveButton;
    protected PrivacyStateListener listener;
    private String customContentDescription;

    public VPrivacyComplianceView(Context context) {
        this(context, null);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 24 dp, used on all four sides of the scrolled column and on the sides and bottom of the
        // button row, so the content and the buttons line up.
        int pad = DimenUtils.dp2Px(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ScrollView scroll = new ScrollView(context);
        // Stretches the scrolled column to at least the visible height when its content is shorter
        // than the screen.
        scroll.setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);
        // Height 0 with weight 1 gives the scroll view all the height left after the button row is
        // measured, so the buttons stay at the bottom and only the content scrolls.
        root.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        appCustomContentCenter = column(context, Gravity.CENTER_HORIZONTAL);
        appCustomContent = column(context, Gravity.CENTER_HORIZONTAL);
        content.addView(appCustomContentCenter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(appCustomContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hides the lower slot until one of the content setters reveals it; this call touches only
        // that slot, not the centre one.
        setAppCustomContentVisibility(false);
        // the centre slot shows the app's content during the page's opening only, which this page does not play
        appCustomContentCenter.setVisibility(GONE);

        privacyState = new ClickableSpanTextView(context);
        privacyState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The colour is picked from night mode once, at construction; a later mode change reaches
        // it only if the page is built again.
        privacyState.setTextColor(VThemeIconUtils.isNightMode(context) ? 0xB3FFFFFF : 0xB3000000);
        // Hidden until setPrivacyState gives it text.
        privacyState.setVisibility(GONE);
        LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateParams.topMargin = DimenUtils.dp2Px(context, 16);
        content.addView(privacyState, stateParams);
        // Holds the views passed to setPrivacyStateView, start-aligned unlike the centred slots
        // above; hidden until the first one is added.
        privacyStateContent = column(context, Gravity.START);
        privacyStateContent.setVisibility(GONE);
        content.addView(privacyStateContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        buttonArea = new LinearLayout(context);
        buttonArea.setOrientation(LinearLayout.HORIZONTAL);
        buttonArea.setPadding(pad, DimenUtils.dp2Px(context, 12), pad, pad);
        negativeButton = new VButton(context);
        positiveButton = new VButton(context);
        positiveButton.setDrawType(VButton.DRAW_FILL);
        // Width 0 and equal weights split the row evenly after the padding and the 12 dp gap: at
        // 1080 px wide, where 24 dp comes to 72 px and 12 dp to 36 px, each button gets (1080 -
        // 144 - 36) / 2 = 450 px.
        LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        right.setMarginStart(DimenUtils.dp2Px(context, 12));
        buttonArea.addView(negativeButton, left);
        buttonArea.addView(positiveButton, right);
        root.addView(buttonArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The listener field is read at tap time, so setListener may come at any point; with no
        // listener a tap does nothing.
        negativeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        positiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    private static LinearLayout column(Context context, int gravity) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(gravity);
        return layout;
    }

    public void setListener(PrivacyStateListener listener) {
        this.listener = listener;
    }

    /**
     * Reveals the lower slot, not the centre one, and appends the view to the centre slot, which
     * stays gone as set in the constructor.
     */
    public void setAppCustomContentCenterView(View customView) {
        setAppCustomContentVisibility(true);
        appCustomContentCenter.addView(customView);
    }

    /**
     * Inflates the layout twice, one copy per slot, because a view can have only one parent.
     * Passing the slot with attach false gives each copy that slot's layout params without adding
     * it. Each call appends, so repeated calls stack copies.
     */
    public void setAppCustomContentView(int layoutId) {
        setAppCustomContentVisibility(true);
        appCustomContent.addView(LayoutInflater.from(getContext()).inflate(layoutId, appCustomContent, false));
        appCustomContentCenter.addView(LayoutInflater.from(getContext()).inflate(layoutId, appCustomContentCenter, false));
    }

    /**
     * Appends; a view that already has a parent makes addView throw.
     */
    public void setAppCustomContentView(View customView) {
        setAppCustomContentVisibility(true);
        appCustomContent.addView(customView);
    }

    /**
     * Only the lower slot follows this flag.
     */
    public void setAppCustomContentVisibility(boolean visible) {
        appCustomContent.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAppCustomContentDescription(String description) {
        // Kept in a field so the getter returns exactly the string given.
        customContentDescription = description;
        appCustomContent.setContentDescription(description);
    }

    public String getAppCustomContentDescription() {
        return customContentDescription;
    }

    /** The statement; its ClickableSpans are the links. */
    public void setPrivacyState(CharSequence state) {
        privacyState.setText(state);
        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        privacyState.setMovementMethod(LinkMovementMethod.getInstance());
        // Accessibility gets the plain string with the spans dropped; a null statement gives a
        // null description, and the view is still made visible.
        privacyState.setContentDescription(state == null ? null : state.toString());
        privacyState.setVisibility(VISIBLE);
    }

    public ClickableSpanTextView getPrivacyStateView() {
        return privacyState;
    }

    public void setPrivacyStateView(View privacyStateView) {
        // Appends after any views added before; the text statement above is left as it is, so both
        // can show.
        privacyStateContent.addView(privacyStateView);
        privacyStateContent.setVisibility(VISIBLE);
    }

    public void setNegativeButtonText(String text) {
        negativeButton.setText(text);
    }

    public void setPositiveButtonText(String text) {
        positiveButton.setText(text);
    }

    public void setPositiveButtonColor(int color) {
        // Text and stroke take the same colour so the outline matches the label.
        positiveButton.setTextColor(color);
        positiveButton.setStrokeColor(color);
    }

    public VButton getNegativeButton() {
        return negativeButton;
    }

    public VButton getPositiveButton() {
        return positiveButton;
    }
}
