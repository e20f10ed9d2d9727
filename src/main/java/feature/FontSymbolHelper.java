/*
 * Builds and configures font symbol icons, as drawables for views and as spans for text, by
 * reaching a platform symbol drawable class and a symbol span class through reflection. It falls
 * back to ordinary drawables, resources or plain text when the engine flag is off, the ROM check
 * fails or the font version is 1 or lower. A caller fills a FontSymbolParams and calls an apply or
 * create method. That method constructs the symbol instance, sets fast draw and auto refresh when
 * asked, pushes each set parameter through applySymbolParams and then checks validity. Each setter
 * looks up its reflective Method once, caches it in a static field per kind, and swallows any
 * failure.
 */
package feature;

import android.annotation.RequiresApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FontSizeLimitUtils2;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import fontweight.FontWeightModeHelper;
import symbol.SymbolCache;
import symbol.SymbolHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FontSymbolHelper<T extends View> {
    /**
     * Reference font size read from a system property, 550 when the property is unset.
     * scaleByFontSize divides the current font size property by this value, so a device at exactly
     * this size gets a factor of 1.0.
     */
    public static final int defaultFontSize = SystemPropertyUtils.getInt("persist.vivo.defaultsize", 550);
    /**
     * Last factor computed by scaleByFontSize. It is static, so every caller shares it, and each
     * weight scaling overwrites it. It is only read inside scaleByFontSize itself.
     */
    private static float fontScale = 0;
    /**
     * Reflective handles below are looked up lazily on first use and cached, one field for the
     * drawable kind and one for the span kind per operation. The field keeps the Method found for
     * the first instance seen, and later instances whose class name matches reuse it. If the
     * lookup throws before the assignment, the field stays null and the lookup is tried again on
     * the next call.
     */
    private static Method drawableSetAnimationReplaceWithNameMethod;
    private static Method spanSetAnimationReplaceWithNameMethod;
    private static Method drawableSetColorMethod;
    private static Method drawableSetColorStateListsMethod;
    private static Method spanSetColorMethod;
    private static Method spanSetColorStateListsMethod;
    private static Method drawableSetWghtMethod;
    private static Method spanSetWghtMethod;
    private static Method drawableSetFixedWghtMethod;
    private static Method spanSetFixedWghtMethod;
    private static Method drawableSetSymbolSizeMethod;
    private static Method spanSetSymbolSizeMethod;
    private static Method drawableSetSymbolParamsByTokenMethod;
    private static Method spanSetSymbolParamsByTokenMethod;
    private static Method drawableSetSymbolColorIsFollowSystemColorModeMethod;
    private static Method spanSetSymbolColorIsFollowSystemColorModeMethod;
    private static Method drawableSetIsFixedDrawableSizeMethod;
    private static Method spanSetIsFixedDrawableSizeMethod;
    private static Method drawableSetIsAutoMirrorMethod;
    private static Method spanSetIsAutoMirrorMethod;
    private static Method spanSetLeftRightPaddingMethod;
    private static Method drawableSetFrameMethod;
    private static Method spanSetFrameMethod;
    private static Method drawableIsValidMethod;
    private static Method spanIsValidMethod;
    private static Method drawableStartMethod;
    private static Method spanStartMethod;
    private static Method drawableStopMethod;
    private static Method spanStopMethod;
    private static Method measureSymbolSizeMethod;
    private static Method isSymbolExistMethod;
    private static Method isSymbolEngineEnabledMethod;
    private static Method getFontVersionMethod;
    private static Method drawableSetRenderTypeMethod;
    private static Method spanSetRenderTypeMethod;
    private static Method drawableRegisterAnimationCallbackMethod;
    private static Method spanRegisterAnimationCallbackMethod;
    private static Method drawableUnregisterAnimationCallbackMethod;
    private static Method spanUnregisterAnimationCallbackMethod;
    private static Method drawableClearAnimationCallbacksMethod;
    private static Method spanClearAnimationCallbacksMethod;
    private static Method drawableSetAnimEndColorMethod;
    private static Method spanSetAnimEndColorMethod;
    private static Method drawableSetAnimEndColorByNameMethod;
    private static Method spanSetAnimEndColorByNameMethod;
    private static Method drawableSetAnimNameMethod;
    private static Method spanSetAnimNameMethod;
    private static Method drawableSetAnimProgressMethod;
    private static Method spanSetAnimProgressMethod;
    private static Method drawableSetAnimationReversingMethod;
    private static Method spanSetAnimationReversingMethod;
    private static Method spanInvalidateSelfMethod;
    private static Method drawableSetAnimationReplaceWithMethod;
    private static Method spanSetAnimationReplaceWithMethod;
    private static Method drawableSetAnimationReplaceDirectionMethod;
    private static Method spanSetAnimationReplaceDirectionMethod;
    private static Method drawableSetAnimationRangeMethod;
    private static Method spanSetAnimationRangeMethod;
    private static Method drawableSetAnimationDirectionMethod;
    private static Method spanSetAnimationDirectionMethod;
    private static Method drawableSetAnimationTypeMethod;
    private static Method spanSetAnimationTypeMethod;
    private static Method drawableSetAnimationInactiveLayersStyleMethod;
    private static Method spanSetAnimationInactiveLayersStyleMethod;
    private static Method drawableSetAnimationStyleMethod;
    private static Method spanSetAnimationStyleMethod;
    private static Method drawableSetAutoRefreshEnabledMethod;
    private static Method spanSetAutoRefreshEnabledMethod;
    private static Method drawableSetFastDrawMethod;
    private static Method spanSetFastDrawMethod;
    /**
     * Constructors are cached the same way. The int forms take a symbol code and the String forms
     * take a symbol name. The span forms also take the hosting View as their first argument.
     */
    private static Constructor<?> spanIntConstructor;
    private static Constructor<?> spanStringConstructor;
    private static Constructor<?> drawableIntConstructor;
    private static Constructor<?> drawableStringConstructor;
    /**
     * Platform classes are resolved by name on first need. If Class.forName fails, the field stays
     * null, each later call tries again, and the dependent lookups throw into their callers' catch
     * blocks.
     */
    private static Class<?> drawableClass;
    private static Class<?> spanClass;
    /**
     * Engine flag captured once in the constructor. It is false whenever the reflective query
     * fails.
     */
    private boolean symbolEngineEnabled;
    /**
     * Font version captured once. It is 1 when the query fails, which the create and apply paths
     * treat as unsupported because they require a value above 1.
     */
    private int fontVersion;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile FontSymbolHelper instance;

    private FontSymbolHelper() {
        // Both values are queried only here and never refreshed, so the one instance keeps
        // whatever the platform reported at its first use.
        symbolEngineEnabled = isSymbolEngineEnabled();
        fontVersion = getFontVersion();
        TorviRiaLog.logInfo("FontSymbolHelper", "isSymbolEngineEnabled=" + symbolEngineEnabled + ",fontVersion=" + fontVersion);
    }

    public static FontSymbolHelper getInstance() {
        // Double-checked locking: the unsynchronized read covers the common case, and the second
        // check inside the lock keeps two racing threads from building two helpers.
        if (instance == null) {
            synchronized (FontSymbolHelper.class) {
                if (instance == null) {
                    instance = new FontSymbolHelper();
                }
            }
        }
        return instance;
    }

    private static Class<?> getDrawableClass() {
        // Returns null if the class cannot be loaded. Callers then call a reflection method on
        // null, which throws a NullPointerException that their own catch blocks absorb.
        try {
            if (drawableClass == null) {
                drawableClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolDrawable");
            }
        } catch (Exception ignored) {
        }
        return drawableClass;
    }

    private static Class<?> getSpanClass() {
        try {
            if (spanClass == null) {
                spanClass = Class.forName("android.graphics.text.fontsymbol.FontSymbolSpan");
            }
        } catch (Exception ignored) {
        }
        return spanClass;
    }

    public static boolean isSymbolEngineEnabled() {
        // Static query on the span class. Any failure yields false, including a missing class, a
        // missing method, or a null result that fails to unbox.
        try {
            if (isSymbolEngineEnabledMethod == null) {
                isSymbolEngineEnabledMethod = getSpanClass().getDeclaredMethod("isSymbolEngineEnabled");
            }
            return (Boolean) isSymbolEngineEnabledMethod.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static int getFontVersion() {
        // Same pattern, returning the platform font version. Any failure yields 1, the value that
        // the create and apply gates treat as no support.
        try {
            if (getFontVersionMethod == null) {
                getFontVersionMethod = getSpanClass().getDeclaredMethod("getFontVersion");
            }
            return (Integer) getFontVersionMethod.invoke(null);
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isSymbolExist(int symbolIndex) {
        // Asks the span class whether a symbol index exists. The result is false both when the
        // symbol is absent and when the call fails, so a caller cannot tell the two cases apart.
        try {
            if (isSymbolExistMethod == null) {
                isSymbolExistMethod = getSpanClass().getDeclaredMethod("isSymbolExist", int.class);
            }
            return (Boolean) isSymbolExistMethod.invoke(null, symbolIndex);
        } catch (Exception e) {
            return false;
        }
    }

    public static SizeF measureSymbolSize(int symbolIndex, int sizeInPx, int customWeight) {
        // Returns the size from the span class's static measure method, called with index, pixel
        // size and weight. Any failure returns null, so callers must check the SizeF before using
        // it.
        try {
            if (measureSymbolSizeMethod == null) {
                measureSymbolSizeMethod = getSpanClass().getDeclaredMethod("measureSymbolSize", int.class, int.class, int.class);
            }
            return (SizeF) measureSymbolSizeMethod.invoke(null, symbolIndex, sizeInPx, customWeight);
        } catch (Exception e) {
            return null;
        }
    }

    private int scaleByFontSize(int size) {
        // Scales a weight value by the user's font settings. Values from 1 to 99 are first
        // multiplied by 10. When isBbkFontInstalled holds, the factor is 1.75 if font weight is
        // supported and bold mode is on, otherwise the font size property divided by
        // defaultFontSize. When only font weight is supported, the factor is 1.75 in bold mode and
        // 1 otherwise. With neither check true, the value is returned unchanged. Zero, negative
        // values and values of 100 or more skip the times-ten step.
        if (FontWeightUtils.isBbkFontInstalled()) {
            // 小于 100 的值先放大 10 倍
            if (size > 0 && size < 100) {
                size *= 10;
            }
            int fontSize = SystemPropertyUtils.getInt("persist.system.vivo.fontsize", defaultFontSize);
            // Worked case: with the size property at 605 and the default at 550, the factor is
            // 1.1, so an input of 50 becomes 500 and then 550. In bold mode with weight support,
            // the factor is 1.75 regardless of size.
            fontScale = (ReflectUtils2.isSupportFontWeight() && FontWeightModeHelper.getInstance().isBoldMode(null))
                    ? 1.75f : 1.0f * fontSize / defaultFontSize;
            // Compound assignment on an int: the product is computed in float and truncated toward
            // zero. For example, 500 * 1.75 gives exactly 875, while 333 * 1.1 gives 366.3 and
            // becomes 366.
            size *= fontScale;

        } else if (ReflectUtils2.isSupportFontWeight()) {
            // 小于 100 的值先放大 10 倍
            if (size > 0 && size < 100) {
                size *= 10;
            }
            fontScale = FontWeightModeHelper.getInstance().isBoldMode(null) ? 1.75f : 1f;

            size *= fontScale;
        }
        return size;
    }

    private void applyFallbackView(View view, FontSymbolParams params) {
        // Fallback when the symbol is unusable. An ImageView shows defaultDrawable when one is
        // set. Otherwise a non-zero defaultResId becomes the image resource of an ImageView or the
        // background of any other view. A non-ImageView with only defaultDrawable set, or a view
        // with neither fallback, is left unchanged.
        if (view instanceof ImageView && params.defaultDrawable != null) {
            ((ImageView) view).setImageDrawable(params.defaultDrawable);
            return;
        }
        int resId = params.defaultResId;
        if (resId == 0) return;

        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    // ==================== public API ====================

    /**
     * 在 View 的 Drawable 中应用字符图标
     */
    public Object applyFontSymbolToView(View view, FontSymbolParams params) {
        // Short form: fast draw stays off and auto refresh stays on, so neither reflective toggle
        // is called.
        return applyFontSymbolToViewWithOptions(view, params, false, true);
    }

    public Object applyFontSymbolToViewWithOptions(View view, FontSymbolParams params, boolean fastDraw, boolean autoRefresh) {
        // Returns whatever createFontSymbolDrawableWithOptions produced, even when nothing was
        // attached. When the engine gate fails, create returns a plain default drawable or null.
        // isValidSymbol reports false for any object whose class name lacks the symbol names, so
        // applyFallbackView then decides what the view shows, and the plain drawable is only
        // returned to the caller.
        if (view == null || params == null) {
            return null;
        }
        Context context = view.getContext();
        Object drawable = createFontSymbolDrawableWithOptions(context, params, fastDraw, autoRefresh);
        if (isValidSymbol(drawable) && drawable != null) {
            // A valid symbol goes into the ImageView image, or into the background of other views.
            // A valid symbol that is not a Drawable is returned without being attached.
            if (drawable instanceof Drawable) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable((Drawable) drawable);
                } else {
                    view.setBackground((Drawable) drawable);
                }
            }
        } else {
            TorviRiaLog.logDebug("FontSymbolHelper", "fontSymbolDrawable is not valid");
            applyFallbackView(view, params);
        }
        return drawable;
    }

    public Object applyFontSymbolSpan(TextView view, FontSymbolParams params) {
        // Same defaults as applyFontSymbolToView: no fast draw, and auto refresh left on.
        return applyFontSymbolSpanWithOptions(view, params, false, true);
    }

    public Object applyFontSymbolSpanWithOptions(TextView view, FontSymbolParams params, boolean fastDraw, boolean autoRefresh) {
        // Creates a span bound to the TextView and configures it. When spanText is non-empty, the
        // view's text is replaced by a new SpannableString carrying the span from spanStart to
        // spanEnd with spanFlags. The method returns the span, or null when the gate fails or
        // anything throws. An empty spanText leaves the text untouched but still returns the span
        // for the caller to place.
        if (view == null || params == null) {
            TorviRiaLog.logDebug("FontSymbolHelper", "setFontSymbolSpan error, view or fontSymbolParams is null");
            return null;
        }
        // Same gate as drawable creation: the engine flag, a ROM of at least 16 per
        // RomVersionUtils, and a font version above 1. On failure the plain text is still shown
        // without a symbol, so the label is not left blank.
        if (!symbolEngineEnabled || !RomVersionUtils.isRomAtLeast16(view.getContext()) || fontVersion <= 1) {
            TorviRiaLog.logDebug("FontSymbolHelper", "setFontSymbolSpan error, rom = " + RomVersionUtils.getMergedRomVersion(view.getContext()));
            if (!TextUtils.isEmpty(params.spanText)) {
                view.setText(new SpannableString(params.spanText));
            }
            return null;
        }
        try {
            int symbolCode = params.symbolCode;
            String symbolName = params.symbolName;
            Object fontSymbolSpan;
            // A non-empty symbolName takes priority. Otherwise the int constructor runs with
            // symbolCode, which is 0 if it was never set.
            if (!TextUtils.isEmpty(symbolName)) {
                if (spanStringConstructor == null) {
                    spanStringConstructor = getSpanClass().getDeclaredConstructor(View.class, String.class);
                    spanStringConstructor.setAccessible(true);
                }
                fontSymbolSpan = spanStringConstructor.newInstance(view, symbolName);
            } else {
                if (spanIntConstructor == null) {
                    spanIntConstructor = getSpanClass().getDeclaredConstructor(View.class, int.class);
                    spanIntConstructor.setAccessible(true);
                }
                fontSymbolSpan = spanIntConstructor.newInstance(view, symbolCode);
            }

            // Fast draw is only pushed when it is requested, so the platform default stays in
            // place otherwise.
            if (fastDraw) {
                setFastDraw(fontSymbolSpan, fastDraw);
            }
            // Auto refresh is only touched when it should be off. The flag records whether that
            // reflective call went through, and the span is then invalidated once after the
            // parameters are applied.
            boolean autoRefreshDisabled = false;
            if (!autoRefresh) {
                autoRefreshDisabled = setAutoRefreshEnabled(fontSymbolSpan, autoRefresh);
            }

            applySymbolParams(fontSymbolSpan, params, view.getContext());

            // This runs after applySymbolParams so that the one redraw request follows the final
            // configuration rather than a partly applied one.
            if (autoRefreshDisabled) {
                invalidateSymbol(fontSymbolSpan);
            }

            if (!TextUtils.isEmpty(params.spanText)) {
                SpannableString spannable = new SpannableString(params.spanText);
                // SpannableString.setSpan throws when the range falls outside the text, for
                // example an end of 5 on a 3-character text. That exception lands in the catch
                // below.
                spannable.setSpan(fontSymbolSpan, params.spanStart, params.spanEnd, params.spanFlags);
                view.setText(spannable);
            }
            return fontSymbolSpan;
        } catch (Exception e) {
            // On any failure, spanText is still set as plain text so the words appear without the
            // symbol, and the caller gets null.
            if (!TextUtils.isEmpty(params.spanText)) {
                SpannableString spannable = new SpannableString(params.spanText);
                try {
                    spannable.setSpan(null, params.spanStart, params.spanEnd, params.spanFlags);
                } catch (Exception ignored) {
                }
                view.setText(spannable);
            }
            return null;
        }
    }

    // ==================== 创建 Drawable ====================

    public Object createFontSymbolDrawable(Context context, FontSymbolParams params) {
        // Short form with fast draw off and auto refresh on.
        return createFontSymbolDrawableWithOptions(context, params, false, true);
    }

    public Object createFontSymbolDrawableWithOptions(Context context, FontSymbolParams params, boolean fastDraw, boolean autoRefresh) {
        // Returns a configured symbol drawable, a fallback Drawable, or null. The fallback rules
        // differ by path. With the gate failing, defaultDrawable wins, otherwise a positive
        // defaultResId is loaded. With the engine on but the symbol invalid, defaultDrawable wins,
        // otherwise any non-zero defaultResId is loaded. With neither fallback set, the invalid
        // symbol itself is returned.
        if (context == null || params == null) return null;
        Drawable defaultDrawable = null;
        if (!symbolEngineEnabled || !RomVersionUtils.isRomAtLeast16(context) || fontVersion <= 1) {
            TorviRiaLog.logDebug("FontSymbolHelper", "SymbolEngine is not Enable, rom = " + RomVersionUtils.getMergedRomVersion(context) + ",mFontVersion=" + fontVersion);
            if (params.defaultDrawable != null) {
                defaultDrawable = params.defaultDrawable;
            } else if (params.defaultResId > 0) {
                // This resource load sits outside the try block, so an unknown id propagates to
                // the caller instead of turning into null.
                defaultDrawable = context.getDrawable(params.defaultResId);
            }
            // May be null when neither default is set. applyFontSymbolToViewWithOptions then still
            // runs applyFallbackView, which does nothing in that case.
            return defaultDrawable;
        }
        try {
            int symbolCode = params.symbolCode;
            String symbolName = params.symbolName;
            Object drawable;
            // Name before code, as in the span path. The drawable constructors take no View
            // argument.
            if (!TextUtils.isEmpty(symbolName)) {
                if (drawableStringConstructor == null) {
                    drawableStringConstructor = getDrawableClass().getDeclaredConstructor(String.class);
                    drawableStringConstructor.setAccessible(true);
                }
                drawable = drawableStringConstructor.newInstance(symbolName);
            } else {
                if (drawableIntConstructor == null) {
                    drawableIntConstructor = getDrawableClass().getDeclaredConstructor(int.class);
                    drawableIntConstructor.setAccessible(true);
                }
                drawable = drawableIntConstructor.newInstance(symbolCode);
            }

            if (fastDraw) {
                setFastDraw(drawable, fastDraw);
            }
            boolean autoRefreshDisabled = false;
            if (!autoRefresh) {
                autoRefreshDisabled = setAutoRefreshEnabled(drawable, autoRefresh);
            }

            applySymbolParams(drawable, params, context);

            if (autoRefreshDisabled) {
                invalidateSymbol(drawable);
            }

            // Validity is checked only after all parameters are applied. defaultDrawable takes
            // precedence over defaultResId, and its early return skips the resource load below.
            if (!isValidSymbol(drawable) && params.defaultDrawable != null) {
                TorviRiaLog.logDebug("FontSymbolHelper", "fontSymbolDrawable is not valid,use defaultDrawable");
                return params.defaultDrawable;
            }
            if (!isValidSymbol(drawable) && params.defaultResId != 0) {
                // After this reassignment the caller receives a resource Drawable. isValidSymbol
                // later reports that drawable as invalid because of its class name.
                drawable = context.getDrawable(params.defaultResId);
                TorviRiaLog.logDebug("FontSymbolHelper", "fontSymbolDrawable is not valid,use defaultResId");
            }
            return drawable;
        } catch (Exception e) {
            // Errors are logged only when debug logging is on. In every case the caller just sees
            // null.
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logErrorException("FontSymbolHelper", "setFontSymbolDrawable exception: ", e);
            }
            return null;
        }
    }

    // ==================== 统一参数注入 ====================

    private void applySymbolParams(Object symbolInstance, FontSymbolParams params, Context context) {
        // Pushes each set field of params onto the instance in a fixed order, skipping fields
        // still at their unset value so that platform defaults remain. Unset means -1, 0, empty,
        // false, or true for followSystemColor. The method can change params itself, and these
        // changes persist on the caller's object into later calls. A colorType color is stored in
        // colorResMap under index 0, and a symbolType overwrites wght and symbolSize. The
        // isBoldMode result here is discarded; weight scaling later calls it again with null.
        FontWeightModeHelper.getInstance().isBoldMode(context);
        try {
            // The colorType color goes into layer 0 of colorResMap on the same params object,
            // replacing any layer-0 color already there. Because colorResMap is then non-empty,
            // colorStateListMap is skipped below, in this call and in later ones. A failing
            // resource lookup is logged in debug mode, and the remaining parameters still apply.
            if (params.colorType != null && params.colorType.getColorRes() != 0) {
                params = params.putColorRes(0, context.getResources().getColor(params.colorType.getColorRes()));
            }
        } catch (Exception e) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logErrorException("FontSymbolHelper", "setSymbolParams defaultColorRes error:", e);
            }
        }

        // Animation name and frame are set before weight and size. A frame of -1 means no frame
        // was chosen.
        if (!TextUtils.isEmpty(params.animName)) {
            setAnimName(symbolInstance, params.animName);
        }
        if (params.frame != -1) {
            setFrame(symbolInstance, params.frame);
        }
        // symbolType replaces any wght and symbolSize already set on params. Its weight is copied
        // as is, and its size goes through DimenUtils.dp2px before being stored.
        if (params.symbolType != null) {
            params.setWght(params.symbolType.getWght())
                    .setSymbolSize(DimenUtils.dp2px(context, params.symbolType.getSize()));
        }
        // With fixedWght, the instance is told the weight is fixed and receives the value
        // unscaled. Otherwise scaleByFontSize adjusts it: for example, 40 becomes 400 at factor
        // 1.0, or 700 in bold mode.
        if (params.wght != -1) {
            if (params.fixedWght) {
                setFixedWght(symbolInstance, params.fixedWght);
            }
            setWghtMaybeScaled(symbolInstance, params.wght, params.fixedWght);
        }
        // With a sizeUnit set, FontSizeLimitUtils2.getResetTextSize converts symbolSize and the
        // float result is truncated to int. Without a sizeUnit, symbolSize is passed as given.
        if (params.symbolSize != -1) {
            if (params.sizeUnit != -1) {
                int size = (int) FontSizeLimitUtils2.getResetTextSize(context, params.symbolSize, params.sizeUnit);
                setSymbolSize(symbolInstance, size);
            } else {
                setSymbolSize(symbolInstance, params.symbolSize);
            }
        }
        if (params.animProgress != -1) {
            setAnimProgress(symbolInstance, params.animProgress);
        }
        // A non-empty symbolToken replaces render type and all per-layer colors, including the
        // colorType color. Without a token, render type is set only when non-zero, and colorResMap
        // wins over colorStateListMap.
        if (!TextUtils.isEmpty(params.symbolToken)) {
            setSymbolParamsByToken(symbolInstance, params.symbolToken);
        } else {
            if (params.renderType != 0) {
                setRenderType(symbolInstance, params.renderType);
            }
            if (params.colorResMap != null && params.colorResMap.size() != 0) {
                for (Map.Entry<Integer, Integer> next : params.colorResMap.entrySet()) {
                    Integer sublayerIndex = next.getKey();
                    Integer color = next.getValue();
                    // Only sublayer indices 0, 1 and 2 are passed on. An entry at 3 or at -1 is
                    // skipped without any message.
                    if (sublayerIndex >= 0 && sublayerIndex < 3) {
                        setColor(symbolInstance, sublayerIndex, color);
                    }
                }
            } else if (params.colorStateListMap != null && params.colorStateListMap.size() != 0) {
                for (Map.Entry<Integer, ColorStateList> next : params.colorStateListMap.entrySet()) {
                    Integer sublayerIndex = next.getKey();
                    ColorStateList colorList = next.getValue();
                    if (sublayerIndex >= 0 && sublayerIndex < 3) {
                        setColorStateLists(symbolInstance, sublayerIndex, colorList);
                    }
                }
            }
        }
        // followSystemColor defaults to true, so the platform is only told when a caller turned it
        // off. The boolean options below likewise act only when they are true.
        if (!params.followSystemColor) {
            setFollowSystemColorMode(symbolInstance, params.followSystemColor);
        }
        if (params.fixedDrawableSize) {
            setIsFixedDrawableSize(symbolInstance, params.fixedDrawableSize);
        }
        if (params.animationStyle != -1) {
            setAnimationStyle(symbolInstance, params.animationStyle);
        }
        if (params.animationType != -1) {
            setAnimationType(symbolInstance, params.animationType);
        }
        if (params.animationDirection != -1) {
            setAnimationDirection(symbolInstance, params.animationDirection);
        }
        if (params.autoMirror) {
            setIsAutoMirror(symbolInstance, params.autoMirror);
        }
        if (params.animationRange != -1) {
            setAnimationRange(symbolInstance, params.animationRange);
        }
        if (params.inactiveLayersStyle != -1) {
            setAnimationInactiveLayersStyle(symbolInstance, params.inactiveLayersStyle);
        }
        if (params.replaceDirection != -1) {
            setAnimationReplaceDirection(symbolInstance, params.replaceDirection);
        }
        if (params.animationReversing) {
            setAnimationReversing(symbolInstance, params.animationReversing);
        }
        // animReplaceName takes priority. The numeric replacement is used only when the name is
        // empty and the number is non-zero.
        if (!TextUtils.isEmpty(params.animReplaceName)) {
            setAnimationReplaceWithByName(symbolInstance, params.animReplaceName);
        } else if (params.animationReplaceWith != 0) {
            setAnimationReplaceWith(symbolInstance, params.animationReplaceWith);
        }
        // addAnimationCallback does nothing unless isAnimationSupported holds, so on older font
        // versions a callback here is dropped without notice.
        if (params.animationCallback != null) {
            addAnimationCallback(symbolInstance, params.animationCallback);
        }
        // End colors by value and by name are both applied when present, values first. A layer
        // present in both maps therefore receives the by-name call last.
        if (params.animEndColors != null && params.animEndColors.size() > 0) {
            for (Map.Entry<Integer, Integer> next : params.animEndColors.entrySet()) {
                Integer sublayerIndex = next.getKey();
                Integer color = next.getValue();
                if (sublayerIndex >= 0 && sublayerIndex < 3) {
                    setAnimEndColor(symbolInstance, sublayerIndex, color);
                }
            }
        }
        if (params.animEndColorNames != null && params.animEndColorNames.size() > 0) {
            for (Map.Entry<Integer, String> next : params.animEndColorNames.entrySet()) {
                Integer sublayerIndex = next.getKey();
                String name = next.getValue();
                if (sublayerIndex >= 0 && sublayerIndex < 3) {
                    setAnimEndColorByName(symbolInstance, sublayerIndex, name);
                }
            }
        }
        // Padding is applied only when at least one side is positive, and setLeftRightPadding acts
        // only on spans, so drawables ignore it.
        if (params.leftPadding > 0 || params.rightPadding > 0) {
            setLeftRightPadding(symbolInstance, params.leftPadding, params.rightPadding);
        }
    }

    // ==================== invalidate ====================

    public boolean invalidateSymbol(Object symbolInstance) {
        // Requests a redraw: a drawable through Drawable.invalidateSelf, a span through its
        // reflective invalidateSelfSpan method. Objects of neither kind also return true, because
        // nothing is called for them; only a thrown exception gives false.
        if (symbolInstance == null) return false;
        try {
            // Every operation dispatches by a substring of the class name and checks the drawable
            // name first. A class whose name matched both would be handled as a drawable.
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                ((Drawable) symbolInstance).invalidateSelf();
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanInvalidateSelfMethod == null) {
                    spanInvalidateSelfMethod = ReflectUtils2.findMethod(symbolInstance, "invalidateSelfSpan", null);
                    spanInvalidateSelfMethod.setAccessible(true);
                }
                spanInvalidateSelfMethod.invoke(symbolInstance);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    // ==================== 动画控制 ====================

    public <T extends View> boolean startAnimation(Object symbolInstance) {
        // Starts the animation through the instance's no-argument start method. True means only
        // that the reflective call did not throw. Unlike the callback methods, this is not gated
        // by isAnimationSupported.
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableStartMethod == null) {
                    drawableStartMethod = ReflectUtils2.findMethod(symbolInstance, "start", new Class[0]);
                    drawableStartMethod.setAccessible(true);
                }
                drawableStartMethod.invoke(symbolInstance);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanStartMethod == null) {
                    spanStartMethod = ReflectUtils2.findMethod(symbolInstance, "start", new Class[0]);
                    spanStartMethod.setAccessible(true);
                }
                spanStartMethod.invoke(symbolInstance);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Counterpart of startAnimation using the no-argument stop method. It has the same return
     * meaning and no animation-support gate.
     */
    public <T extends View> boolean stopAnimation(Object symbolInstance) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableStopMethod == null) {
                    drawableStopMethod = ReflectUtils2.findMethod(symbolInstance, "stop", new Class[0]);
                    drawableStopMethod.setAccessible(true);
                }
                drawableStopMethod.invoke(symbolInstance);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanStopMethod == null) {
                    spanStopMethod = ReflectUtils2.findMethod(symbolInstance, "stop", new Class[0]);
                    spanStopMethod.setAccessible(true);
                }
                spanStopMethod.invoke(symbolInstance);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Registers an Animatable2.AnimationCallback on the instance. Nothing happens for null
     * arguments, when isAnimationSupported is false, or when the reflective call fails, and the
     * void result gives the caller no way to tell which case occurred.
     */
    @RequiresApi(api = 23)
    public void addAnimationCallback(Object symbolInstance, Animatable2.AnimationCallback callback) {
        if (symbolInstance == null || callback == null) {
            return;
        }
        if (!isAnimationSupported()) {
            return;
        }
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableRegisterAnimationCallbackMethod == null) {
                    drawableRegisterAnimationCallbackMethod = ReflectUtils2.findMethod(symbolInstance, "registerAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    drawableRegisterAnimationCallbackMethod.setAccessible(true);
                }
                drawableRegisterAnimationCallbackMethod.invoke(symbolInstance, callback);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanRegisterAnimationCallbackMethod == null) {
                    spanRegisterAnimationCallbackMethod = ReflectUtils2.findMethod(symbolInstance, "registerAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    spanRegisterAnimationCallbackMethod.setAccessible(true);
                }
                spanRegisterAnimationCallbackMethod.invoke(symbolInstance, callback);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Mirror of addAnimationCallback through unregisterAnimationCallback, with the same null
     * checks, animation-support gate and silent failure.
     */
    @RequiresApi(api = 23)
    public void removeAnimationCallback(Object symbolInstance, Animatable2.AnimationCallback callback) {
        if (symbolInstance == null || callback == null) {
            return;
        }
        if (!isAnimationSupported()) {
            return;
        }
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableUnregisterAnimationCallbackMethod == null) {
                    drawableUnregisterAnimationCallbackMethod = ReflectUtils2.findMethod(symbolInstance, "unregisterAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    drawableUnregisterAnimationCallbackMethod.setAccessible(true);
                }
                drawableUnregisterAnimationCallbackMethod.invoke(symbolInstance, callback);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanUnregisterAnimationCallbackMethod == null) {
                    spanUnregisterAnimationCallbackMethod = ReflectUtils2.findMethod(symbolInstance, "unregisterAnimationCallback", new Class[]{Animatable2.AnimationCallback.class});
                    spanUnregisterAnimationCallbackMethod.setAccessible(true);
                }
                spanUnregisterAnimationCallbackMethod.invoke(symbolInstance, callback);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes every callback through clearAnimationCallbacks. It is gated by isAnimationSupported
     * and fails silently like the other callback methods.
     */
    public void clearAnimationCallbacks(Object symbolInstance) {
        if (symbolInstance == null) {
            return;
        }
        if (!isAnimationSupported()) {
            return;
        }
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableClearAnimationCallbacksMethod == null) {
                    drawableClearAnimationCallbacksMethod = ReflectUtils2.findMethod(symbolInstance, "clearAnimationCallbacks", null);
                    drawableClearAnimationCallbacksMethod.setAccessible(true);
                }
                drawableClearAnimationCallbacksMethod.invoke(symbolInstance);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanClearAnimationCallbacksMethod == null) {
                    spanClearAnimationCallbacksMethod = ReflectUtils2.findMethod(symbolInstance, "clearAnimationCallbacks", null);
                    spanClearAnimationCallbacksMethod.setAccessible(true);
                }
                spanClearAnimationCallbacksMethod.invoke(symbolInstance);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets one sublayer's end color for the animation. True only reports that the call did not
     * throw. applySymbolParams limits indices to 0 through 2, but direct callers of this method
     * are not checked.
     */
    public <T extends View> boolean setAnimEndColor(Object symbolInstance, int sublayerIndex, int color) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimEndColorMethod == null) {
                    drawableSetAnimEndColorMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimEndColor", new Class[]{int.class, int.class});
                    drawableSetAnimEndColorMethod.setAccessible(true);
                }
                drawableSetAnimEndColorMethod.invoke(symbolInstance, sublayerIndex, color);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimEndColorMethod == null) {
                    spanSetAnimEndColorMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimEndColor", new Class[]{int.class, int.class});
                    spanSetAnimEndColorMethod.setAccessible(true);
                }
                spanSetAnimEndColorMethod.invoke(symbolInstance, sublayerIndex, color);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Same as setAnimEndColor, but the color is given by name through a String parameter.
     */
    public <T extends View> boolean setAnimEndColorByName(Object symbolInstance, int sublayerIndex, String color) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimEndColorByNameMethod == null) {
                    drawableSetAnimEndColorByNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimEndColorByName", new Class[]{int.class, String.class});
                    drawableSetAnimEndColorByNameMethod.setAccessible(true);
                }
                drawableSetAnimEndColorByNameMethod.invoke(symbolInstance, sublayerIndex, color);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimEndColorByNameMethod == null) {
                    spanSetAnimEndColorByNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimEndColorByName", new Class[]{int.class, String.class});
                    spanSetAnimEndColorByNameMethod.setAccessible(true);
                }
                spanSetAnimEndColorByNameMethod.invoke(symbolInstance, sublayerIndex, color);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Selects an animation by name. applySymbolParams calls this only for a non-empty name.
     */
    public boolean setAnimName(Object symbolInstance, String name) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimNameMethod == null) {
                    drawableSetAnimNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimName", new Class[]{String.class});
                    drawableSetAnimNameMethod.setAccessible(true);
                }
                drawableSetAnimNameMethod.invoke(symbolInstance, name);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimNameMethod == null) {
                    spanSetAnimNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimName", new Class[]{String.class});
                    spanSetAnimNameMethod.setAccessible(true);
                }
                spanSetAnimNameMethod.invoke(symbolInstance, name);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets animation progress as a float. The method is void, so a failure is invisible to the
     * caller. applySymbolParams treats -1 as unset.
     */
    public <T extends View> void setAnimProgress(Object symbolInstance, float progress) {
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimProgressMethod == null) {
                    drawableSetAnimProgressMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimProgress", new Class[]{float.class});
                    drawableSetAnimProgressMethod.setAccessible(true);
                }
                drawableSetAnimProgressMethod.invoke(symbolInstance, progress);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimProgressMethod == null) {
                    spanSetAnimProgressMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimProgress", new Class[]{float.class});
                    spanSetAnimProgressMethod.setAccessible(true);
                }
                spanSetAnimProgressMethod.invoke(symbolInstance, progress);
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Pushes the reversing flag. applySymbolParams calls it only when the flag is true, so it
     * never switches reversing off.
     */
    public <T extends View> boolean setAnimationReversing(Object symbolInstance, boolean reversing) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationReversingMethod == null) {
                    drawableSetAnimationReversingMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReversing", new Class[]{boolean.class});
                    drawableSetAnimationReversingMethod.setAccessible(true);
                }
                drawableSetAnimationReversingMethod.invoke(symbolInstance, reversing);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationReversingMethod == null) {
                    spanSetAnimationReversingMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReversing", new Class[]{boolean.class});
                    spanSetAnimationReversingMethod.setAccessible(true);
                }
                spanSetAnimationReversingMethod.invoke(symbolInstance, reversing);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Uses the platform's int overload of setAnimationReplaceWith. The String overload below has
     * its own cached fields, because the two are told apart only by parameter type.
     */
    public <T extends View> boolean setAnimationReplaceWith(Object symbolInstance, int marker) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationReplaceWithMethod == null) {
                    drawableSetAnimationReplaceWithMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceWith", new Class[]{int.class});
                    drawableSetAnimationReplaceWithMethod.setAccessible(true);
                }
                drawableSetAnimationReplaceWithMethod.invoke(symbolInstance, marker);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationReplaceWithMethod == null) {
                    spanSetAnimationReplaceWithMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceWith", new Class[]{int.class});
                    spanSetAnimationReplaceWithMethod.setAccessible(true);
                }
                spanSetAnimationReplaceWithMethod.invoke(symbolInstance, marker);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * String overload of setAnimationReplaceWith. applySymbolParams prefers this one whenever
     * animReplaceName is non-empty.
     */
    public <T extends View> boolean setAnimationReplaceWithByName(Object symbolInstance, String name) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationReplaceWithNameMethod == null) {
                    drawableSetAnimationReplaceWithNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceWith", new Class[]{String.class});
                    drawableSetAnimationReplaceWithNameMethod.setAccessible(true);
                }
                drawableSetAnimationReplaceWithNameMethod.invoke(symbolInstance, name);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationReplaceWithNameMethod == null) {
                    spanSetAnimationReplaceWithNameMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceWith", new Class[]{String.class});
                    spanSetAnimationReplaceWithNameMethod.setAccessible(true);
                }
                spanSetAnimationReplaceWithNameMethod.invoke(symbolInstance, name);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the replace direction. applySymbolParams skips it when the value is -1.
     */
    public <T extends View> boolean setAnimationReplaceDirection(Object symbolInstance, int direction) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationReplaceDirectionMethod == null) {
                    drawableSetAnimationReplaceDirectionMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceDirection", new Class[]{int.class});
                    drawableSetAnimationReplaceDirectionMethod.setAccessible(true);
                }
                drawableSetAnimationReplaceDirectionMethod.invoke(symbolInstance, direction);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationReplaceDirectionMethod == null) {
                    spanSetAnimationReplaceDirectionMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationReplaceDirection", new Class[]{int.class});
                    spanSetAnimationReplaceDirectionMethod.setAccessible(true);
                }
                spanSetAnimationReplaceDirectionMethod.invoke(symbolInstance, direction);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the animation range. applySymbolParams skips it when the value is -1.
     */
    public <T extends View> boolean setAnimationRange(Object symbolInstance, int range) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationRangeMethod == null) {
                    drawableSetAnimationRangeMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationRange", new Class[]{int.class});
                    drawableSetAnimationRangeMethod.setAccessible(true);
                }
                drawableSetAnimationRangeMethod.invoke(symbolInstance, range);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationRangeMethod == null) {
                    spanSetAnimationRangeMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationRange", new Class[]{int.class});
                    spanSetAnimationRangeMethod.setAccessible(true);
                }
                spanSetAnimationRangeMethod.invoke(symbolInstance, range);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the animation direction. applySymbolParams skips it when the value is -1.
     */
    public <T extends View> boolean setAnimationDirection(Object symbolInstance, int direction) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationDirectionMethod == null) {
                    drawableSetAnimationDirectionMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationDirection", new Class[]{int.class});
                    drawableSetAnimationDirectionMethod.setAccessible(true);
                }
                drawableSetAnimationDirectionMethod.invoke(symbolInstance, direction);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationDirectionMethod == null) {
                    spanSetAnimationDirectionMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationDirection", new Class[]{int.class});
                    spanSetAnimationDirectionMethod.setAccessible(true);
                }
                spanSetAnimationDirectionMethod.invoke(symbolInstance, direction);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the animation type. applySymbolParams skips it when the value is -1.
     */
    public <T extends View> boolean setAnimationType(Object symbolInstance, int animationType) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationTypeMethod == null) {
                    drawableSetAnimationTypeMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationType", new Class[]{int.class});
                    drawableSetAnimationTypeMethod.setAccessible(true);
                }
                drawableSetAnimationTypeMethod.invoke(symbolInstance, animationType);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationTypeMethod == null) {
                    spanSetAnimationTypeMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationType", new Class[]{int.class});
                    spanSetAnimationTypeMethod.setAccessible(true);
                }
                spanSetAnimationTypeMethod.invoke(symbolInstance, animationType);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets how inactive layers are styled during animation. applySymbolParams skips it when the
     * value is -1.
     */
    public <T extends View> boolean setAnimationInactiveLayersStyle(Object symbolInstance, int style) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationInactiveLayersStyleMethod == null) {
                    drawableSetAnimationInactiveLayersStyleMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                    drawableSetAnimationInactiveLayersStyleMethod.setAccessible(true);
                }
                drawableSetAnimationInactiveLayersStyleMethod.invoke(symbolInstance, style);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationInactiveLayersStyleMethod == null) {
                    spanSetAnimationInactiveLayersStyleMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationInactiveLayersStyle", new Class[]{int.class});
                    spanSetAnimationInactiveLayersStyleMethod.setAccessible(true);
                }
                spanSetAnimationInactiveLayersStyleMethod.invoke(symbolInstance, style);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the animation style. In applySymbolParams this is the first of the animation settings
     * applied.
     */
    public <T extends View> boolean setAnimationStyle(Object symbolInstance, int animationStyle) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAnimationStyleMethod == null) {
                    drawableSetAnimationStyleMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationStyle", new Class[]{int.class});
                    drawableSetAnimationStyleMethod.setAccessible(true);
                }
                drawableSetAnimationStyleMethod.invoke(symbolInstance, animationStyle);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAnimationStyleMethod == null) {
                    spanSetAnimationStyleMethod = ReflectUtils2.findMethod(symbolInstance, "setAnimationStyle", new Class[]{int.class});
                    spanSetAnimationStyleMethod.setAccessible(true);
                }
                spanSetAnimationStyleMethod.invoke(symbolInstance, animationStyle);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The boolean result decides whether the create and apply paths send an explicit invalidate
     * afterwards. Objects of neither kind also return true.
     */
    public <T extends View> boolean setAutoRefreshEnabled(Object symbolInstance, boolean enabled) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetAutoRefreshEnabledMethod == null) {
                    drawableSetAutoRefreshEnabledMethod = ReflectUtils2.findMethod(symbolInstance, "setAutoRefreshEnabled", new Class[]{boolean.class});
                    drawableSetAutoRefreshEnabledMethod.setAccessible(true);
                }
                drawableSetAutoRefreshEnabledMethod.invoke(symbolInstance, enabled);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetAutoRefreshEnabledMethod == null) {
                    spanSetAutoRefreshEnabledMethod = ReflectUtils2.findMethod(symbolInstance, "setAutoRefreshEnabled", new Class[]{boolean.class});
                    spanSetAutoRefreshEnabledMethod.setAccessible(true);
                }
                spanSetAutoRefreshEnabledMethod.invoke(symbolInstance, enabled);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Pushes the fast-draw flag. The create and apply paths call this only when fast draw is
     * requested.
     */
    public <T extends View> boolean setFastDraw(Object symbolInstance, boolean fastDraw) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetFastDrawMethod == null) {
                    drawableSetFastDrawMethod = ReflectUtils2.findMethod(symbolInstance, "setFastDraw", new Class[]{boolean.class});
                    drawableSetFastDrawMethod.setAccessible(true);
                }
                drawableSetFastDrawMethod.invoke(symbolInstance, fastDraw);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetFastDrawMethod == null) {
                    spanSetFastDrawMethod = ReflectUtils2.findMethod(symbolInstance, "setFastDraw", new Class[]{boolean.class});
                    spanSetFastDrawMethod.setAccessible(true);
                }
                spanSetFastDrawMethod.invoke(symbolInstance, fastDraw);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets the render type. applySymbolParams calls it only when no symbolToken is given and the
     * value is non-zero.
     */
    public <T extends View> boolean setRenderType(Object symbolInstance, int renderType) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetRenderTypeMethod == null) {
                    drawableSetRenderTypeMethod = ReflectUtils2.findMethod(symbolInstance, "setRenderType", new Class[]{int.class});
                    drawableSetRenderTypeMethod.setAccessible(true);
                }
                drawableSetRenderTypeMethod.invoke(symbolInstance, renderType);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetRenderTypeMethod == null) {
                    spanSetRenderTypeMethod = ReflectUtils2.findMethod(symbolInstance, "setRenderType", new Class[]{int.class});
                    spanSetRenderTypeMethod.setAccessible(true);
                }
                spanSetRenderTypeMethod.invoke(symbolInstance, renderType);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public <T extends View> void setLeftRightPadding(Object symbolInstance, int left, int right) {
        // Acts only on spans. A drawable falls through without any call and without any error.
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetLeftRightPaddingMethod == null) {
                    spanSetLeftRightPaddingMethod = ReflectUtils2.findMethod(symbolInstance, "setLeftRightPadding", new Class[]{int.class, int.class});
                    spanSetLeftRightPaddingMethod.setAccessible(true);
                }
                spanSetLeftRightPaddingMethod.invoke(symbolInstance, left, right);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pushes the fixed-size flag. applySymbolParams calls it only when the flag is true.
     */
    public <T extends View> void setIsFixedDrawableSize(Object symbolInstance, boolean isFixed) {
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetIsFixedDrawableSizeMethod == null) {
                    drawableSetIsFixedDrawableSizeMethod = ReflectUtils2.findMethod(symbolInstance, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    drawableSetIsFixedDrawableSizeMethod.setAccessible(true);
                }
                drawableSetIsFixedDrawableSizeMethod.invoke(symbolInstance, isFixed);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetIsFixedDrawableSizeMethod == null) {
                    spanSetIsFixedDrawableSizeMethod = ReflectUtils2.findMethod(symbolInstance, "setIsFixedDrawableSize", new Class[]{boolean.class});
                    spanSetIsFixedDrawableSizeMethod.setAccessible(true);
                }
                spanSetIsFixedDrawableSizeMethod.invoke(symbolInstance, isFixed);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the size unchanged. Unit conversion and symbolType sizing happen in applySymbolParams
     * before this call.
     */
    public <T extends View> void setSymbolSize(Object symbolInstance, int size) {
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetSymbolSizeMethod == null) {
                    drawableSetSymbolSizeMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolSize", new Class[]{int.class});
                    drawableSetSymbolSizeMethod.setAccessible(true);
                }
                drawableSetSymbolSizeMethod.invoke(symbolInstance, size);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetSymbolSizeMethod == null) {
                    spanSetSymbolSizeMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolSize", new Class[]{int.class});
                    spanSetSymbolSizeMethod.setAccessible(true);
                }
                spanSetSymbolSizeMethod.invoke(symbolInstance, size);
            }
        } catch (Exception ignored) {
        }
    }

    public <T extends View> void setWght(Object symbolInstance, int wght) {
        // Public weight setter that always scales the value through scaleByFontSize.
        setWghtMaybeScaled(symbolInstance, wght, false);
    }

    public <T extends View> void setWghtMaybeScaled(Object symbolInstance, int wght, boolean customWeight) {
        // When customWeight is true, the raw wght is sent. Otherwise scaleByFontSize runs on each
        // call, which also overwrites the shared fontScale. For example, setWght(instance, 60)
        // sends 600 at factor 1.0.
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetWghtMethod == null) {
                    drawableSetWghtMethod = ReflectUtils2.findMethod(symbolInstance, "setWght", new Class[]{int.class});
                    drawableSetWghtMethod.setAccessible(true);
                }
                drawableSetWghtMethod.invoke(symbolInstance, customWeight ? wght : scaleByFontSize(wght));
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetWghtMethod == null) {
                    spanSetWghtMethod = ReflectUtils2.findMethod(symbolInstance, "setWght", new Class[]{int.class});
                    spanSetWghtMethod.setAccessible(true);
                }
                spanSetWghtMethod.invoke(symbolInstance, customWeight ? wght : scaleByFontSize(wght));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pushes whether symbol color follows the system color mode. applySymbolParams only ever sends
     * false.
     */
    public <T extends View> void setFollowSystemColorMode(Object symbolInstance, boolean isFollow) {
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetSymbolColorIsFollowSystemColorModeMethod == null) {
                    drawableSetSymbolColorIsFollowSystemColorModeMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    drawableSetSymbolColorIsFollowSystemColorModeMethod.setAccessible(true);
                }
                drawableSetSymbolColorIsFollowSystemColorModeMethod.invoke(symbolInstance, isFollow);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetSymbolColorIsFollowSystemColorModeMethod == null) {
                    spanSetSymbolColorIsFollowSystemColorModeMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolColorIsFollowSystemColorMode", new Class[]{boolean.class});
                    spanSetSymbolColorIsFollowSystemColorModeMethod.setAccessible(true);
                }
                spanSetSymbolColorIsFollowSystemColorModeMethod.invoke(symbolInstance, isFollow);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pushes the auto-mirror flag. applySymbolParams sends it only when autoMirror is true.
     */
    public <T extends View> boolean setIsAutoMirror(Object symbolInstance, boolean isAutoMirror) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetIsAutoMirrorMethod == null) {
                    drawableSetIsAutoMirrorMethod = ReflectUtils2.findMethod(symbolInstance, "setIsAutoMirror", new Class[]{boolean.class});
                    drawableSetIsAutoMirrorMethod.setAccessible(true);
                }
                drawableSetIsAutoMirrorMethod.invoke(symbolInstance, isAutoMirror);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetIsAutoMirrorMethod == null) {
                    spanSetIsAutoMirrorMethod = ReflectUtils2.findMethod(symbolInstance, "setIsAutoMirror", new Class[]{boolean.class});
                    spanSetIsAutoMirrorMethod.setAccessible(true);
                }
                spanSetIsAutoMirrorMethod.invoke(symbolInstance, isAutoMirror);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only marks the weight as fixed. The weight value itself is sent separately through
     * setWghtMaybeScaled.
     */
    public <T extends View> boolean setFixedWght(Object symbolInstance, boolean customWeight) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetFixedWghtMethod == null) {
                    drawableSetFixedWghtMethod = ReflectUtils2.findMethod(symbolInstance, "setFixedWght", new Class[]{boolean.class});
                    drawableSetFixedWghtMethod.setAccessible(true);
                }
                drawableSetFixedWghtMethod.invoke(symbolInstance, customWeight);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetFixedWghtMethod == null) {
                    spanSetFixedWghtMethod = ReflectUtils2.findMethod(symbolInstance, "setFixedWght", new Class[]{boolean.class});
                    spanSetFixedWghtMethod.setAccessible(true);
                }
                spanSetFixedWghtMethod.invoke(symbolInstance, customWeight);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Applies a named token. In applySymbolParams this replaces render type and every per-layer
     * color.
     */
    public <T extends View> void setSymbolParamsByToken(Object symbolInstance, String tokenName) {
        if (symbolInstance == null) return;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetSymbolParamsByTokenMethod == null) {
                    drawableSetSymbolParamsByTokenMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolParamsByToken", new Class[]{String.class});
                    drawableSetSymbolParamsByTokenMethod.setAccessible(true);
                }
                drawableSetSymbolParamsByTokenMethod.invoke(symbolInstance, tokenName);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetSymbolParamsByTokenMethod == null) {
                    spanSetSymbolParamsByTokenMethod = ReflectUtils2.findMethod(symbolInstance, "setSymbolParamsByToken", new Class[]{String.class});
                    spanSetSymbolParamsByTokenMethod.setAccessible(true);
                }
                spanSetSymbolParamsByTokenMethod.invoke(symbolInstance, tokenName);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Selects a frame by index. applySymbolParams treats -1 as no frame.
     */
    public <T extends View> boolean setFrame(Object symbolInstance, int index) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetFrameMethod == null) {
                    drawableSetFrameMethod = ReflectUtils2.findMethod(symbolInstance, "setFrame", new Class[]{int.class});
                    drawableSetFrameMethod.setAccessible(true);
                }
                drawableSetFrameMethod.invoke(symbolInstance, index);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetFrameMethod == null) {
                    spanSetFrameMethod = ReflectUtils2.findMethod(symbolInstance, "setFrame", new Class[]{int.class});
                    spanSetFrameMethod.setAccessible(true);
                }
                spanSetFrameMethod.invoke(symbolInstance, index);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Sets a plain color for one sublayer. Indices are not range-checked here; applySymbolParams
     * limits them to 0 through 2.
     */
    public <T extends View> boolean setColor(Object symbolInstance, int sublayerIndex, int color) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetColorMethod == null) {
                    drawableSetColorMethod = ReflectUtils2.findMethod(symbolInstance, "setColor", new Class[]{int.class, int.class});
                    drawableSetColorMethod.setAccessible(true);
                }
                drawableSetColorMethod.invoke(symbolInstance, sublayerIndex, color);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetColorMethod == null) {
                    spanSetColorMethod = ReflectUtils2.findMethod(symbolInstance, "setColor", new Class[]{int.class, int.class});
                    spanSetColorMethod.setAccessible(true);
                }
                spanSetColorMethod.invoke(symbolInstance, sublayerIndex, color);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * After the reflective call, Drawable instances also get invalidateSelf so that the new state
     * colors are drawn. Spans receive no such request here.
     */
    public <T extends View> boolean setColorStateLists(Object symbolInstance, int sublayerIndex, ColorStateList colorState) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableSetColorStateListsMethod == null) {
                    drawableSetColorStateListsMethod = ReflectUtils2.findMethod(symbolInstance, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    drawableSetColorStateListsMethod.setAccessible(true);
                }
                drawableSetColorStateListsMethod.invoke(symbolInstance, sublayerIndex, colorState);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanSetColorStateListsMethod == null) {
                    spanSetColorStateListsMethod = ReflectUtils2.findMethod(symbolInstance, "setColorStateLists", new Class[]{int.class, ColorStateList.class});
                    spanSetColorStateListsMethod.setAccessible(true);
                }
                spanSetColorStateListsMethod.invoke(symbolInstance, sublayerIndex, colorState);
            }
            if (symbolInstance instanceof Drawable) {
                ((Drawable) symbolInstance).invalidateSelf();
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns the instance's own isValid answer. It is false for null, for objects of neither kind
     * such as fallback drawables, and on any failure, including a null result that fails to unbox.
     */
    public <T extends View> boolean isValidSymbol(Object symbolInstance) {
        if (symbolInstance == null) return false;
        try {
            if (symbolInstance.getClass().getName().contains("FontSymbolDrawable")) {
                if (drawableIsValidMethod == null) {
                    drawableIsValidMethod = ReflectUtils2.findMethod(symbolInstance, "isValid", null);
                    drawableIsValidMethod.setAccessible(true);
                }
                return (Boolean) drawableIsValidMethod.invoke(symbolInstance);
            } else if (symbolInstance.getClass().getName().contains("FontSymbolSpan")) {
                if (spanIsValidMethod == null) {
                    spanIsValidMethod = ReflectUtils2.findMethod(symbolInstance, "isValid", null);
                    spanIsValidMethod.setAccessible(true);
                }
                return (Boolean) spanIsValidMethod.invoke(symbolInstance);
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public boolean isAnimationSupported() {
        // Both cached values must hold: the engine flag, and a font version of at least 65542.
        // Only the three callback methods consult this check.
        return symbolEngineEnabled && fontVersion >= 65542;
    }

    // ==================== 参数 ====================

    public static final class FontSymbolParams extends SymbolHolder {
        /**
         * Per-sublayer maps keyed by index, wrapped as synchronized maps. applySymbolParams reads
         * only indices 0 through 2. colorResMap also receives the colorType color at index 0.
         */
        private final Map<Integer, Integer> colorResMap = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Integer, ColorStateList> colorStateListMap = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Integer, Integer> animEndColors = Collections.synchronizedMap(new WeakHashMap<>());
        private final Map<Integer, String> animEndColorNames = Collections.synchronizedMap(new WeakHashMap<>());
        /**
         * Fields are package-private and read directly by the helper. For the fields initialised
         * to -1, -1 marks unset. renderType, animationReplaceWith and defaultResId use 0 for
         * unset, and the paddings count only when positive.
         */
        ColorType colorType;
        SymbolType symbolType;
        Drawable defaultDrawable;
        int defaultResId;
        /**
         * Text, range and flags used only by the span path. The range must lie inside the text, or
         * setSpan throws and the plain-text fallback runs.
         */
        CharSequence spanText;
        int spanStart;
        int spanEnd;
        int spanFlags;
        /**
         * symbolSize is passed as given unless sizeUnit is also set, in which case it is converted
         * first.
         */
        int symbolSize = -1;
        int sizeUnit = -1;
        /**
         * Weight before scaling. It is sent raw only when fixedWght is true.
         */
        int wght = -1;
        int frame = -1;
        int symbolCode;
        String symbolName;
        String symbolToken;
        boolean autoMirror;
        /**
         * Starts true, so the platform's own default is kept unless a caller clears it.
         */
        boolean followSystemColor = true;
        boolean fixedWght;
        boolean fixedDrawableSize;
        int renderType;
        String animName;
        int animationType = -1;
        int animationDirection = -1;
        int animationStyle = -1;
        int inactiveLayersStyle = -1;
        boolean animationReversing;
        String animReplaceName;
        int animationReplaceWith;
        int replaceDirection = -1;
        int animationRange = -1;
        /**
         * Float sentinel -1 means no progress is pushed.
         */
        float animProgress = -1;
        int leftPadding;
        int rightPadding;
        /**
         * Registered only when isAnimationSupported holds at the time the params are applied.
         */
        Animatable2.AnimationCallback animationCallback;

        public FontSymbolParams() {
            // Each params object gets its own new SymbolCache, passed up to SymbolHolder.
            super(new SymbolCache());
        }

        public FontSymbolParams setSymbolToken(String symbolToken) {
            // Setters return this so calls can be chained. A non-empty token overrides render type
            // and per-layer colors.
            this.symbolToken = symbolToken;
            return this;
        }

        public FontSymbolParams setAnimName(String animName) {
            this.animName = animName;
            return this;
        }

        public FontSymbolParams putColorRes(int sublayerIndex, int color) {
            // Overwrites any color already stored at that index. applySymbolParams also uses this
            // method for the colorType color at index 0.
            colorResMap.put(sublayerIndex, color);
            return this;
        }

        public FontSymbolParams setDefaultDrawable(Drawable drawable) {
            this.defaultDrawable = drawable;
            return this;
        }

        public FontSymbolParams setDefaultResId(int resId) {
            // 0 means none. The engine-off drawable path needs a positive id, while the other
            // fallbacks accept any non-zero id.
            this.defaultResId = resId;
            return this;
        }

        public FontSymbolParams setSizeUnit(int sizeUnit) {
            // -1 leaves symbolSize unconverted.
            this.sizeUnit = sizeUnit;
            return this;
        }

        public FontSymbolParams setAutoMirror(boolean autoMirror) {
            this.autoMirror = autoMirror;
            return this;
        }

        public FontSymbolParams setFixedDrawableSize(boolean fixed) {
            this.fixedDrawableSize = fixed;
            return this;
        }

        public FontSymbolParams setColorType(ColorType colorType) {
            this.colorType = colorType;
            return this;
        }

        public FontSymbolParams setSymbolType(SymbolType symbolType) {
            // When applied, the type rewrites wght and symbolSize on this same object, so earlier
            // values set through setWght and setSymbolSize are lost.
            this.symbolType = symbolType;
            return this;
        }

        public FontSymbolParams setSymbolCode(int symbolCode) {
            // Ignored whenever a non-empty symbolName is present.
            this.symbolCode = symbolCode;
            return this;
        }

        public FontSymbolParams setSpan(CharSequence text, int start, int end, int flags) {
            // The range is used as given when the span is attached. A range outside the text makes
            // setSpan throw, and the apply path then shows plain text instead.
            this.spanText = text;
            this.spanStart = start;
            this.spanEnd = end;
            this.spanFlags = flags;
            return this;
        }

        public FontSymbolParams setSymbolSize(int symbolSize) {
            // -1 means unset. A symbolType replaces this value during applySymbolParams.
            this.symbolSize = symbolSize;
            return this;
        }

        public FontSymbolParams setWght(int wght) {
            // Values from 1 to 99 are later multiplied by 10 during scaling unless fixedWght is
            // set.
            this.wght = wght;
            return this;
        }

    }
}
