package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.R;

/**
 * A class that contains specific material utilities that internal to the library.
 *
 */
public class ViewUtils {

  /** Interface for a call that will be invoked when a {@link View} 's padding values are known. */
  public interface OnApplyInsetsListener {
    /**
     * Invoked when a View's padding values are known. The padding here represents relative
     * padding (start and end instead of left and right).
     *
     * @param view The View that had its padding values evaluated.
     * @param insets The insets after this view has been applied to the view.
     * @param initialPadding The padding values for this view at the time the insets listener
     *     callback was fired.
     */
    WindowInsetsCompat onApplyWindowInsets(
        View view, WindowInsetsCompat insets, RelativePadding initialPadding);
  }

  /**
   * A utility class that wraps the relative padding coordinates into a data type.
   */
  public static class RelativePadding {

    /**
     * Start and end follow layout direction, not physical left and right.
     */
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    /** Copy padding values from another RelativePadding object. */
    public RelativePadding(@NonNull RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }

    /** Update start, top, end, and bottom padding on the given view. */
    public void applyToView(View view) {
      ViewCompat.E0(view, start, top, end, bottom);
    }
  }

  public static void applySystemWindowInsetsToPadding(
      View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, final OnApplyInsetsListener listener) {
    // The flags are read once and the TypedArray is recycled before the listener is set. The
    // listener keeps only these booleans and must never touch the array.
    TypedArray a =
        view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);
    final boolean paddingBottomSystemWindowInsets =
        a.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
    final boolean paddingLeftSystemWindowInsets =
        a.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
    final boolean paddingRightSystemWindowInsets =
        a.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);
    a.recycle();

    setWindowInsetsListener(
        view,
        new OnApplyInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(
              View view,
              WindowInsetsCompat insets,
              RelativePadding padding) {
            // The padding passed in is a fresh copy of the initial padding on every dispatch, so
            // these additions never pile up across repeated inset passes.
            if (paddingBottomSystemWindowInsets) {
              padding.bottom += insets.i();
            }

            boolean isRtl = isLayoutRtl(view);
            // Left and right are physical sides, while RelativePadding is relative. In RTL a left
            // inset of 48 px therefore goes to end, and a right inset goes to start.
            if (paddingLeftSystemWindowInsets) {
              if (isRtl) {
                padding.end += insets.j();
              } else {
                padding.start += insets.j();
              }
            }

            if (paddingRightSystemWindowInsets) {
              if (isRtl) {
                padding.start += insets.k();
              } else {
                padding.end += insets.k();
              }
            }

            // Padding is applied before the caller's listener runs, so that listener sees the
            // already adjusted values.
            padding.applyToView(view);
            if (listener != null) {
              return listener.onApplyWindowInsets(view, insets, padding);
            }
            // Without a caller listener the insets are returned exactly as received.
            return insets;
          }
        });
  }

  /** Call to set an {@link OnApplyInsetsListener} to take over the given view's padding. */
  public static void setWindowInsetsListener(View view, final OnApplyInsetsListener listener) {
    // The padding is captured once, when the listener is installed. Later padding changes made
    // elsewhere are never seen, because every dispatch starts from this snapshot.
    RelativePadding initialPadding =
        new RelativePadding(
            ViewCompat.G(view), view.getPaddingTop(), ViewCompat.F(view), view.getPaddingBottom());
    ViewCompat.D0(view,
        new OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            // A new copy per dispatch lets the listener mutate it without altering the snapshot.
            return listener.onApplyWindowInsets(v, insets, new RelativePadding(initialPadding));
          }
        });
    // This ensures the new listener gets a pass even if the view is not attached yet.
    requestApplyInsetsWhenAttached(view);
  }

  public static float dpToPx(Context context, int dp) {
    // For example, 16 dp at density 2.5 gives 40.0 px; the float result is not rounded.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  @Nullable
  public static Integer getBackgroundColor(@NonNull View view) {
    // Only a ColorDrawable yields a color. Any other background, or none, gives null.
    return view.getBackground() instanceof ColorDrawable
        ? ((ColorDrawable) view.getBackground()).getColor()
        : null;
  }

  /**
   * Returns the content view of the given view's root, or the root view itself when it has no
   * content view.
   *
   * @param view a view whose root is searched
   */
  @Nullable
  public static ViewGroup findSuitableParent(@Nullable View view) {
    if (view == null) {
      return null;
    }

    View rootView = view.getRootView();
    ViewGroup contentView = rootView.findViewById(android.R.id.content);
    if (contentView != null) {
      return contentView;
    }

    // Fall back to the root view, unless it is the view itself.
    if (rootView != view && rootView instanceof ViewGroup) {
      return (ViewGroup) rootView;
    }
    // This is reached when the root is the view itself or is not a ViewGroup.
    return null;
  }

  @Nullable
  public static ViewOverlayImpl getViewOverlay(@Nullable View view) {
    // A null view and a view with no suitable parent both yield null.
    return createViewOverlay(findSuitableParent(view));
  }

  /**
   * Creates an overlay that should be laid over the whole sub tree of {@code view}.
   *
   * @param view The view to create the overlay for.
   */
  @Nullable
  public static ViewOverlayImpl createViewOverlay(@Nullable View view) {
    return (view == null) ? null : new ViewOverlayApi18(view);
  }

  public static float getTotalParentOffset(@NonNull View view) {
    ViewParent parent = view.getParent();
    float offset = 0;
    // The loop sums the value for every View ancestor and stops at the first parent that is not a
    // View. The view's own value is not included.
    while (parent instanceof View) {
      offset += ViewCompat.w((View) parent);
      parent = parent.getParent();
    }
    return offset;
  }

  public static boolean isLayoutRtl(View view) {
    return ViewCompat.B(view) == View.LAYOUT_DIRECTION_RTL;
  }

  /** Returns a {@link PorterDuff.Mode} constant from the {@code value}, or the {@code
   * defaultMode} when the value is not defined or cannot be mapped. */
  public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
    // Only these six values map to a mode; every other value returns defaultMode unchanged.
    switch (value) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  /**
   * Requests the insets right away if the view is attached, otherwise once it gets attached.
   */
  public static void requestApplyInsetsWhenAttached(final View view) {
    if (ViewCompat.S(view)) {
      ViewCompat.m0(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
              // The listener removes itself before requesting, so later re-attachments do not
              // request again.
              v.removeOnAttachStateChangeListener(this);
              ViewCompat.m0(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
          });
    }
  }

  public static void showKeyboard(View view) {
    view.requestFocus();
    // Focus is taken synchronously, while showing the soft input is posted to run later on the
    // view's thread rather than inside this call.
    view.post(
        new Runnable() {
          @Override
          public void run() {
            InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
          }
        });
  }
}
