/*
 * Wraps `Context.obtainStyledAttributes` with a theme check. When the resolved `VThemeEnforcement`
 * style turns on `venforceTextAppearance`, the required text appearance attributes must resolve to
 * resources, or an `IllegalArgumentException` is thrown before any array is returned. With the
 * flag off or absent, the check is skipped. The returned `TypedArray` is a fresh one that the
 * caller owns and must recycle.
 */
package widget.accessibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.widget.vbadgedrawable.R;

/**
 * 检查themeWidget， textappearance的合法性
 *
 */
@SuppressLint("RestrictedApi")
public final class AttributeEnforcer {

    private static void enforceTextAppearance(
            Context context,
            AttributeSet attributeSet,
            int[] styleableRes,
            int defStyleAttr,
            int defStyleRes,
            int... textAppearanceResIds) {

        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.VThemeEnforcement, defStyleAttr, defStyleRes);
        // Defaults to false, so the check runs only when the theme or style sets the flag.
        boolean shouldEnforceAttribute = array.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);
        if (!shouldEnforceAttribute) {
            array.recycle();
            return;
        }

        boolean hasTextAppearance;
        // With no ids given, only `android:textAppearance` in the enforcement styleable is
        // checked; otherwise every listed index into `styleableRes` must resolve.
        if (textAppearanceResIds == null || textAppearanceResIds.length == 0) {
            hasTextAppearance = array.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1) != -1;
        } else {
            hasTextAppearance = hasAllResourceIds(context, attributeSet, styleableRes, defStyleAttr, defStyleRes, textAppearanceResIds);
        }

        // Recycled before the possible throw, so the array is released on both paths.
        array.recycle();
        if (!hasTextAppearance) {
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid VTextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant)."
            );
        }
    }

    private static boolean hasAllResourceIds(Context context,
                                             AttributeSet attributeSet,
                                             int[] styleableRes, int defStyleAttr, int defStyleRes, int... textAppearanceResIds) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, styleableRes, defStyleAttr, defStyleRes);
        // Each id is used as an index into the array obtained for `styleableRes`, and the first
        // one with no resource ends the check with false.
        for (int textAppearanceResId : textAppearanceResIds) {
            if (array.getResourceId(textAppearanceResId, -1) == -1) {
                array.recycle();
                return false;
            }
        }
        array.recycle();
        return true;
    }

    public static TypedArray obtainStyledAttributes(Context context, AttributeSet attributeSet, int[] styleableRes, int defStyleAttr, int defStyleRes, int... textAppearanceResIds) {
        enforceTextAppearance(context, attributeSet, styleableRes, defStyleAttr, defStyleRes, textAppearanceResIds);
        // A second, separate array is obtained after the check; the ones used for checking have
        // already been recycled.
        return context.obtainStyledAttributes(attributeSet, styleableRes, defStyleAttr, defStyleRes);
    }
}
