package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.torviria.vbaseres.token.SymbolType;

import java.lang.reflect.Method;

/**
 * Icons drawn from the system's symbol font, with a drawable to fall back on.
 * <p>
 * Each call names a symbol (its code point), its weight and size (or a {@link SymbolType} that
 * holds both), a colour and the drawable resource shown where the platform has no symbol engine
 * ({@code android.graphics.text.fontsymbol}, as the kit's FontSymbolHelper reads it). Where the
 * engine is absent or too old every call puts the fallback drawable on the view: an ImageView
 * shows it, a TextView carries it as a compound drawable at the side the call names.
 */
public final class SymbolsUtils {
    private static final String TAG = "SymbolsUtils";
    private static final String SPAN_CLASS = "android.graphics.text.fontsymbol.FontSymbolSpan";
    /** Symbol animations need this font version, as FontSymbolHelper.isAnimationSupported. */
    private static final int ANIMATION_FONT_VERSION = 65542;

    private static Boolean engineEnabled;
    private static int fontVersion = -1;
    private static Animatable2.AnimationCallback sharedCallback;

    private SymbolsUtils() {
    }

    // ---------------------------------------------------------------- support

    private static synchronized void readEngine() {
        if (engineEnabled != null) {
            return;
        }
        boolean enabled = false;
        int version = 1;
        try {
            Class<?> span = Class.forName(SPAN_CLASS);
            Method isEnabled = span.getDeclaredMethod("isSymbolEngineEnabled");
            enabled = Boolean.TRUE.equals(isEnabled.invoke(null));
            Method getVersion = span.getDeclaredMethod("getFontVersion");
            Object v = getVersion.invoke(null);
            if (v instanceof Integer) {
                version = (Integer) v;
            }
        } catch (Exception ignored) {
            // No symbol engine on this system: the fallback drawables are used.
        }
        engineEnabled = enabled;
        fontVersion = version;
    }

    /** The symbol engine is on and its font has symbols (version above 1). */
    public static boolean isSymbolsSupported(Context context) {
        readEngine();
        return context != null && engineEnabled && fontVersion > 1;
    }

    public static boolean isSymbolSupported(Context context) {
        return isSymbolsSupported(context);
    }

    public static boolean isSupported(Context context) {
        return isSymbolsSupported(context);
    }

    /** Symbols can also play their animations. */
    public static boolean isSupportAnimationSymbols() {
        readEngine();
        return engineEnabled && fontVersion >= ANIMATION_FONT_VERSION;
    }

    // ---------------------------------------------------------------- animation callbacks

    /** A callback that starts an animated icon again when it ends, so a playing icon keeps moving. */
    public static Animatable2.AnimationCallback createAnimationCallback() {
        return new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        };
    }

    /** The one callback the lists share. */
    public static synchronized Animatable2.AnimationCallback getAnimationCallback() {
        if (sharedCallback == null) {
            sharedCallback = createAnimationCallback();
        }
        return sharedCallback;
    }

    public static void registerSymbolAnimCallback(Drawable drawable, Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2 && callback != null) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public static void unregisterSymbolAnimCallback(View view, Animatable2.AnimationCallback callback) {
        if (!(view instanceof ImageView) || callback == null) {
            return;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).unregisterAnimationCallback(callback);
        }
    }

    // ---------------------------------------------------------------- drawables

    private static Drawable load(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable createDefaultSymbolDrawable(Context context, int symbol, int color, int resId) {
        return load(context, resId);
    }

    public static Drawable createSymbolIcon(Context context, int symbol, int color, int resId) {
        return load(context, resId);
    }

    public static Drawable drawableFitSymbol(Context context, int symbol, SymbolType type, int color, int resId, int colorType) {
        return load(context, resId);
    }

    /** The fallback drawable tinted with the symbol's colour. */
    public static Drawable getTintedDrawable(Context context, int symbol, int color, int resId) {
        Drawable drawable = load(context, resId);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        return drawable;
    }

    /** Two drawables drawn from the same resource share their constant state. */
    public static boolean isSameDrawable(Drawable first, Drawable second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        Drawable.ConstantState state = first.getConstantState();
        return state != null && state.equals(second.getConstantState());
    }

    // ---------------------------------------------------------------- image views

    private static void applyImage(View view, int resId) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else if (view instanceof TextView) {
            setCompound((TextView) view, resId, 0);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    public static void setImageSymbol(View view, int symbol, int color, int resId) {
        applyImage(view, resId);
    }

    public static void setImageSymbol(View view, int symbol, int wght, int size, int color, int resId, int colorType) {
        applyImage(view, resId);
    }

    /** {@code style} names the colour layer of an animated symbol ("varColor"). */
    public static void setImageSymbolStyled(View view, int symbol, int color, int resId, String style) {
        applyImage(view, resId);
    }

    public static void drawableFitSymbolText(View view, int symbol, int color, int resId, String style) {
        applyImage(view, resId);
    }

    public static void fitSymbol(View view, int symbol, int wght, int size, int color, int resId) {
        applyImage(view, resId);
    }

    public static void fitSymbol(View view, int symbol, int wght, int size, int color, int resId, int colorType) {
        applyImage(view, resId);
    }

    public static void fitSymbolInternal(View view, int symbol, int wght, int size, int color, int resId, int colorType) {
        applyImage(view, resId);
    }

    public static void fitSymbolByType(View view, int symbol, SymbolType type, int color, int resId) {
        applyImage(view, resId);
    }

    public static void applySymbolIcon(View view, int symbol, SymbolType type, int color, int resId) {
        applyImage(view, resId);
    }

    public static void applySymbolIcon(View view, int symbol, int wght, int size, int color, int resId) {
        applyImage(view, resId);
    }

    public static void applySymbolType(View view, int symbol, SymbolType type, int color, int resId) {
        applyImage(view, resId);
    }

    public static void applySymbolWeight(View view, int symbol, int wght, int size, int color, int resId) {
        applyImage(view, resId);
    }

    public static void applySymbolAxes(View view, int symbol, int wght, int size, int color, int resId, int colorType) {
        applyImage(view, resId);
    }

    // ---------------------------------------------------------------- text views

    /** Puts the drawables at the start and end of the text, keeping top and bottom. */
    private static void setCompound(TextView view, int startRes, int endRes) {
        Context context = view.getContext();
        Drawable[] current = view.getCompoundDrawablesRelative();
        Drawable start = startRes != 0 ? load(context, startRes) : current[0];
        Drawable end = endRes != 0 ? load(context, endRes) : current[2];
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, current[1], end, current[3]);
    }

    public static void textViewFitSymbolStart(TextView view, int symbol, SymbolType type, int color, int resId) {
        if (view != null) {
            setCompound(view, resId, 0);
        }
    }

    public static void textViewFitSymbolEndFixed(TextView view, int symbol, SymbolType type, int color, int resId, int colorType) {
        if (view != null) {
            setCompound(view, 0, resId);
        }
    }

    public static void setTextSymbol(TextView view, int symbol, SymbolType type, int color, int resId, int colorType) {
        textViewFitSymbolEndFixed(view, symbol, type, color, resId, colorType);
    }

    public static void textViewFitSymbolBothEnds(TextView view, int startSymbol, int endSymbol, SymbolType type, int color, int startRes, int endRes) {
        if (view != null) {
            setCompound(view, startRes, endRes);
        }
    }

    /** A button's icon (its start drawable) at the symbol's size. */
    public static void setButtonIconSize(TextView view, int symbol, SymbolType type, int color, int resId, int colorType) {
        textViewFitSymbolStart(view, symbol, type, color, resId);
    }
}
