/*
 * Lays out an edit-mode bar inside a VToolbar: a left and a right VEditButtonViewGroup and a
 * title, optionally with a subtitle, or a caller-supplied view in place of the title. onMeasure
 * gives both buttons one shared width derived from the toolbar width, then gives the title views
 * the width left between two such slots. onLayout places the buttons first because a start-aligned
 * title is positioned from the left button's edges. Public setters forward text, colors,
 * visibility and listeners to the children, and title changes rebuild the layout's combined
 * accessibility description. Color callbacks from VThemeIconUtils recolor the title from a
 * resource id that initDefStyle resolves before the children are built.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VEditTitleTextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.StringUtils2;
import com.torviria.core.utils.CollectionUtils;
import com.torviria.core.utils.ViewUtils;
import debug.DebugConfig2;

import java.util.ArrayList;
import java.util.List;

public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {

	private final Context context;
	/**
	 * Host toolbar, read for flags, callbacks and styling on nearly every path and dereferenced in
	 * the constructor, so it must be non-null.
	 */
	private final VToolbar toolbar;
	private VEditButtonViewGroup rightButton;
	private VEditButtonViewGroup leftButton;
	private VEditTitleTextView centerTitle;
	/**
	 * Color resource id, not a color value: it is resolved with ResUtils.getColorRes each time it
	 * is applied.
	 */
	private int centerTitleTextColor;
	private VEditTitleTextView centerSubTitle;
	private int centerSubTitleTextColor;
	/**
	 * Pixels added to the vertically centered top of each button.
	 */
	private int editBtnVerticalOffset;
	/**
	 * Holds only the night-mode bits (UI_MODE_NIGHT_MASK), so onConfigurationChanged can restyle
	 * just when those bits change.
	 */
	private int uiMode;
	/**
	 * When true, titles are centered in the whole layout width; otherwise they start at the inner
	 * edge of the left button.
	 */
	private boolean titleCentered;
	private boolean isCustomStyle = false;
	/**
	 * When set, a title too wide for its view is shown as just its number; see
	 * checkIfOnlyShowNumbers.
	 */
	private boolean onlyShowNumbers = false;
	/**
	 * Full title last passed to setCenterTitleText. The view may show a shortened number instead,
	 * so this field is the source for re-applying the title.
	 */
	private CharSequence titleText;
	private View customTitleView;

	/**
	 * Order matters: the layout params and hidden state are set first, initDefStyle then resolves
	 * centerTitleTextColor, and ensureChildViews_initStep0 needs that id when it colors the new
	 * title.
	 */
	public VEditLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar toolbar) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		this.isCustomStyle = toolbar.isCustomStyle();
		this.toolbar = toolbar;
		uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		titleCentered = ToolbarUtils.shouldCenterTitle(context);

		initEditlayoutParams();
		initDefStyle(attrs);

		ensureChildViews_initStep0();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the toolbar reports its subviews as not clickable, touches landing on either
		// button are consumed here so the buttons never receive them; touches elsewhere follow
		// normal dispatch.
		if (!toolbar.isSubviewClickable() && (ToolbarUtils.isTouchInsideView(ev, leftButton) || ToolbarUtils.isTouchInsideView(ev, rightButton))) {
			TorviRiaLog.logErrorWithCaller("Intercept MotionEvent, vtoolbar subview is not clickable.");
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	// region [标题文本]
	public void setEditOnlyShowNumber(boolean onlyShowNumbers) {
		// Re-applying the stored full title restores any number-only text, and the next layout
		// decides again under the new flag.
		this.onlyShowNumbers = onlyShowNumbers;
		setCenterTitleText(titleText);
	}

	/**
	 * Runs after every layout. It looks for a number in the full title, trying extractNumbers and
	 * then extractDigits, and hands it to showTitleWithNumber only when that number differs from
	 * the whole text; a title that is already just the number is left alone.
	 */
	private void checkIfOnlyShowNumbers(CharSequence text) {
		if (!onlyShowNumbers) {
			return;
		}
		String number = StringUtils2.extractNumbers(text);
		if (number == null) {
			number = StringUtils2.extractDigits(text);
		}
		if( number != null) {
			if( !number.contentEquals(text)) {
				showTitleWithNumber(text, number);
			}
		}

		TorviRiaLog.logDebug("TAG", "checkIfOnlyShowNumbers");
	}

	private void showTitleWithNumber(CharSequence text, String number) {
		// The full text's pixel width is compared with the room inside the title, its max width
		// less horizontal padding. E.g. text 420 px wide against a 364 px max width with 16 px
		// padding on each side (332 px) overflows, so only the number is shown; text that fits is
		// left unchanged.
		if (centerTitle.getPaint().measureText(text.toString()) > (centerTitle.getMaxWidth() - centerTitle.getPaddingLeft() - centerTitle.getPaddingRight())) {
			// Skipping an identical setText avoids setting the same text again on each layout
			// pass.
			if (!number.contentEquals(centerTitle.getText())) {
				centerTitle.setText(number);
			}
			// titleText keeps the full text. A later setCenterTitleText(titleText), such as from
			// setEditOnlyShowNumber, therefore reapplies the full text.
		}
	}

	/**
	 * Builds the three fixed children. The title gets top and bottom padding from a dimension
	 * (zero on ROM 16 and later with a Myanmar locale), gravity from titleCentered, max lines from
	 * an integer resource and its ellipsis mode. It is then added ahead of the two buttons; all
	 * three start as WRAP_CONTENT and get their real sizes from measureChild.
	 */
	private void ensureChildViews_initStep0() {
		// 初始化大标题
		int margin = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
		if( RomVersionUtils.isRomAtLeast16(getContext()) && ResUtils.isMyanmarLocale(getContext())){
			margin = 0;
		}
		centerTitle = new VEditTitleTextView(context, null, R.attr.vToolBarEditCenterTitleStyle);
		centerTitle.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
		ViewUtils.setGravity2(centerTitle, titleCentered ? Gravity.CENTER : Gravity.START);

		ToolbarUtils.bindToToolbar(toolbar, this);

		// Needs centerTitle assigned above, since it applies the toolbar's title margins to it.
		initCenterTitle(true);

		// 设置文本颜色
		ViewUtils.setTextColorInt(centerTitle, ResUtils.getColorRes(context, centerTitleTextColor));

		// Only the vertical padding is replaced; the existing horizontal padding is kept.
		centerTitle.setPadding(centerTitle.getPaddingLeft(), margin, centerTitle.getPaddingRight(), margin);

		centerTitle.setMaxLines(ResUtils.getIntegerRes(context, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));

		refreshCenterTitleEllpsized();

		ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(centerTitle, flp);

		leftButton = new VEditButtonViewGroup(context, toolbar);
		leftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
		ViewGroup.LayoutParams leftFlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(leftButton, leftFlp);

		rightButton = new VEditButtonViewGroup(context, toolbar);
		rightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
		ViewGroup.LayoutParams rightFlp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(rightButton, rightFlp);
	}

	/**
	 * Title color changes from the color setters and theme callbacks pass through here, so the
	 * toolbar's title callback receives the resulting color list.
	 */
	private void setCenterTitleTextColorFinal(ColorStateList colors) {
		centerTitle.setTextColor(colors);
		toolbar.getTitleCallBack().onTitleTextColorChanged(centerTitle.getTextColors());
	}

	/**
	 * Places a shown button vertically centered plus editBtnVerticalOffset, against the padded
	 * left or right edge. For left-to-right direction the left button sits at the left padding and
	 * the right button at the right edge; otherwise the two swap sides. E.g. height 168, child 96,
	 * offset 4: top = 36 + 4 = 40.
	 */
	private void layoutChildBtn(View child) {
		if (!isChildShown(child)) {
			return;
		}
		int parentW = getMeasuredWidth();
		int parentH = getMeasuredHeight();
		int padLeft = getPaddingLeft();
		int padRight = getPaddingRight();
		int right = parentW - padRight;
		int childH = child.getMeasuredHeight();
		int childW = child.getMeasuredWidth();
		Rect childCoord = new Rect();
		childCoord.top = ((parentH - childH) / 2 + editBtnVerticalOffset);
		childCoord.bottom = childCoord.top + childH;
		// True for left-to-right layout direction.
		boolean layoutRtl = getLayoutDirection() ==  View.LAYOUT_DIRECTION_LTR;
        if (child == leftButton) {
			childCoord.left = layoutRtl ? padLeft : right - childW;
			childCoord.right = layoutRtl ? padLeft + childW : right;
        } else if (child == rightButton) {
			childCoord.left = layoutRtl ? right - childW : padLeft;
			childCoord.right = layoutRtl ? right : padLeft + childW;
        }
		child.layout(childCoord.left, childCoord.top, childCoord.right, childCoord.bottom);
	}

	private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeft){
		return isLeft ? leftButton : rightButton;
	}

	/**
	 * Gives the one max width shared by both buttons: 30% of the toolbar width after margins and
	 * the button's start/end padding, with that padding added back. E.g. toolbar 1080, no margins,
	 * padding 48: round(1032 × 0.3) = 310, plus 48 = 358. The larger value of the shown buttons
	 * wins, so equal slots keep the title centered; with neither shown it is 0.
	 */
	private int getButtonWidth_setMaxWidth() {
		int[] margins = ViewUtils.getHorizontalMargins(this);
		int toolbarW = toolbar.getWidth();
		// Before the toolbar has been laid out its width is 0, so its measured width, and then
		// this layout's measured width plus its margins, serve as fallbacks.
		if (toolbarW <= 0) {
			toolbarW = toolbar.getMeasuredWidth();
		}
		int w = getMeasuredWidth() + margins[0] + margins[1];
		if (toolbarW <= 0) {
			toolbarW = w;
		}
		int leftButtonMaxW = 0;
		if (isChildShown(leftButton)) {
			leftButtonMaxW = Math.round((toolbarW - (margins[0] + margins[1] + leftButton.getCurChildPaddingStartEndCount())) * 0.3f ) + leftButton.getCurChildPaddingStartEndCount();
		}
		int rightButtonMaxW = 0;
		if (isChildShown(rightButton)) {
			rightButtonMaxW = Math.round((toolbarW - (margins[0] + margins[1] + rightButton.getCurChildPaddingStartEndCount())) * 0.3f) + rightButton.getCurChildPaddingStartEndCount();
		}
		return Math.max(leftButtonMaxW, rightButtonMaxW);
	}

	/**
	 * Called by onMeasure for each child in a fixed order. Each button is measured into an exact
	 * slot from getButtonWidth_setMaxWidth, which is also pushed into the button as its child's
	 * max width. Titles and the custom view get the available width minus twice the wider button,
	 * so they fit between symmetric slots; that reads the buttons' measured widths, so the buttons
	 * must be measured first. Hidden children are skipped.
	 */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		if (!isChildShown(child)) {
			return;
		}

		// These hold this layout's horizontal margins, which are subtracted from the parent width.
		int[] padding = ViewUtils.getHorizontalMargins(this);
		int[] padding2 = ViewUtils.getPaddingVertical(this);
		int widthSpecSize = MeasureSpec.getSize(parentWidthMeasureSpec) - padding[0] - padding[1];
		int heightSpecSize = MeasureSpec.getSize(parentHeightMeasureSpec) - padding2[0] - padding2[1];

		int[] marginChild = ViewUtils.getHorizontalMargins(child);

		LayoutParams lp = child.getLayoutParams();
		int heightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY), 0,
				lp.height);

		if (child == leftButton || child == rightButton) {
			int childMaxW = getButtonWidth_setMaxWidth();
			VEditButtonViewGroup button = (VEditButtonViewGroup) child;
			button.setChildViewMaxWidth(childMaxW);
			int widthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(childMaxW, MeasureSpec.EXACTLY),
					marginChild[0] + marginChild[1], lp.width);
			child.measure(widthSpec, heightSpec);
			// When the two slots together exceed the available width, another layout is requested
			// on the next frame.
			if (childMaxW * 2 > widthSpecSize) {
				requestLayoutNextFrame();
			}
		} else if (child == centerTitle || child == centerSubTitle || child == customTitleView) {
			// E.g. width 1080 and a 358 px button: 1080 − 716 = 364 px for the title. A negative
			// result also schedules a layout on the next frame.
			int w = widthSpecSize - 2 * Math.max(leftButton.getMeasuredWidth(), rightButton.getMeasuredWidth());
			ViewUtils.setMaxWidth(child, w);
			if(w<0){
				requestLayoutNextFrame();
			}
			int widthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), 0, lp.width);
			child.measure(widthSpec, heightSpec);
		}
	}

	/**
	 * Both offsets are recomputed from the toolbar on each call to layoutChildTitle_Sub.
	 */
	private int centerSubTitleOffsetTop;
	private int titleOffsetY;

	/**
	 * Places one title-row child. With a subtitle and a title or custom view both shown, the pair
	 * is stacked as a block centered vertically and shifted by titleOffsetY; otherwise the child
	 * alone is centered vertically. Horizontally the child is centered, or starts next to the left
	 * button.
	 */
	private void layoutChildTitle_Sub(View child) {
		if (!isChildShown(child)) {
			return;
		}
		boolean isCenterTitleShown = isChildShown(centerTitle);
		boolean isCenterSubTitleShown = isChildShown(centerSubTitle);
		boolean isCustomTitleViewShown = isChildShown(customTitleView);
		centerSubTitleOffsetTop = ToolbarUtils.getSubTitleOffsetTop(toolbar, isCenterSubTitleShown);
		titleOffsetY = ToolbarUtils.getTitleOffsetY(toolbar, isCenterSubTitleShown);
		int parentW = getMeasuredWidth();
		int parentH = getMeasuredHeight();
		// Uses the view's minimum width when it is larger than the measured one.
		int childW = Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
		int childH = child.getMeasuredHeight();
		Rect coord = new Rect();

		if (isCenterSubTitleShown && (isCenterTitleShown || isCustomTitleViewShown)) {
			// A custom view, when set, stands in for the title in the stacked block height.
			View realTitle = customTitleView != null ? customTitleView : centerTitle;
			// E.g. title 60, offset 6, subtitle 40 gives totalH 106; in a 168 px layout the block
			// top is round(62 / 2) = 31, the title spans 31 to 91 and the subtitle starts at 31 +
			// 60 + 6 = 97.
			int totalH = ViewUtils.getMeasuredSize(realTitle)[1] + centerSubTitleOffsetTop + ViewUtils.getMeasuredSize(centerSubTitle)[1];
			float customOffset = ToolbarUtils.getCustomTitleOffset(toolbar, realTitle);

			// The block is raised only when the custom offset is non-zero and the block is taller
			// than the layout: an offset of 100 gives a top of −13.
			if (customOffset != 0 && (parentH < totalH)) {
				// 自定义布局在edit偏移，且使用customOffset公式
				coord.top = 0 - (int) (0.13f * customOffset);
			} else {
				// 按正常公式计算
				coord.top = Math.round((parentH - totalH) / 2f);
			}

			if (child == centerTitle || child == customTitleView) {
				coord.bottom = coord.top + childH;
			} else if (child == centerSubTitle) {
				// With a custom offset the subtitle moves down by the larger of the room left
				// under it and 1.25 times the offset, or sits directly under the title with no
				// extra gap when the block fits.
				if (customOffset != 0) {
					if (parentH < totalH) {
						coord.top = coord.top + Math.max(parentH - ViewUtils.getMeasuredSize(centerSubTitle)[1], (int) (customOffset * 1.25f));
					} else {
						coord.top += ViewUtils.getMeasuredSize(realTitle)[1];
					}
				} else {
					coord.top = coord.top + ViewUtils.getMeasuredSize(realTitle)[1] + centerSubTitleOffsetTop;
				}
				coord.bottom = coord.top + childH;
			}

			coord.offset(0, titleOffsetY);

		} else {
			coord.top = Math.round((parentH - childH) / 2f);
			coord.bottom = coord.top + childH;
			coord.offset(0, 0);
		}

		// E.g. width 1080 and child 364: left round(716 / 2) = 358, right round(1444 / 2) = 722.
		if (titleCentered) {
			coord.left = Math.round((parentW - childW) / 2f);
			coord.right = Math.round((parentW + childW) / 2f);
		} else {
			// Start-aligned: in left-to-right the child begins at the left button's right edge;
			// otherwise it ends at that button's left edge, which layoutChildBtn has placed on the
			// right.
			boolean isLTR = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
			coord.left = leftButton.getRight();
			coord.right = coord.left + childW;
			if (!isLTR) {
				coord.right = leftButton.getLeft();
				coord.left = coord.right - childW;
			}
		}

		child.layout(coord.left, coord.top, coord.right, coord.bottom);
	}

	// endregion [标题文本]

	private Paint paint;
	private int horizontalLineHeight;
	private boolean secondTitleHorLineVisible;
	/**
	 * Current alpha of the second-title line; setSecondTitleHorLineAlpha sets it from a fraction
	 * of horLineMaxAlpha.
	 */
	private int horLineAlpha;
	/**
	 * Full alpha, taken from the color given to setHorLineColorAlpha.
	 */
	private int horLineMaxAlpha;
	private int secondTitleHorLineColor;

	/**
	 * The vertical button offset comes from a tablet or phone dimension. Edit mode starts hidden
	 * and fills its parent, and setWillNotDraw(false) lets onDraw run for this ViewGroup.
	 */
	private void initEditlayoutParams() {
		editBtnVerticalOffset = ResUtils.getDimensionPixelSizeRes(context, DeviceUtils3.isTablet() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5
				: R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
		setVisibility(GONE);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
		setBackground(null);
	}

	/**
	 * Reads whether the second-title line shows and its height, prepares the Paint, and resolves
	 * the title colors from the edit title style. The array is recycled here because
	 * applyTitleStyle only recycles arrays it obtains itself.
	 */
	private void initDefStyle(AttributeSet attrs) {
		secondTitleHorLineVisible = ResUtils.getBooleanRes(context, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
		horizontalLineHeight = ResUtils.getDimensionPixelSizeRes(context, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
		applyTitleStyle(a, false);
		a.recycle();
	}

	/**
	 * Passing the current value returns without a redraw; the visibility setter below follows the
	 * same rule.
	 */
	public void setSecondTitleHorLineColor(@ColorInt int color) {
		if (secondTitleHorLineColor == color) {
			return;
		}
		secondTitleHorLineColor = color;
		invalidate();
	}

	public void setSecondTitleHorLineVisibility(boolean isVisible) {
		if (secondTitleHorLineVisible == isVisible) {
			return;
		}
		secondTitleHorLineVisible = isVisible;
		invalidate();
	}

	/**
	 * Sets the color and resets both the current and the maximum alpha to that color's alpha,
	 * without invalidating.
	 */
	public void setHorLineColorAlpha(int color) {
		secondTitleHorLineColor = color;
		horLineAlpha = horLineMaxAlpha = Color.alpha(color);
	}

	/**
	 * Scales the maximum alpha by a 0..1 fraction, e.g. max 255 at 0.5 gives round(127.5) = 128.
	 * Values outside that range are ignored, and an unchanged result skips the redraw.
	 */
	public void setSecondTitleHorLineAlpha(float alpha) {
		if (alpha < 0 || alpha > 1) {
			return;
		}
		int curAlpha = Math.round(horLineMaxAlpha * alpha);
		if (horLineAlpha == curAlpha) {
			return;
		}
		horLineAlpha = curAlpha;
		invalidate();
	}

	private void drawTitleTextLine(Canvas canvas) {
	}

	/**
	 * Applies the toolbar's title margins only when the caller reports the layout as initialized.
	 */
	public void initCenterTitle(boolean isEditLayoutInited) {
		if (!isEditLayoutInited) {
			return;
		}
		ToolbarUtils.applyTitleMargin(toolbar, centerTitle);
	}

	// 在下一帧重新请求布局
	private void requestLayoutNextFrame() {
		// Defers requestLayout to the next animation frame instead of requesting it inside the
		// measure pass; nothing is posted while this layout isn't visible.
		if (!ViewUtils.isVisible(this)) {
			return;
		}
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/**
	 * Re-picks the ellipsis mode, restyles only when the toolbar adapts to night mode and the
	 * night bits changed, and binds to the toolbar again in every case.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		refreshCenterTitleEllpsized();
		int newMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		if (toolbar.isAdaptNightMode() && uiMode != newMode) {
			uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
			ToolbarUtils.refreshLayoutStyle(context, toolbar, this);
		}
		ToolbarUtils.bindToToolbar(toolbar, this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTitleTextLine(canvas);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (toolbar != null) {
			// A visibility change of this layout or an ancestor restyles it through the toolbar.
			ToolbarUtils.refreshLayoutStyle(context, toolbar, this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Buttons are laid out first because a start-aligned title reads leftButton's edges; the
		// number-only check runs last, after measurement has set the title's max width.
		layoutChildBtn(leftButton);
		layoutChildBtn(rightButton);
		layoutChildTitle_Sub(centerTitle);
		layoutChildTitle_Sub(centerSubTitle);
		layoutChildTitle_Sub(customTitleView);
		checkIfOnlyShowNumbers(titleText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets this layout's own size from the specs; children are then measured
		// buttons first, since the title width depends on the buttons' measured widths.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChild(leftButton, widthMeasureSpec, heightMeasureSpec);
		measureChild(rightButton, widthMeasureSpec, heightMeasureSpec);
		measureChild(centerTitle, widthMeasureSpec, heightMeasureSpec);
		measureChild(centerSubTitle, widthMeasureSpec, heightMeasureSpec);
		measureChild(customTitleView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (DebugConfig2.debugEnabled) {
			TorviRiaLog.logDebug("VEditLayout", "drawChild: sb = " +
					new StringBuffer().append(" drawChild = " + result + ";").append(" canvas = " + StringUtils2.describeCanvas(canvas) + "@" + canvas.hashCode() + ";")
							.append(" child = " + ResUtils.getViewEntryName(child) + ";").append(" drawingTime = " + drawingTime + ";"));
		}
		// When the toolbar asks for it, each child is invalidated again after it is drawn.
		if (toolbar.isInvalidateChildOnDraw()) {
			child.invalidate();
		}
		return result;
	}

	///////////////////////////////////////////////
	///////////// region ----- 左右按钮 /////////////////////////////////////////
	///////////////////////////////////////////////

	public void setEditButtonMarqueeCount(int marqueeCount) {
		if (rightButton != null)
			rightButton.setEditButtonMarqueeCount(marqueeCount);
		if (leftButton != null)
			leftButton.setEditButtonMarqueeCount(marqueeCount);
	}

	/**
	 * Returns the text view inside the button group, not the group itself.
	 */
	public TextView getLeftButton() {
		return leftButton.getChildView();
	}

	public CharSequence getLeftButtonText() {
		return leftButton.getButtonText();
	}

	public TextView getRightButton() {
		return rightButton.getChildView();
	}

	public CharSequence getRightButtonText() {
		return rightButton.getButtonText();
	}

	// text color
	public void setLeftButtonTextColor(@ColorInt int color) {
		setLeftButtonTextColorList(ViewUtils.createDefaultColorStateList(color), false);
	}

	public void setRightButtonTextColor(@ColorInt int color) {
		ColorStateList colorStateList = ViewUtils.createDefaultColorStateList(color);
		setRightButtonTextColorList(colorStateList, false);
	}

	public void setLeftButtonTextColorList(ColorStateList colors, boolean userSetColor) {
		leftButton.i(colors, userSetColor);
	}

	public void setRightButtonTextColorList(ColorStateList colors, boolean userSetColor) {
		rightButton.i(colors, userSetColor);
	}

	public void setRightButtonTextAppearance(@StyleRes int r) {
		rightButton.setButtonAppearance(r);
	}

	public void setLeftButtonTextAppearance(@StyleRes int r) {
		leftButton.setButtonAppearance(r);
	}

	// contentDescription
	public void setButtonContentDescription(boolean isLeft, CharSequence text) {
		if (isLeft) {
			ViewUtils.setContentDescriptionSafe(leftButton, text);
		} else {
			ViewUtils.setContentDescriptionSafe(rightButton, text);
		}
	}

	public void setLeftButtonContentDescription(String description) {
		setButtonContentDescription(true, description);
	}

	public void setRightButtonContentDescription(String description) {
		setButtonContentDescription(false, description);
	}

	// visibility
	public void setButtonVisibility(boolean isLeft, int visibility) {
		VEditButtonViewGroup button = getVEditButtonViewGroup(isLeft);
		ViewUtils.setVisibilityIfChanged(button, visibility);
	}

	public void setLeftButtonVisibility(int visibility) {
		setButtonVisibility(true, visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		setButtonVisibility(false, visibility);
	}

	// alpha
	public void setLeftButtonAlpha(float alpha) {
		leftButton.setAlpha(alpha);
	}

	public void setRightButtonAlpha(float alpha) {
		rightButton.setAlpha(alpha);
	}

	//background
	public void setLeftButtonBackground(int resId) {
		leftButton.setButtonBackground(resId);
	}

	public void setRightButtonBackground(@DrawableRes int resId) {
		rightButton.setButtonBackground(resId);
	}

	// text
	public void setButtonText(boolean isLeft, CharSequence text) {
		VEditButtonViewGroup button = getVEditButtonViewGroup(isLeft);
		if (button == null) {
			return;
		}
		// In round button mode, blank text hides the button and any other text shows it; the text
		// is then set whatever the mode.
		if (ToolbarUtils.isButtonRoundMode(button.getViewGroupUIMode())) {
			ViewUtils.setVisibilityIfChanged(button, StringUtils2.isBlankString(String.valueOf(text)) ? View.GONE : View.VISIBLE);
		}
		button.h(text, true);
	}

	public void setLeftButtonText(CharSequence text) {
		setButtonText(true, text);
	}

	public void setRightButtonText(CharSequence text) {
		setButtonText(false, text);
	}

	// uimode
	public int getEditBtnUIMode(boolean isLeft) {
		return isLeft ? leftButton.getEditBtnViewUIMode() : rightButton.getEditBtnViewUIMode();
	}

	public void setButtonUIMode(boolean isLeft, int uiMode) {
		if (isLeft) {
			leftButton.setCurMenuViewUIMode(uiMode);
		} else {
			rightButton.setCurMenuViewUIMode(uiMode);
		}
	}

	public void setLeftButtonViewUIMode(int uiMode) {
		setButtonUIMode(true, uiMode);
	}

	public int getLeftButtonViewUIMode() {
		return getEditBtnUIMode(true);
	}

	public void setRightButtonViewUIMode(int uiMode) {
		setButtonUIMode(false, uiMode);
	}

	public int getRightButtonViewUIMode() {
		return getEditBtnUIMode(false);
	}

	public void setRightButtonLoadingDrawableHeight(int height){
		rightButton.setRightButtonLoadingDrawableHeight(height);
	}

	public void setRightButtonLoadingDrawableWidth(int width){
		rightButton.setButtonLoadingDrawableWidth(width);
	}

	public void setButtonClickListener(boolean isLeft, View.OnClickListener listener) {
		VEditButtonViewGroup button = getVEditButtonViewGroup(isLeft);
		if (button == null) {
			return;
		}
		button.setOnClickListener(listener);
	}

	public void setLeftButtonClickListener(View.OnClickListener listener) {
		setButtonClickListener(true, listener);
	}

	public void setRightButtonClickListener(View.OnClickListener listener) {
		setButtonClickListener(false, listener);
	}

	public void setButtonIcon(boolean isLeft, int resId) {
		VEditButtonViewGroup button = getVEditButtonViewGroup(isLeft);
		if (button == null) {
			return;
		}
		button.setBtnIcon(resId);
	}

	public void setLeftButtonEnable(boolean isEnable) {
		leftButton.setEnabled(isEnable);
	}

	public void setRightButtonEnable(boolean isEnable) {
		rightButton.setEnabled(isEnable);
	}

	public TextView getCenterTitle() {
		return centerTitle;
	}

	public CharSequence getCenterTitleViewText() {
		return centerTitle.getText();
	}

	/**
	 * Stores the full text, shows the title only for non-blank text, runs the one-time text fix
	 * and sets the text; unless number-only mode is on, it re-picks the ellipsis from the new
	 * text. The accessibility description and the toolbar callback are updated last so they see
	 * the new text.
	 */
	public void setCenterTitleText(CharSequence text) {
		this.titleText = text;
		// Visibility is set before the one-time fix, which only acts on a visible view.
		ViewUtils.setVisibilityIfChanged(centerTitle, StringUtils2.isBlankString(String.valueOf(text)) ? View.GONE : View.VISIBLE);
		ensureCenterTitle_initStep1(centerTitle);
		centerTitle.setText(text);
		if(!onlyShowNumbers) {
			refreshCenterTitleEllpsized();
		}
		refreshTalkback();
		toolbar.getTitleCallBack().onTitleTextChanged(text);
	}

	public void setCenterTitleContentDescription(String description) {
		centerTitle.setContentDescription(description);
		refreshTalkback();
	}

	public void setCenterTitleTextAppearance(int resId) {
		this.centerTitle.setTextAppearance(context, resId);
	}

	public void setCenterTitleTextColor(int color) {
		setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
	}

	public void setCenterTitleViewAplha(float alpha) {
		ViewUtils.setViewAlpha(centerTitle, alpha);
		toolbar.getTitleCallBack().onTitleAlphaChanged(alpha);
	}

	/**
	 * One-time setup per view, marked by a Boolean tag: a hidden view is skipped and retried on a
	 * later call, and once the tag is true the text layout fix is not applied again.
	 */
	private void ensureCenterTitle_initStep1(TextView view) {
		if (!ViewUtils.isVisible(view)) {
			return;
		}
		int initedKey = R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0;
		if (StringUtils2.isTagTrue(ViewUtils.getViewTag(view, initedKey), false)) {
			return;
		}
		ViewUtils.setTagValue(view, initedKey, Boolean.TRUE);
		ToolbarUtils.applyTextLayoutFix(view, toolbar);
	}

	// 纯数字标题中间省略，其余尾部省略
	private void refreshCenterTitleEllpsized() {
		if (centerTitle == null) {
			return;
		}
		if (centerTitleEllipsize != null) {
			return;
		}
		if (StringUtils2.isDigitsOnly(centerTitle.getText())) {
			centerTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		} else {
			centerTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	/**
	 * A non-null mode is pinned on the title; null returns to the automatic choice.
	 */
	public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt ellipsize){
		centerTitleEllipsize = ellipsize;
		if (centerTitle == null) {
			return;
		}
		if (centerTitleEllipsize == null) {
			refreshCenterTitleEllpsized();
		} else {
			centerTitle.setEllipsize(centerTitleEllipsize);
		}
	}

	private TextUtils.TruncateAt centerTitleEllipsize;


	/**
	 * Changing the alignment resets both titles' gravity and relative padding; a layout is
	 * requested because layoutChildTitle_Sub reads titleCentered.
	 */
	public void setEditTitleCenter(boolean isTitleCenter) {
		if (titleCentered == isTitleCenter) {
			return;
		}
		titleCentered = isTitleCenter;
		ViewUtils.setGravity2(centerTitle, titleCentered ? Gravity.CENTER : Gravity.START);
		ViewUtils.setPaddingRelative(centerTitle, 0, 0, 0, 0);
		ViewUtils.setGravity2(centerSubTitle, titleCentered ? Gravity.CENTER : Gravity.START);
		ViewUtils.setPaddingRelative(centerSubTitle, 0, 0, 0, 0);
		requestLayout();
	}

	/**
	 * Puts a caller view in the title row: null or the current view is ignored, centerTitle is
	 * removed, the new view added and any previous custom view detached from its parent.
	 * Measurement, layout and accessibility then use customTitleView where they would use
	 * centerTitle.
	 */
	public void setEditCustomTitleView(View customView) {
		if (customView == null || customView == customTitleView) {
			return;
		}
		ViewUtils.removeFromParent(this, centerTitle);
		ViewUtils.addView(this, customView);
		if( customTitleView != null) {
			ViewUtils.removeFromParent(customTitleView.getParent(), customTitleView);
		}
		customTitleView = customView;
		refreshTalkback();
		invalidate();
	}

	/**
	 * Makes this layout the focusable accessibility node for the title row: the title views are
	 * neither focusable nor important for accessibility, while both buttons are. The layout's
	 * description joins the non-blank descriptions or texts of the shown title views with commas,
	 * e.g. title "Select" and subtitle "3 items" give "Select,3 items"; with a custom view only
	 * that view counts.
	 */
	private void refreshTalkback() {
		View realTitle = customTitleView != null ? customTitleView : centerTitle;
		ViewUtils.setFocusableIfChanged(this, true);
		ViewUtils.setFocusableIfChanged(realTitle, false);
		ViewUtils.setFocusableIfChanged(centerSubTitle, false);
		ViewUtils.setFocusableIfChanged(leftButton, true);
		ViewUtils.setFocusableIfChanged(rightButton, true);
		ViewUtils.setImportantForAccessibility(leftButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		ViewUtils.setImportantForAccessibility(rightButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		ViewUtils.setImportantForAccessibility(realTitle, View.IMPORTANT_FOR_ACCESSIBILITY_NO);

		List<View> views = new ArrayList<>();
		if (isChildShown(customTitleView)) {
			views.add(realTitle);
		} else if (isChildShown(centerTitle)) {
			views.add(centerTitle);
			views.add(centerSubTitle);
		}
		CharSequence title = "";
		for (int i = 0; i < CollectionUtils.size(views); i++) {
			View view = (View) CollectionUtils.getItemAt(views, i);
			if (isChildShown(view)) {
				CharSequence descriptionSafe = ViewUtils.getContentDescriptionOrText(view);
				if (StringUtils2.isBlankString("" + descriptionSafe)) {
					continue;
				}
				if (StringUtils2.isBlankString("" + title)) {
					title = descriptionSafe;
				} else {
					title = title + "," + descriptionSafe;
				}
			}
		}
		ViewUtils.setContentDescriptionSafe(this, title);
	}

	// secondTitle
	public void setCenterSubTitleText(CharSequence text) {
		// The subtitle is created and styled on the first non-empty text; non-empty text attaches
		// it to this layout and empty text removes it.
		if (!TextUtils.isEmpty(text)) {
			if (centerSubTitle == null) {
				centerSubTitle = new VEditTitleTextView(context);
				centerSubTitle.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
				centerSubTitle.setSingleLine();
				centerSubTitle.setEllipsize(TextUtils.TruncateAt.END);
				centerSubTitle.setIncludeFontPadding(false);
				centerSubTitle.setFontLimitedLevel(ReflectUtils2.isLargeFontScale() ? 3 : 4);
				ToolbarUtils.applySubTitleStyle(toolbar, centerSubTitle);
			}
			ViewUtils.setGravity2(centerSubTitle, titleCentered ? Gravity.CENTER : Gravity.START);
			ViewUtils.setPaddingRelative(centerSubTitle, 0, 0, 0, 0);
			ToolbarUtils.applySubTitleMargin(centerSubTitle,toolbar);
			ViewUtils.addView(this, centerSubTitle);
		} else {
			ViewUtils.removeFromParent(this, centerSubTitle);
		}
		ViewUtils.setTextCharSequence(centerSubTitle, text);
		ViewUtils.setGravity2(centerSubTitle, titleCentered ? Gravity.CENTER : Gravity.START);
		refreshTalkback();
		if (centerTitle!= null){
			// Title font padding is turned off while a subtitle is shown, tightening the stacked
			// pair.
			centerTitle.setIncludeFontPadding(TextUtils.isEmpty(text));
		}
		if (toolbar != null) {
			ToolbarUtils.refreshLayoutStyle(context, toolbar, this);
		}
	}

	public void setCenterSubTitleContentDescription(String description) {
		ViewUtils.setContentDescriptionSafe(centerSubTitle, description);
	}

	public TextView getCenterSubTitleView() {
		return centerSubTitle;
	}

	public CharSequence getCenterSubTitleViewText() {
		return ViewUtils.getTextOf(centerSubTitle);
	}

	// others
	@Override
	public void setViewDefaultColor() {
		// The title color is applied only when the toolbar allows it; the subtitle always takes
		// its resource color.
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColorRes(context, centerTitleTextColor)));
		}
		ViewUtils.setTextColorRes(centerSubTitle, centerSubTitleTextColor);
	}

	public boolean isChildShown(View child) {
		return ToolbarUtils.isChildVisible(this, child);
	}

	///////////////////////////////////////////////
	///////////// region ----- 设置标题宽度 /////////////////////////////////////////
	///////////////////////////////////////////////

	public void setMaxEms(int maxEms) {
		this.centerTitle.setMaxEms(maxEms);
	}

	public void setFontScaleLevel_CenterTitle(int level) {
		if (centerTitle == null) {
			return;
		}
		centerTitle.setFontLimitedLevel(level);
	}

	/**
	 * Each font-level setter does nothing when its view is absent; the subtitle exists only after
	 * the first non-empty subtitle.
	 */
	public void setFontScaleLevel_CenterSubTitle(int level) {
		if (centerSubTitle == null) {
			return;
		}
		centerSubTitle.setFontLimitedLevel(level);
	}

	public void setFontScaleLevel_RightButton(int level) {
		if (rightButton == null) {
			return;
		}
		rightButton.setFontLimitedLevel(level);
	}

	public void setFontScaleLevel_LeftButton(int level) {
		if (leftButton == null) {
			return;
		}
		leftButton.setFontLimitedLevel(level);
	}

	// 强行设定最大行数
	public void setMaxLines(int lines) {
		// Values of 0 or less are ignored, keeping the current limit.
		if (lines > 0) {
			this.centerTitle.setMaxLines(lines);
		}
	}

	/**
	 * Resolves the title and subtitle color resource ids through the toolbar. A null array makes
	 * this method obtain and recycle its own; a passed array stays owned by the caller. With
	 * updateStyle the toolbar restyles this layout at once.
	 */
	public void applyTitleStyle(TypedArray typedArray, boolean updateStyle) {
		boolean needRelease = false;
		if (typedArray == null) {
			typedArray = context.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
			needRelease = true;
		}
		centerTitleTextColor = ToolbarUtils.getTitleTextColor(toolbar,typedArray.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5));
		centerSubTitleTextColor = ToolbarUtils.getSubTitleTextColor(toolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);
		if (needRelease) {
			typedArray.recycle();
		}
		if (updateStyle) {
			ToolbarUtils.refreshLayoutStyle(context, toolbar, this);
		}
	}

	@Override
	public void setMyDynamicColorNightMode() {
		// Night dynamic color keeps the title's resource color and gives the subtitle the theme's
		// night subtitle color, both only when the toolbar allows title colors.
		int stateTextColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_SOURCE, VThemeIconUtils.SUBTITLE_COLOR_NIGHT);
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColorRes(context, centerTitleTextColor)));
			ViewUtils.setTextColorInt(centerSubTitle, stateTextColor);
		}
	}

	@Override
	public void setMyDynamicColor() {
		// Day dynamic color takes both title and subtitle colors from the theme source, again only
		// when the toolbar allows title colors.
		int stateTextColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_SOURCE, VThemeIconUtils.TITLE_COLOR);
		int stateSubTextColor = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.THEME_COLOR_SOURCE, VThemeIconUtils.SUBTITLE_COLOR);
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(stateTextColor));
			ViewUtils.setTextColorInt(centerSubTitle, stateSubTextColor);
		}
	}

	@Override
	public void setSystemColorByDayModeRom14(int[] mode) {
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColorRes(context, centerTitleTextColor)));
		}
		ViewUtils.setTextColorRes(centerSubTitle, centerSubTitleTextColor);
	}

	@Override
	public void setSystemColorNightModeRom14(int[] mode) {
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColorRes(context, centerTitleTextColor)));
		}
		ViewUtils.setTextColorRes(centerSubTitle, centerSubTitleTextColor);
	}

	@Override
	public void setSystemColorRom13AndLess(float downColorAlpha) {
		if (toolbar.shouldApplyTitleColor()) {
			setCenterTitleTextColorFinal(ColorStateList.valueOf(ResUtils.getColorRes(context, centerTitleTextColor)));
		}
		ViewUtils.setTextColorRes(centerSubTitle, centerSubTitleTextColor);
	}

	/**
	 * 延迟后向第一个可见的标题或按钮发送无障碍事件。
	 */
	public void sendTalkbackFocusDelayed() {
		// After 200 ms, picks the first candidate in order: this layout when the title has text or
		// a custom view is shown, else the left button, else the right button, each button needing
		// non-blank text or description. The description is rebuilt before the hover-enter event
		// is sent; with no candidate nothing is sent.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				View talkBackFocusView = null;
				if (isChildShown(centerTitle) && !StringUtils2.isBlankString("" + ViewUtils.getContentDescriptionOrText(centerTitle))) {
					talkBackFocusView = VEditLayout.this;
				} else if (isChildShown(customTitleView)) {
					talkBackFocusView = VEditLayout.this;
				} else if (isChildShown(leftButton) && !StringUtils2.isBlankString("" + ViewUtils.getContentDescriptionOrText(leftButton))) {
					talkBackFocusView = leftButton;
				} else if (isChildShown(rightButton) && !StringUtils2.isBlankString("" + ViewUtils.getContentDescriptionOrText(rightButton))) {
					talkBackFocusView = rightButton;
				}

				if (talkBackFocusView == null) {
					return;
				}

				refreshTalkback();
				talkBackFocusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
			}
		}, 200);
	}

}
