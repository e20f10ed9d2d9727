package util;

import android.content.Context;

import com.vivo.system.translators.R;

import app.common.AppGlobal;

/**
 * The text the read-aloud audition speaks for a language code: that language's audition_text_
 * string (zh-CHS and zh-CHT name theirs CHS and CHT), or the English one where the language has none.
 */
public final class TtsTextFormatter {

    private TtsTextFormatter() {
    }

    public static String normalizeText(String lanCode) {
        Context context = AppGlobal.application;
        String suffix = lanCode == null ? "en" : lanCode.startsWith("zh-") ? lanCode.substring(3) : lanCode;
        int id = context.getResources().getIdentifier("audition_text_" + suffix, "string", context.getPackageName());
        return context.getString(id != 0 ? id : R.string.audition_text_en);
    }
}
