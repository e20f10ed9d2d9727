/*
 * Lays out and animates the content of a snackbar: a message TextView and an action Button looked
 * up after inflation. animateContentIn and animateContentOut fade both children with one shared
 * interpolator. onMeasure measures once and then builds an exact width from the ROM version, a
 * tablet or foldable primary display, multi-window state and any width set through
 * setContentMaxWidth. It also enforces a minimum height and measures again. It then picks the
 * message's maximum lines and, while horizontal, may switch to a vertical stack with new paddings,
 * measuring a third time only when orientation or padding changed.
 */
package com.google.android.material.snackbar;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.snackbar.R;

import java.lang.reflect.Field;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * The content of the Snackbar.
 *
 */
public class VSnackbarContentLayoutInternal extends LinearLayout implements ContentViewCallback {
  private TextView messageView;
  private Button actionView;
  /**
   * -1 means no custom limit; any other value replaces the computed 1 or 2 lines in every branch
   * of onMeasure.
   */
  private int customMaxLines = -1;
  /**
   * Pixel width above which a wide action moves a multi-line message into the vertical stack; 0 or
   * less disables that switch.
   */
  private int maxInlineActionWidth;
  private boolean isMultiWindow = false;
  private boolean isContentMaxWidthOverridden = false;
  private int contentMaxWidthOverride = 0;
  /**
   * When non-zero, used as the exact content width in the new layout, replacing the computed width
   * and both 64 dp limits.
   */
  private int contentMaxWidth;
  private final TimeInterpolator interpolator = new FastOutSlowInInterpolator();

  public VSnackbarContentLayoutInternal(Context context) {
    this(context, null);
  }

  public VSnackbarContentLayoutInternal(Context context, AttributeSet attrs) {
    // Wrapping the context applies the snackbar style as a theme, so attributes of this layout and
    // its children resolve against it.
    super(new ContextThemeWrapper(context, R.style.VSnackbarStyleCommon), attrs);
  }

  @Override
  public void animateContentIn(int delay, int alphaDuration) {
    // The message starts transparent and fades in after the delay; the action follows the same
    // timing only when it exists and is visible.
    messageView.setAlpha(0f);
    ViewPropertyAnimator textAnimator =
            messageView.animate().alpha(1f).setDuration(alphaDuration).setInterpolator(interpolator);
    long staticDelay = (long) delay;
    textAnimator.setStartDelay(staticDelay).start();

    if (actionView != null && actionView.getVisibility() == View.VISIBLE) {
      actionView.setAlpha(0f);
      actionView
              .animate()
              .alpha(1f)
              .setDuration(alphaDuration)
              .setInterpolator(interpolator)
              .setStartDelay(staticDelay)
              .start();
    }
  }

  @Override
  public void animateContentOut(int delay, int alphaDuration) {
    // Alpha is reset to 1 first, so the fade always starts from fully opaque.
    messageView.setAlpha(1f);

    ViewPropertyAnimator textAnimator =
            messageView.animate().alpha(0f).setDuration(alphaDuration).setInterpolator(interpolator);
    long staticDelay = (long) delay;
    textAnimator.setStartDelay(staticDelay).start();

    if (actionView != null && actionView.getVisibility() == View.VISIBLE) {
      actionView.setAlpha(1f);
      actionView
              .animate()
              .alpha(0f)
              .setDuration(alphaDuration)
              .setInterpolator(interpolator)
              .setStartDelay(staticDelay)
              .start();
    }
  }

  void setAnimationProgress(float animationProgress) {}

  public Button getActionView() {
    return actionView;
  }

  public TextView getMessageView() {
    return messageView;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Both children must be found here before any animate or measure call, since those use
    // messageView directly.
    messageView = findViewById(R.id.vsnackbar_text);
    actionView = findViewById(R.id.vsnackbar_action);
      // Marks both children as not important for accessibility, so services do not present them as
      // separate items.
      ViewCompat.setImportantForAccessibility(messageView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      ViewCompat.setImportantForAccessibility(actionView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // This first pass uses the caller's specs, and the minimum-height checks below compare against
    // the height it gives.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int screenWidth = DeviceUtils3.getScreenWidth(getContext());
    if (isNewRomLayout(mContext)) {
      String currentConfig = getContext().getResources().getConfiguration().toString();
      isMultiWindow = isMultiWindowConfig(currentConfig);
      // -1 means no limit; otherwise the limit is the override width if set, or the screen width
      // while in multi-window.
      int multiWindowMaxWidth = -1;
      if (isContentMaxWidthOverridden) {
        multiWindowMaxWidth = contentMaxWidthOverride;
      } else if (isMultiWindow) {
        multiWindowMaxWidth = DeviceUtils3.getScreenWidth(mContext);
      }

      int baseContentMaxWidth;
      // Base width in dp: 470 on a tablet or foldable primary display and 274 otherwise, raised to
      // 513 or 300 when isVosOrFuntouchAbove holds.
      int baseTextWidth = (DeviceUtils3.isTablet() || isPrimaryDisplay(mContext)) ? 470 : 274;
      if (RomVersionUtils.isVosOrFuntouchAbove(mContext)
              && (DeviceUtils3.isTablet() || isPrimaryDisplay(mContext))) {
        baseTextWidth = 513;
      } else if (RomVersionUtils.isVosOrFuntouchAbove(mContext)) {
        baseTextWidth = 300;
      }
      baseContentMaxWidth = dpToPx(getContext(), baseTextWidth);
      if (multiWindowMaxWidth != -1 && (multiWindowMaxWidth < baseContentMaxWidth + dpToPx(getContext(), 64))) {
        baseContentMaxWidth = multiWindowMaxWidth - dpToPx(getContext(), 64);
      }
      // A 64 dp margin is kept against both the multi-window limit and the screen. At density 3
      // with 274 dp, the base is 822 px and the margin is 192 px. A 900 px screen fails 900 >=
      // 1014, so the width becomes 900 - 192 = 708 px.
      if (screenWidth < baseContentMaxWidth + dpToPx(getContext(), 64)) {
        baseContentMaxWidth = screenWidth - dpToPx(getContext(), 64);
      }
      baseContentMaxWidth = contentMaxWidth != 0 ? contentMaxWidth : baseContentMaxWidth;
      // The width becomes exact, and the height is raised to at least 46 dp, which is 138 px at
      // density 3.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(baseContentMaxWidth, MeasureSpec.EXACTLY);
      int base46 = dpToPx(getContext(), 46);
      if (getMeasuredHeight() < base46) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(base46, MeasureSpec.EXACTLY);
      }
    } else {
      // Older layout: a fixed dimension sets the width, the one-line width on a tablet or primary
      // display and the maximum width otherwise, with a 48 dp height floor.
      int targetSnackbarWidth = ResUtils.getDimensionPixelSizeRes(getContext(), (DeviceUtils3.isTablet() || isPrimaryDisplay(mContext)) ? R.dimen.torviria_snackbar_one_line_width_rom13_5 : R.dimen.torviria_snackbar_content_max_width_rom13_5);
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetSnackbarWidth, MeasureSpec.EXACTLY);
      int base48 = dpToPx(getContext(), 48);
      if (getMeasuredHeight() < base48) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(base48, MeasureSpec.EXACTLY);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Once vertical, only max lines are refreshed before returning, so this pass never switches
    // back to horizontal or changes paddings.
    if (getOrientation() == LinearLayout.VERTICAL) {
      // This max-lines rule repeats in each branch. A custom value wins. The older layout allows 1
      // line when the measured width reaches the one-line dimension, else 2. The new layout allows
      // 1 on a tablet, or on a primary display unless multi-window and a width override both hold,
      // else 2.
      if (customMaxLines != -1) {
        messageView.setMaxLines(customMaxLines);
      } else if (!isNewRomLayout(mContext)) {
        if (getMeasuredWidth() >= ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
          messageView.setMaxLines(1);
        } else {
          messageView.setMaxLines(2);
        }
      } else if (DeviceUtils3.isTablet()
              || (isPrimaryDisplay(mContext) && !(isMultiWindow && isContentMaxWidthOverridden))) {
        messageView.setMaxLines(1);
      } else {
        messageView.setMaxLines(2);
      }
      return;
    }

    final int multiLineVPadding = getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_2lines_rom13_5);
    final int singleLineVPadding = getResources().getDimensionPixelSize(R.dimen.torviria_snackbar_padding_vertical_rom13_5);
    final Layout messageLayout = messageView.getLayout();

    // Is single line?
    boolean isSingleLine = messageLayout == null || messageLayout.getLineCount() <= 1;
    // A message with no layout yet, or with one line, counts as single-line. The vertical switch
    // needs a multi-line message, an action, a positive limit and an action measured wider than
    // that limit.
    if (!isSingleLine
        && actionView != null
        && maxInlineActionWidth > 0
        && actionView.getMeasuredWidth() > maxInlineActionWidth) {
      if (customMaxLines != -1) {
        messageView.setMaxLines(customMaxLines);
      } else if (!isNewRomLayout(mContext)) {
        if (getMeasuredWidth() >= ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
          messageView.setMaxLines(1);
        } else {
          messageView.setMaxLines(2);
        }
      } else if (DeviceUtils3.isTablet()
              || (isPrimaryDisplay(mContext) && !(isMultiWindow && isContentMaxWidthOverridden))) {
        messageView.setMaxLines(1);
      } else {
        messageView.setMaxLines(2);
      }

      // In the vertical stack, the message's top padding is the two-line value and its bottom
      // padding is the two-line value minus the single-line value.
      boolean updated = updateOrientationAndPadding(
          LinearLayout.VERTICAL, multiLineVPadding, multiLineVPadding - singleLineVPadding);
          if (actionView != null) {
              // The new layout removes the action's top padding and leaves 14 or 15 dp below it;
              // the older layout sets 15 dp above, 18 dp below and zero start and end padding.
              if (isNewRomLayout(mContext)) {
                  actionView.setPaddingRelative(actionView.getPaddingStart(), 0,
                          actionView.getPaddingEnd(), dpToPx(actionView.getContext(), RomVersionUtils.isVosOrFuntouchAbove(mContext) ? 15 : 14));
              } else {
                  actionView.setPaddingRelative(0, dpToPx(actionView.getContext(), 15), 0,
                          dpToPx(actionView.getContext(), 18));
              }
          }
          // The message's bottom margin is 0 in the older layout and 12 or 13 dp in the new one.
          ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
          if (!isNewRomLayout(mContext)) {
              params.bottomMargin = 0;
          } else {
              params.bottomMargin = dpToPx(mContext, RomVersionUtils.isVosOrFuntouchAbove(mContext) ? 13 : 12);
          }
      // A third pass runs only when orientation or message padding changed, since the children
      // were measured under the old values.
      if (updated) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    } else {
        if (customMaxLines != -1) {
            messageView.setMaxLines(customMaxLines);
        } else if (!isNewRomLayout(mContext)) {
            if (getMeasuredWidth() >= ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_snackbar_one_line_width_rom13_5)) {
                messageView.setMaxLines(1);
            } else {
                messageView.setMaxLines(2);
            }
        } else if (DeviceUtils3.isTablet()
                || (isPrimaryDisplay(mContext) && !(isMultiWindow && isContentMaxWidthOverridden))) {
            messageView.setMaxLines(1);
        } else {
            messageView.setMaxLines(2);
        }
      // While horizontal, top and bottom padding match: the single-line value for one line and the
      // two-line value otherwise.
      int subSingleLineVPadding = isSingleLine ? singleLineVPadding : multiLineVPadding;
      if (updateOrientationAndPadding(HORIZONTAL, subSingleLineVPadding, subSingleLineVPadding)) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }
  }

  public void setContentMaxWidth(int maxWidth) {
    contentMaxWidth = maxWidth;
  }

  public void setCustomMaxLines(int maxLines) {
    customMaxLines = maxLines;
  }

  public void setMaxInlineActionWidth(int maxInlineActionWidth) {
    this.maxInlineActionWidth = maxInlineActionWidth;
  }

  /**
   * Returns true when orientation or the message's vertical padding changed, telling onMeasure its
   * last pass is stale; identical values report no change.
   */
  private boolean updateOrientationAndPadding(int targetOrientation, int paddingTop,
                                              int paddingBottom) {
    boolean updated = false;
    if (targetOrientation != getOrientation()) {
      setOrientation(targetOrientation);
      updated = true;
    }
    if (messageView.getPaddingTop() != paddingTop
        || messageView.getPaddingBottom() != paddingBottom) {
      setVerticalPadding(messageView, paddingTop, paddingBottom);
      updated = true;
    }
    return updated;
  }

  private static void setVerticalPadding(View view, int paddingTop, int paddingBottom) {
    // Only top and bottom change; start and end, or left and right for absolute padding, keep
    // their current values.
    if (ViewCompat.isPaddingRelative(view)) {
      ViewCompat.setPaddingRelative(
          view,
          ViewCompat.getPaddingStart(view),
              paddingTop,
          ViewCompat.getPaddingEnd(view),
              paddingBottom);
    } else {
      view.setPadding(
          view.getPaddingLeft(),
              paddingTop,
          view.getPaddingRight(),
              paddingBottom);
    }
  }

  private boolean isNewRomLayout(Context context) {
    // True on any non-VOS system, and on VOS only when the merged ROM version is above 6.0.
    return !ReflectUtils2.isVos()
            || (ReflectUtils2.isVos() && RomVersionUtils.getMergedRomVersion(context) > 6.0F);
  }

  private int dpToPx(Context context, int dp) {
    // Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 46 dp at
    // density 2.75 gives 126.5 + 0.5, or 127.
    return (int) (dp * context
            .getResources()
            .getDisplayMetrics()
            .density + 0.5F);
  }

  private boolean isPrimaryDisplay(Context context) {
    boolean isPrimaryDisplay;
    try {
      // A non-foldable device never counts as a primary display, so callers use their non-tablet
      // values.
      if (!DeviceUtils3.isFoldable()) {
        return false;
      }
      // Reads uniqueId of display 0 through reflection. Only "local:secondary" makes the result
      // false, and any exception also returns false.
      Display display = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(0);
      Field mDisplayInfo = display.getClass().getDeclaredField("mDisplayInfo");
      mDisplayInfo.setAccessible(true);
      Object displayInfo = mDisplayInfo.get(display);
      Field uniqueId = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
      uniqueId.setAccessible(true);
      isPrimaryDisplay = !"local:secondary".equals((String) uniqueId.get(displayInfo));
    } catch (Exception ignored) {
      return false;
    }
    return isPrimaryDisplay;
  }

  private boolean isMultiWindowConfig(String currentConfig) {
    // Detects multi-window mode from the text form of the configuration.
    boolean isInMultiWindow;
    // Matches by substring: "multi-window" from Tiramisu on, either split-screen token before it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      isInMultiWindow = currentConfig.contains("multi-window");
    } else {
      isInMultiWindow = currentConfig.contains("split-screen-primary") || currentConfig.contains("split-screen-secondary");
    }
    return isInMultiWindow;
  }
}
