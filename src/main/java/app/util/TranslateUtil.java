/*
 * Translator helpers: building a sized symbol drawable, mapping a displayed language name to a
 * language code, reading the network country to decide the China region, checking the call state,
 * and warning once when media volume is zero. getCountryCode and checkChinaRegion work together.
 * The country is "cn" until the app_init preference is true, and checkChinaRegion writes its
 * answer into AppTranslator's enabled flag as a side effect, so it also changes that global state.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.SizeF;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.commonlib.R;

import app.AppTranslator;
import feature.FontSymbolHelper;

public class TranslateUtil {
    public static Drawable getSymbolDrawable(Context context, int iconId, SymbolType symbolType, int colorResId, int defDrawableId, int TypeId) {
        // A null context returns null instead of a drawable, so callers must check the result.
        if (context == null) {
            LogUtil2.logError("TranslateUtil", "drawableFitSymbol context is null");
            return null;
        }
        FontSymbolHelper.FontSymbolParams params = new FontSymbolHelper.FontSymbolParams();
        // The color resource is attached at slot 0, and defDrawableId is set as the default
        // resource.
        params.setSymbolCode(iconId).setFixedDrawableSize(true).setSizeUnit(TypeId).setDefaultResId(defDrawableId).setSymbolType(symbolType).putColorRes(0, colorResId);
        Drawable symbolDrawable = (Drawable) FontSymbolHelper.getInstance().createFontSymbolDrawable(context, params);
        // The symbol is measured at the symbol type's size, converted from dp to px, and at its
        // weight. The bounds are set to that size so the drawable has a size wherever it is
        // placed.
        SizeF symbolSize = FontSymbolHelper.measureSymbolSize(iconId, com.torviria.core.utils.ResUtils.dpToPx(context, symbolType.getSize()), symbolType.getWght());
        symbolDrawable.setBounds(0, 0, (int) symbolSize.getWidth(), (int) symbolSize.getHeight());
        return symbolDrawable;
    }

    // Maps a displayed language name to its language code, defaulting to simplified Chinese
    public static String toLanguageCode(Context context, String text) {
        // Stays "zh-CHS" for unmatched text and for both the short and the full simplified Chinese
        // names. Codes such as yue or km in LanguageConfig.supportedLanguages have no branch here
        // and also return zh-CHS.
        String from = "zh-CHS";
        if (context.getResources().getString(R.string.translate_text_auto).equals(text)) {
            from = "auto";
        } else {
            // Each later branch compares the text with one localized short name; for example, text
            // equal to translate_text_ja gives "ja".
            if (!(context.getResources().getString(R.string.translate_text_zh_CHS).equals(text) || context.getString(R.string.full_name_zh_CHS).equals(text))) {
                if (context.getResources().getString(R.string.translate_text_en).equals(text)) {
                    from = "en";
                } else if (context.getResources().getString(R.string.translate_text_ja).equals(text)) {
                    from = "ja";
                } else if (context.getResources().getString(R.string.translate_text_ko).equals(text)) {
                    from = "ko";
                } else if (context.getResources().getString(R.string.translate_text_fr).equals(text)) {
                    from = "fr";
                } else if (context.getResources().getString(R.string.translate_text_es).equals(text)) {
                    from = "es";
                } else if (context.getResources().getString(R.string.translate_text_ru).equals(text)) {
                    from = "ru";
                } else if (context.getResources().getString(R.string.translate_text_id).equals(text)) {
                    from = "id";
                } else if (context.getResources().getString(R.string.translate_text_hi).equals(text)) {
                    from = "hi";
                } else if (context.getResources().getString(R.string.translate_text_th).equals(text)) {
                    from = "th";
                } else if (context.getResources().getString(R.string.translate_text_vi).equals(text)) {
                    from = "vi";
                } else if (context.getResources().getString(R.string.translate_text_de).equals(text)) {
                    from = "de";
                } else if (context.getResources().getString(R.string.translate_text_ar).equals(text)) {
                    from = "ar";
                } else if (context.getResources().getString(R.string.translate_text_it).equals(text)) {
                    from = "it";
                } else if (context.getResources().getString(R.string.translate_text_pt).equals(text)) {
                    from = "pt";
                } else if (context.getResources().getString(R.string.translate_text_zh_CHT).equals(text)) {
                    from = "zh-CHT";
                }
            }
        }
        return from;
    }

    public static String getCountryCode() {
        String countryCode;
        boolean isRight = ((Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false)).booleanValue();
        if (!isRight) {
            LogUtil2.logError("TranslateUtil", "APP_RIGHT is false!");
            countryCode = "cn";
        } else {
            // The network country ISO code is lowercase and can be empty when no network is
            // registered. checkChinaRegion treats an empty code as outside "cn".
            countryCode = ((TelephonyManager) AppTranslator.application.getSystemService("phone")).getNetworkCountryIso();
        }
        return countryCode;
    }

    public static boolean checkChinaRegion() {
        String countryCode = getCountryCode();
        // A null code counts as China; every non-null code counts as China only when it is exactly
        // "cn".
        if (countryCode != null) {
            LogUtil2.logInfo("TranslateUtil", "getNetworkCountryIso " + countryCode);
            // The global enabled flag is written before returning, so every call of this method
            // updates it.
            AppTranslator.getInstance().enabled = countryCode.equals("cn");
            return countryCode.equals("cn");
        }
        AppTranslator.getInstance().enabled = true;
        return true;
    }

    /**
     * Ringing and off-hook both count as active.
     */
    public static boolean isCallActive() {
        // Ringing and off-hook both differ from CALL_STATE_IDLE.
        return ((TelephonyManager) AppTranslator.application.getSystemService("phone")).getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * The tip is shown at most once per process and only when the music stream's volume is zero.
     */
    public static void checkVolumeAndWarn() {
        if (!LanguageConfig.volumeTipShown) {
            // Only the music stream is checked; ring or call volume does not affect the tip.
            int curSystemVolume = ((AudioManager) AppTranslator.application.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC);
            LogUtil2.logDebug("", "curSystemVolume: " + curSystemVolume);
            if (curSystemVolume <= 0) {
                // Duration 1 is Toast.LENGTH_LONG. The flag is set only when the tip is shown, so
                // while the volume is nonzero later calls keep checking.
                ToastUtil.showToastFor(AppTranslator.application.getResources().getString(R.string.turn_up_volume_tips), 1);
                LanguageConfig.volumeTipShown = true;
            }
        }
    }
}
