/*
 * A vertical LinearLayout built in code from an icon, a text line and a column of two buttons,
 * each hidden until it has content: the icon shows only while a drawable is set and the type is
 * not TYPE_TEXT, and each button only while it has text. Icons are held as BlankIcon objects, so
 * replacing one stops the old animation, and setSvgPaths can swap in a Lottie icon loaded from
 * assets. show() and onDetachedFromWindow start and stop that animation, and the Builder collects
 * settings and applies them to the view in a fixed order.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A blank page (empty list, error): an icon (its room only while one is set), a line of text and
 * up to two buttons, centred.
 * Configure it directly or through a Builder; show() makes it visible and starts the icon's
 * animation.
 */
public class VBlankView extends LinearLayout {
    /** Icon above text (the default) or text only. */
    public static final int TYPE_ICON = 1;
    public static final int TYPE_TEXT = 2;

    private final ImageView iconView;
    private final TextView textView;
    private final LinearLayout buttonLayout;
    private final VButton firstButton;
    private final VButton secondButton;
    private BlankIcon blankIcon;
    private List<String> svgPaths = new ArrayList<>();
    private int type = TYPE_ICON;

    public VBlankView(Context context) {
        this(context, null);
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // The icon keeps a fixed 120 dp square whatever the drawable's own size.
        int iconSize = DimenUtils.dp2Px(context, 120);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        iconView.setVisibility(GONE);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The colour is picked once, at construction, from the night-mode check, so a later
        // day/night switch does not recolour the text.
        textView.setTextColor(VThemeIconUtils.isNightMode(context) ? 0x99FFFFFF : 0x8A000000);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtils.dp2Px(context, 12);
        addView(textView, textParams);
        // Only android:text is read from XML, and the array is recycled straight away as
        // TypedArray requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DimenUtils.dp2Px(context, 24);
        addView(buttonLayout, buttonParams);
        firstButton = new VButton(context);
        secondButton = new VButton(context);
        LayoutParams second = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        second.topMargin = DimenUtils.dp2Px(context, 12);
        buttonLayout.addView(firstButton);
        // The second button sits 12 dp below the first; both buttons and their column stay GONE
        // until setButtons gives them text.
        buttonLayout.addView(secondButton, second);
        firstButton.setVisibility(GONE);
        secondButton.setVisibility(GONE);
        buttonLayout.setVisibility(GONE);
    }

    /** The text line (a TextView). */
    public View getBlankTextView() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public VButton getFirstButton() {
        return firstButton;
    }

    public VButton getSecondButton() {
        return secondButton;
    }

    public void setType(int type) {
        this.type = type;
        // Visibility is recomputed on every call, so TYPE_ICON with no drawable still hides the
        // icon.
        iconView.setVisibility(type == TYPE_TEXT || iconView.getDrawable() == null ? GONE : VISIBLE);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setIcon(Drawable drawable) {
        setBlankIcon(new BlankIcon(drawable));
    }

    public void setIconResource(int resId) {
        // Id 0 clears the icon instead of looking up a resource.
        setIcon(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setBlankIcon(BlankIcon icon) {
        // The outgoing icon's animation is stopped first, because once it is replaced this view
        // keeps no reference to stop it later.
        if (blankIcon != null) {
            blankIcon.stopAnimation();
        }
        blankIcon = icon;
        iconView.setImageDrawable(icon == null ? null : icon.getDrawable());
        // Re-applies the current type so that the icon's visibility follows the new drawable.
        setType(type);
    }

    public BlankIcon getBlankIcon() {
        return blankIcon;
    }

    /**
     * The names of the icon's animated paths; a Lottie icon named by the first path is loaded from
     * the app's assets ("NAME.json") when it exists there.
     */
    public void setSvgPaths(List<String> paths) {
        // The caller's list is copied, so its later changes don't reach this view, and null
        // becomes empty.
        svgPaths = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        if (!svgPaths.isEmpty()) {
            // Only the first name is used, so ["empty_box", "dot"] probes the asset
            // "empty_box.json".
            String asset = svgPaths.get(0) + ".json";
            try {
                // Opening and closing the stream only tests that the asset exists; any failure
                // leaves the icon unchanged, though the names are still stored.
                getContext().getAssets().open(asset).close();
                setBlankIcon(new LottieBlankHelper(getContext(), asset));
            } catch (Exception e) {
                // no such animation: the current icon stays
            }
        }
    }

    public List<String> getSvgPaths() {
        return svgPaths;
    }

    /** Sets the buttons; a null text hides that button. */
    public void setButtons(CharSequence first, CharSequence second, OnClickListener firstListener, OnClickListener secondListener) {
        bindButton(firstButton, first, firstListener);
        bindButton(secondButton, second, secondListener);
        // The column is hidden only when both texts are null, so one button alone still shows.
        buttonLayout.setVisibility(first == null && second == null ? GONE : VISIBLE);
    }

    private static void bindButton(VButton button, CharSequence text, OnClickListener listener) {
        button.setText(text);
        // The listener is attached even when the button is hidden.
        button.setOnClickListener(listener);
        button.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void startBlankAnimation() {
        if (blankIcon != null) {
            blankIcon.startAnimation();
        }
    }

    public void stopBlankAnimation() {
        if (blankIcon != null) {
            blankIcon.stopAnimation();
        }
    }

    /** Makes the page visible and starts the icon's animation. */
    public void show() {
        setVisibility(VISIBLE);
        // setVisibility alone starts nothing, so show() is what starts the animation.
        startBlankAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps an animated icon from running on for a view that has left the
        // window.
        stopBlankAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Sets up a VBlankView step by step; apply() hands the settings to the view.
     */
    public static class Builder {
        private final VBlankView view;
        private int type = TYPE_ICON;
        /**
         * 0 means no icon was chosen, and apply() then leaves the view's current icon alone.
         */
        private int iconRes;
        private boolean center = true;
        private CharSequence text;
        private CharSequence firstText;
        private CharSequence secondText;
        private OnClickListener firstListener;
        private OnClickListener secondListener;

        public Builder(VBlankView view) {
            this.view = view;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIconResource(int resId) {
            this.iconRes = resId;
            return this;
        }

        public Builder setCenter(boolean center) {
            this.center = center;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setButtons(CharSequence first, CharSequence second, OnClickListener firstListener, OnClickListener secondListener) {
            this.firstText = first;
            this.secondText = second;
            this.firstListener = firstListener;
            this.secondListener = secondListener;
            return this;
        }

        public VBlankView apply() {
            if (view == null) {
                return null;
            }
            // The type goes first so that setIconResource, which re-runs setType, uses the
            // builder's type when it decides whether the icon shows.
            view.setType(type);
            if (iconRes != 0) {
                view.setIconResource(iconRes);
            }
            // Content that is not centred is only centred horizontally, so it gathers at the top.
            view.setGravity(center ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);
            // Text and buttons are always applied, so a builder that never set them passes null,
            // which empties the text and hides both buttons.
            view.setText(text);
            view.setButtons(firstText, secondText, firstListener, secondListener);
            return view;
        }
    }
}
