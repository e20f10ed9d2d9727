/*
 * A toolbar title text view that can also draw a single centred icon and drive a CollapsingItem
 * which animates or ellipsizes the title. The constructor creates the CollapsingItem and a private
 * TextPaint, then initCollapsing attaches the item and resets its state. createFontLayout wraps
 * each text layout in a CollapsingLayout that shares that item. When an icon is set, onMeasure
 * sizes the view to the icon and recomputes iconBounds, which draw then uses to paint the icon
 * before the text. After every measure, the collapsing layout is marked dirty and the ellipsized
 * text is refreshed.
 */
package androidx.appcompat.widget.view;

import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VToolbarInternal;

import collapsing.CollapsingItem;
import collapsing.CollapsingLayout;
import collapsing.DebugConfig2;

import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarUtils;

public class VToolbarTitleView extends VToolbarTextViewMergeLumin {

	public interface RightIconClickListener {
	}

	/**
	 * Registered with this view as its callback while held; clearIcon detaches it before it is
	 * dropped or replaced.
	 */
	private Drawable icon;
	@UnsupportedAppUsage
	private int iconWidth;
	@UnsupportedAppUsage
	private int iconHeight;
	/**
	 * Cached copy of the value passed to setMaxLines; -1 means no limit was set here, which
	 * updateEllipsizedText treats as multi-line.
	 */
	private int maxLines = -1;
	private int maxWidth = Integer.MAX_VALUE;
	private int maxHeight = Integer.MAX_VALUE;
	private CollapsingItem collapsingItem;
	private TextPaint textPaint;
	/**
	 * Width used for the last ellipsize pass; updateEllipsizedText compares against it to skip
	 * repeated work.
	 */
	private int lastMeasuredWidth = 0;
	private Matrix iconMatrix = null;
	private Rect iconBounds;

	public VToolbarTitleView(Context context, VToolbar view) {
		super(context, view);
		collapsingItem = new CollapsingItem();
		textPaint = new TextPaint();
		this.iconBounds = new Rect();
		setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
		ViewUtils.setGravity2(this, Gravity.CENTER_VERTICAL);
		ViewUtils.setEllipsizeIfChanged(this, TextUtils.TruncateAt.END);
		initCollapsing();
	}

	/**
	 * Centres the icon in the measured size. For example, a 100x48 view with a 24x24 icon gives
	 * left 38, top 12, bounds (38, 12, 62, 36). It must run after setMeasuredDimension, which is
	 * why onMeasure calls it last.
	 */
	private void updateIconBounds() {
		if (icon == null) {
			iconBounds.set(0, 0, 0, 0);
			return;
		}
		int selfWidth = getMeasuredWidth();
		int selfHeight = getMeasuredHeight();
		int targetWidth = iconWidth;
		int targetHeight = iconHeight;
		int left = (selfWidth - targetWidth) / 2;
		int top = (selfHeight - targetHeight) / 2;
		iconBounds.set(left, top, left + targetWidth, top + targetHeight);
	}

	private void onIconUpdated() {
	}

	private void mutateIcon() {
		if (icon == null) {
			return;
		}
		// Mutating first means the state change below does not touch other users of the same
		// drawable's constant state.
		icon = icon.mutate();
		if (icon.isStateful()) {
			icon.setState(getDrawableState());
		}
	}

	private Rect getDrawableRect(Drawable drawable) {
		int[] size = ToolbarUtils.getDrawableSize(drawable);
		Rect rect = new Rect();
		rect.set(0, 0, size[0], size[1]);
		return rect;
	}

	/**
	 * setCollapsingDefaults runs after the toolbar style is applied, so its start and end arrays
	 * are the last ones written here; the collapse state is then reset to 0.
	 */
	private void initCollapsing() {
		collapsingItem.attachView(this);
		ToolbarUtils.applyCollapsingStyle(toolbar, collapsingItem);
		setCollapsingDefaults();
		collapsingItem.setCollapseState(0);
	}

	public static boolean isLogoAndSubtitleAligned(VToolbar toolbar) {
		if (toolbar == null) {
			return false;
		}
		VToolbarInternal vToolbarInternal = toolbar.getVToolbarInternal();
		if (vToolbarInternal == null) {
			return false;
		}
		boolean logoAligned = ToolbarUtils.isAligned(vToolbarInternal, toolbar.getLogoView());
		boolean subtitleAligned = ToolbarUtils.isAligned(vToolbarInternal, toolbar.getSubtitleTextView());
		return logoAligned && subtitleAligned;
	}

	private void clearIcon() {
		if (icon == null) {
			return;
		}
		icon.setCallback(null);
		icon = null;
	}

	/**
	 * Returns true when the caller has nothing left to do, either because the same drawable with
	 * the same size and bounds was passed again, or because null cleared the icon. Returns false
	 * after storing the new bounds and size, leaving setIconInternal to install the drawable.
	 */
	private boolean updateIconIfChanged(Drawable newIcon) {
		int[] newSize = ToolbarUtils.getDrawableSize(newIcon);
		Rect newRect = getDrawableRect(newIcon);
		int[] oldSize = ToolbarUtils.getDrawableSize(icon);
		Rect oldRect = ToolbarUtils.getDrawableBounds(icon);
		if (newIcon == icon && newSize[0] == oldSize[0] && newSize[1] == oldSize[1] && newRect.equals(oldRect)) {
			return true;
		}
		if (newIcon == null) {
			clearIcon();
			invalidate();
			return true;
		} else {
			newIcon.setBounds(newRect);
			iconWidth = newRect.width();
			iconHeight = newRect.height();
			return false;
		}
	}

	private void setIconInternal(Drawable newIcon) {
		clearIcon();
		icon = newIcon;
		icon.setCallback(this);
		icon.setLayoutDirection(getLayoutDirection());
		// Visible only when attached, with a visible window and every ancestor shown; the second
		// argument restarts animated drawables.
		boolean isVisible = this.isAttachedToWindow() && (this.getWindowVisibility() == View.VISIBLE) && isShown();
		icon.setVisible(isVisible, true);
		mutateIcon();
		onIconUpdated();
	}

	@Override
	protected CollapsingLayout createFontLayout(Layout layout, BoringLayout.Metrics metrics, BoringLayout.Metrics metrics2) {
		return new CollapsingLayout(layout, this, collapsingItem, metrics, metrics2);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		final int scrollX = getScrollX();
		// The icon is skipped when either dimension is 0. It is painted before super.draw, so the
		// text lands on top of it.
		if (icon != null && this.iconWidth != 0 && this.iconHeight != 0) {
			final int saveCount = canvas.getSaveCount();
			Rect rect = this.iconBounds;
			final int x = scrollX + rect.left;
			final int y = rect.top;
			canvas.translate(x, y);
			// An icon matrix is only applied while collapsing is enabled.
			if (iconMatrix != null && collapsingItem.isCollapsingEnable()) {
				canvas.concat(iconMatrix);
			}
			icon.draw(canvas);
			canvas.translate(-x, -y);
			canvas.restoreToCount(saveCount);
		}
		super.draw(canvas);
	}

	@Override
	public void drawableHotspotChanged(float x, float y) {
		super.drawableHotspotChanged(x, y);
		if (this.icon != null) {
			this.icon.setHotspot(x, y);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// setState returns true only when the drawable's look changed, so the redraw is limited to
		// that case.
		if (this.icon != null && this.icon.isStateful() && this.icon.setState(getDrawableState())) {
			invalidateDrawable(this.icon);
		}
	}

	public float getCollapsedTitleTextSize() {
		if (collapsingItem.isCollapsingEnable() && collapsingItem.hasTextSizes()) {
			// Uses the first configured text size, falling back to the paint's current size when
			// the first entry is not available.
			return CollectionUtils.getFloatAt(collapsingItem.getTextSizes(), 0, getPaint().getTextSize());
		}
		return getTextSize();
	}

	public CollapsingItem getCollapsingItem() {
		return collapsingItem;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean getIsCollapsingEnable() {
		return collapsingItem.isCollapsingEnable();
	}

	@Override
	public int getMaxHeight() {
		return maxHeight;
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	@Override
	public int getMaxWidth() {
		return maxWidth;
	}

	@Override
	public void invalidateDrawable(@NonNull Drawable drawable) {
		super.invalidateDrawable(drawable);
		if (drawable == this.icon) {
			mutateIcon();
			invalidate();
		}
	}

	@Override
	public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable highlight) {
		// On S and above, a null icon already makes this true, so the short-circuit keeps
		// hasFocusStateSpecified from being called on null.
		boolean background_responds_to_state = icon == null || !icon.isStateful();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			background_responds_to_state = background_responds_to_state || !icon.hasFocusStateSpecified();
		}
		return super.isDefaultFocusHighlightNeeded(background, highlight) && background_responds_to_state;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (this.icon != null) {
			this.icon.jumpToCurrentState();
		}
	}

	/**
	 * Marking the CollapsingLayout as needing an update makes it recompute on its next use;
	 * layouts of other types are left alone.
	 */
	public void invalidateCollapsingLayout(View v) {
		if (v instanceof TextView) {
			Layout textViewLayout = (((TextView) v).getLayout());
			if (textViewLayout instanceof CollapsingLayout) {
				((CollapsingLayout) textViewLayout).setNeedsUpdate(true);
			}
		}
	}

	public void reinitCollapsing() {
		initCollapsing();
		requestLayout();
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (DebugConfig2.DEBUG) {
			TorviRiaLog.logDebug("VToolbarTitleView", "onMeasure: " + " widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; ");
		}
		if (icon != null) {
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int width = iconWidth;
			int height = iconHeight;
			// The width is capped at the icon width
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.AT_MOST);
			// With an AT_MOST spec of iconWidth and a wanted size of iconWidth, the width always
			// resolves to iconWidth. Height follows the parent: EXACTLY 56 with a 24x24 icon gives
			// 24x56, and updateIconBounds then yields (0, 16, 24, 40).
			int measuredWidth = View.resolveSizeAndState(width, widthMeasureSpec, 0);
			int measuredHeight = View.resolveSizeAndState(height, heightMeasureSpec, 0);
			// 设置自身的大小
			setMeasuredDimension(measuredWidth, measuredHeight);
			updateIconBounds();
		}
		invalidateCollapsingLayout(this);
		updateEllipsizedText();
	}

	@Override
	public void onRtlPropertiesChanged(int layoutDirection) {
		super.onRtlPropertiesChanged(layoutDirection);
		if (this.icon != null) {
			this.icon.setLayoutDirection(layoutDirection);
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// On ACTION_DOWN, a touch over the trailing compound drawable is consumed here and never
		// reaches TextView. That drawable is the left one in RTL and the right one otherwise. In
		// LTR, on a 200px view with a 24px drawable, any x of 176 or more is consumed.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			final Drawable[] drawables = getCompoundDrawables();
			final boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			final Drawable rightDrawable = isRtl ? drawables[0] : drawables[2];
			if (rightDrawable != null) {
				final int rightDrawableWidth = rightDrawable.getBounds().width();
				final int viewWidth = getWidth();
				if (isRtl && event.getX() <= rightDrawableWidth) {
					return true;
				}
				if (!isRtl && event.getX() >= viewWidth - rightDrawableWidth) {
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * With collapsing enabled, the item is re-initialised, which resets its state to 0 and
	 * requests layout. Otherwise the scroll state is handed to ToolbarUtils.
	 */
	public void updateCollapsingState(boolean isScrollState) {
		if (collapsingItem.isCollapsingEnable()) {
			reinitCollapsing();
		} else {
			ToolbarUtils.updateTitleScrollState(toolbar, this, isScrollState);
		}
	}

	public void setCollapsingDefaults() {
		// Each array repeats its value, so the start values become [300, 300] and the end values
		// [285, 285].
		final float[] defaultValues = {300.0F, 285.0F};
		float start = defaultValues[0];
		collapsingItem.setStartValues(new float[]{start, start});
		float end = defaultValues[1];
		collapsingItem.setEndValues(new float[]{end, end});
	}

	@Override
	public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
		super.setCompoundDrawables(left, top, right, bottom);
	}

	/**
	 * A false result from updateIconIfChanged means new bounds were already set on the drawable,
	 * so installing it and relaying out must follow.
	 */
	public void setIcon(Drawable icon) {
		if (updateIconIfChanged(icon)) {
			return;
		}
		setIconInternal(icon);
		this.requestLayout();
		this.invalidate();
	}

	@Override
	public void setMaxHeight(int maxPixels) {
		// The value is kept only in this field, which getMaxHeight returns; the debug log includes
		// the caller's stack frame.
		this.maxHeight = maxPixels;
		if (DebugConfig2.DEBUG) {
			TorviRiaLog.logDebug("VToolbarTitleView", "setMaxHeight: " + " maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
		}
	}

	@Override
	public void setMaxLines(int maxlines) {
		// An equal value returns early, so TextView's setMaxLines and its relayout only run on a
		// real change.
		if (maxLines == maxlines) {
			return;
		}
		this.maxLines = maxlines;
		super.setMaxLines(maxlines);
	}

	@Override
	public void setMaxWidth(int maxPixels) {
		this.maxWidth = maxPixels;
		if (DebugConfig2.DEBUG) {
			TorviRiaLog.logDebug("VToolbarTitleView", "setMaxWidth: " + " maxPixels = " + maxPixels + " ; " + new Exception().getStackTrace()[1]);
		}
	}

	public void setOnRightIconClickListener(RightIconClickListener clickListener) {
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		// A zero resource id is ignored, so no appearance lookup happens for it.
		if (resid == 0) {
			return;
		}
		super.setTextAppearance(context, resid);
	}

	public void updateEllipsizedText() {
		// Runs only while collapsing is enabled and maxLines is unlimited (negative) or at least
		// 2; a value of 0 or 1 returns here.
		if (collapsingItem == null || !collapsingItem.isCollapsingEnable() ||
				!(getMaxLines() >= 2 || getMaxLines() < 0)) {
			return;
		}
		if (collapsingItem.getCollapseState() == 2) {
			return;
		}
		final float textSize = collapsingItem.getTextSizes()[0];
		// Skips the pass when text size, text, measured width and typeface all match the previous
		// pass.
		if (textPaint.getTextSize() == textSize
				&& StringUtils2.isEqual("" + getText(), "" + collapsingItem.getSourceText())
				&& lastMeasuredWidth == getMeasuredWidth()
				&& textPaint.getTypeface() == getPaint().getTypeface()) {
			return;
		}
		lastMeasuredWidth = getMeasuredWidth();
		textPaint.set(getPaint());
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(getPaint().getTypeface());
		collapsingItem.setSourceText(getText());
		// Ellipsizes to one line's width at the first collapsing text size. The result goes to the
		// item together with the current line count.
		CharSequence ellipsizeText = TextUtils.ellipsize(getText(), textPaint, getMeasuredWidth(), TextUtils.TruncateAt.END);
		collapsingItem.setEllipsizedText(ellipsizeText, getLineCount());
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting the icon here lets invalidations coming through its callback reach
		// invalidateDrawable.
		return super.verifyDrawable(who) || ((icon != null ) && who == icon);
	}
}
