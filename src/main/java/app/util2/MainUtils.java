/*
 * Static helpers shared by the translator's screens. They sort numeric result codes into known,
 * fatal, network and special groups, and they build coloured or clickable spans for the clipboard
 * hint, joined lists and keyword highlights. They also pick drawables by an integer style, find
 * the newest screenshot through the media store, and split or join text. Most methods keep no
 * state. buildClipboardHint remembers the text it last offered in the CLIPBOARD_STRING preference,
 * so each clipboard text is offered once. splitIntoChunks works out a piece count and hands it to
 * splitByCount, which cuts each piece with substringSafe. highlightMatches uses isPunctuation to
 * judge whether a match stands at a word boundary.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.databean.DetectBean;
import com.vivo.translator.model.bean.TextChatBean;

import app.AppTranslator;
import app.permission.PermissionsHelper;
import app.util.CaptionUtils;
import app.util.LanguageConfig;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ResourceUtils2;
import app.util.SpUtils;
import app.translator.util.ThemeIconManagerWrapper;
import app.util.VersionUtils;
import app.util.WindowUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName MainUtils
 */
public class MainUtils {
    /** The id of the last translate request the app sent. */
    public static String lastRequestId;

    private static final String TAG = "MainUtils";

    /**
     * Starts at 15001, a code that both isKnownErrorCode and isNetworkErrorCode accept. The field
     * is public and not final, so any caller can reassign it for every other caller.
     */
    public static int defaultErrorCode = 15001;

    public static String lastClipboardText;

    /**
     * True only for these six exact codes; any other value, zero included, is false. One code can
     * pass several checks: 15001 is also a network error, and 15102, 15105 and 30501 are also
     * fatal.
     */
    public static boolean isKnownErrorCode(int rc) {
        if (30501 == rc ||
                15001 == rc ||
                15102 == rc ||
                15103 == rc ||
                15104 == rc ||
                15105 == rc) {
            return true;
        }
        return false;
    }

    /**
     * Matches exactly ten codes, with no ranges. A neighbouring value such as 15103 is known but
     * not fatal.
     */
    public static boolean isFatalErrorCode(int rc) {
        if ((15102 == rc) ||
                (15105 == rc) ||
                (15109 == rc) ||
                (30214 == rc) ||
                (30501 == rc) ||
                (40110 == rc) ||
                (40501 == rc) ||
                (60008 == rc) ||
                (60009 == rc) ||
                (60010 == rc)) {
            return true;
        }
        return false;
    }

    /**
     * Only 15001 and 15110 count. 15110 is absent from isKnownErrorCode, so it is a network error
     * without being a known one.
     */
    public static boolean isNetworkErrorCode(int rc) {
        if ((15001 == rc) ||
                (15110 == rc)) {
            return true;
        }
        return false;
    }

    /** The recorder could not start (speech core 12101 init, 12102 create), as without the microphone permission. */
    public static boolean isNoRecordPermissionError(int rc) {
        return 12101 == rc || 12102 == rc;
    }

    /**
     * Four exact codes. None of them appears in the known, fatal or network lists, so a code that
     * matches here matches no other check.
     */
    public static boolean isSpecialStatusCode(int rc) {
        if ((30200 == rc) ||
                (30201 == rc) ||
                (30206 == rc) ||
                (30213 == rc)) {
            return true;
        }
        return false;
    }

    public static boolean isNotZero(int value) {
        return value != 0;
    }

    /**
     * Returns a boxed Boolean that is never null. It is false for a null or empty code and for the
     * five listed codes, and true for every other non-empty string. Matching is exact and
     * case-sensitive, so "MY" is allowed.
     */
    public static Boolean isLanguageAllowed(String lanPairCode) {
        if (!TextUtils.isEmpty(lanPairCode)) {
            if ("my".equals(lanPairCode) || "mn".equals(lanPairCode) || "lo".equals(lanPairCode)
                    || "ur".equals(lanPairCode) || "km".equals(lanPairCode)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断app是否支持该语言的翻译
     * True means unsupported: a detected code that is not in the supported list. Every caller
     * reads it so (the unsupported-language tag, no history entry).
     */
    public static boolean isDetectLanguageSupported(DetectBean detectBean) {
        // A null bean or an empty detected code gives false, so a language that was not detected
        // is treated like a supported one.
        if (detectBean != null && !TextUtils.isEmpty(detectBean.getDetectLanCode()) &&
                !LanguageConfig.LanguageLists.supportedLanguages.contains(detectBean.getDetectLanCode())) {
            return true;
        }
        return false;
    }

    /**
     * 覆盖页面过渡动画
     */
    @SuppressLint("DiscouragedApi")
    public static void overrideActivityTransition(Activity activity, int transitionType) {
        // Types 0 to 3 pick the framework's open, close, task-open and task-close animation pairs,
        // looked up by name in the android package; any other type leaves the transition
        // untouched. A name that is not found resolves to 0, which overridePendingTransition takes
        // as no animation. Each case catches its own exception, logs it and returns.
        switch (transitionType) {
            case 0:
                try {
                    activity.overridePendingTransition(activity.getResources().getIdentifier("activity_open_enter", "anim", "android"),
                            activity.getResources().getIdentifier("activity_open_exit", "anim", "android"));
                    return;
                } catch (Exception e) {
                    LogUtil2.logException(TAG, "error is ", e);
                    return;
                }
            case 1:
                try {
                    activity.overridePendingTransition(activity.getResources().getIdentifier("activity_close_enter", "anim", "android"),
                            activity.getResources().getIdentifier("activity_close_exit", "anim", "android"));
                    return;
                } catch (Exception e) {
                    LogUtil2.logException(TAG, "error is ", e);
                    return;
                }
            case 2:
                try {
                    activity.overridePendingTransition(activity.getResources().getIdentifier("task_open_enter", "anim", "android"),
                            activity.getResources().getIdentifier("task_open_exit", "anim", "android"));
                    return;
                } catch (Exception e) {
                    LogUtil2.logException(TAG, "error is ", e);
                    return;
                }
            case 3:
                try {
                    activity.overridePendingTransition(activity.getResources().getIdentifier("task_close_enter", "anim", "android"),
                            activity.getResources().getIdentifier("task_close_exit", "anim", "android"));
                    return;
                } catch (Exception e) {
                    LogUtil2.logException(TAG, "error is ", e);
                    return;
                }
            default:

        }
    }

    /**
     * Only the end index is clamped. With source "abcde", (2, 10) gives "cde" and (1, 3) gives
     * "bc". A start past the length, a negative start, a start after the end, or a null source
     * still throws.
     */
    public static String substringSafe(String source, int startIndex, int endIndex) {
        int length = source.length();
        String sub;
        if (endIndex > length) {
            sub = source.substring(startIndex, length);
        } else {
            sub = source.substring(startIndex, endIndex);
        }
        return sub;
    }

    /**
     * Returns null unless the app_init preference is true and the first clipboard item has text
     * that differs from the text offered last time. The result is the hint label followed by the
     * clipboard text. The label is in the hint colour and the text in theme blue, except in night
     * mode with the theme icon mask disabled, where the text also uses the hint colour.
     */
    public static SpannableStringBuilder buildClipboardHint(Activity activity) {
        boolean isRight = (Boolean) SpUtils.getPreference(AppTranslator.application, "app_init", false);
        if (!isRight) {
            LogUtil2.logError(TAG, "APP_RIGHT is false!");
            return null;
        }
        ClipboardManager clipProvider = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        String clipboardString = "";
        if (clipProvider != null) {
            ClipData clipData = clipProvider.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    clipboardString = item.getText().toString();
                    // The text is trimmed before a leading carriage return is removed. Text made
                    // only of whitespace ends up empty and gives no hint.
                    clipboardString = clipboardString.trim();
                    clipboardString = clipboardString.replaceAll("^\r", "");
                }
            }
        }
        // CLIPBOARD_STRING holds the text last shown as a hint. Comparing the clipboard against it
        // keeps the same content from being offered again on the next call.
        String hintStr = SpUtils.getPreference(activity, "CLIPBOARD_STRING","").toString();

        if (!TextUtils.isEmpty(clipboardString) && !TextUtils.equals(hintStr, clipboardString)) {
            String hintTextClip = activity.getString(R.string.input_text_dialog_hint_clip);
            final SpannableStringBuilder hintBuilder = new SpannableStringBuilder(
                    new StringBuilder().append(hintTextClip).append(clipboardString).toString());
            // Span offsets follow from the concatenation. For a label of 6 characters and
            // clipboard text "hello", the label colour covers 0 to 6 and the text colour covers 6
            // to 11.
            hintBuilder.setSpan(
                    new ForegroundColorSpan(activity.getResources().getColor(R.color.hint_text_color)),
                    0, hintTextClip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (NightModeUtil.isNightModeOn()) {
                if (WindowUtil.isThemeIconMaskDisabled()) {
                    hintBuilder.setSpan(new ForegroundColorSpan(
                                    activity.getResources().getColor(R.color.hint_text_color)),
                            hintTextClip.length(), clipboardString.length() + hintTextClip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    hintBuilder.setSpan(new ForegroundColorSpan(
                                    activity.getResources().getColor(R.color.theme_blue_color)),
                            hintTextClip.length(), clipboardString.length() + hintTextClip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                hintBuilder.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(R.color.theme_blue_color)),
                        hintTextClip.length(), clipboardString.length() + hintTextClip.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The text is saved only when a hint is built. A later call with unchanged clipboard
            // content returns null until the clipboard changes.
            SpUtils.putPreference(activity,
                    "CLIPBOARD_STRING",
                    clipboardString);

            return hintBuilder;
        }
        return null;
    }

    public static TextChatBean createDetailPlayBean(String sourceText,
                                                    String sourceLanguage,
                                                    String translateResult,
                                                    String targetLanguage,
                                                    ProgressBar textPlayProgress,
                                                    ImageView textPlayIcon,
                                                    int source,
                                                    int resultPlayId) {
        // The TextChatBean constructor takes the translation before the source text, and the fifth
        // argument is fixed at 0. Unlike the variant with a speaker id, this one passes null views
        // straight into the bean.
        TextChatBean detailPlayItem = new TextChatBean(translateResult, sourceText, sourceLanguage,
                targetLanguage, 0, textPlayProgress, textPlayIcon, source, resultPlayId);
        LogUtil2.logDebug(TAG, "Detai Play Bean:" + detailPlayItem);
        return detailPlayItem;
    }

    public static TextChatBean createDetailPlayBeanWithExtra(String sourceText,
                                                             String sourceLanguage,
                                                             String translateResult,
                                                             String targetLanguage,
                                                             ProgressBar textPlayProgress,
                                                             ImageView textPlayIcon,
                                                             int source,
                                                             int resultPlayId,
                                                             String speakerId) {
        // Missing views yield null instead of a bean, so callers must check the result before
        // queuing playback.
        if(textPlayProgress == null || textPlayIcon == null) {
            return null;
        }
        TextChatBean detailPlayItem = new TextChatBean(translateResult, sourceText, sourceLanguage,
                targetLanguage, 0, textPlayProgress, textPlayIcon, source, resultPlayId, speakerId);
        LogUtil2.logDebug(TAG, "Detai Play Bean:" + detailPlayItem);
        return detailPlayItem;
    }

    /**
     * Style 0 and any value outside 0 to 3 give the classic light arrow. Style 1 gives the classic
     * night arrow, and styles 2 and 3 give the choose label in its day and night forms.
     */
    public static Drawable getIconDrawable(Context context, int style) {
        Drawable drawable;
        if (style == 0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.minelin_arrow_select_classic_light);
        } else if (style == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.minelin_arrow_select_classic_night);
        } else if (style == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.arrowtransformationlabel_choose);
        } else if (style != 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.minelin_arrow_select_classic_light);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.arrowtransformationlabel_choose_night);
        }
        return drawable;
    }

    /**
     * Returns null unless both strings are non-empty. The link is taken to be the tail of the
     * built text: with prefix "Read %s" and link "terms" the text is "Read terms", the protocol
     * colour covers 0 to 5, and the blue colour and the click span cover 5 to 10. A %s that is not
     * at the end of the prefix moves the link away from the tail, and the spans then land on other
     * characters.
     */
    public static SpannableStringBuilder buildClickableSpanText(String prefix, String linkString, ClickableSpan clickableSpan) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(linkString)) {
            final SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            if (prefix.contains("%s")) {
                spanBuilder.append(String.format(prefix, linkString));
            } else {
                spanBuilder.append(prefix);
                spanBuilder.append(linkString);
            }
            spanBuilder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.color_protocol_text)), 0,
                    spanBuilder.length() - linkString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.theme_blue_color)),
                    spanBuilder.length() - linkString.length(), spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            if (clickableSpan != null) {
                spanBuilder.setSpan(clickableSpan, spanBuilder.length() - linkString.length(),
                        spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spanBuilder;
        } else {
            return null;
        }
    }

    // Returns the modification time and path of the newest screenshot, or null if there is none or reading is not permitted
    public static Pair<Long, String> getLatestScreenshot(Context context) {
        LogUtil2.logDebug(TAG, "before getLatestPhoto");
        Pair<Long, String> lastPhoto;
        // Matches images whose BUCKET_ID equals the hashCode of the lower-cased folder path from
        // getScreenshotDir. If the DCIM folder is missing, the Pictures folder is searched
        // instead.
        String screenshotDir = getScreenshotDir();
        final String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
        final String[] selectionArgs = {String.valueOf(screenshotDir.toLowerCase(Locale.getDefault()).hashCode())};
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        // When VersionUtils.isAtLeastTiramisu() is true, READ_MEDIA_IMAGES is checked directly;
        // otherwise READ_EXTERNAL_STORAGE is checked through PermissionsHelper. Without the
        // permission the method returns null before any query runs.
        boolean isAllow = VersionUtils.isAtLeastTiramisu()
                ? ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                : PermissionsHelper.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if(!isAllow) {
            return null;
        }
        // Return results, if any
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // Rows are sorted by DATE_MODIFIED, in seconds, newest first, so the first row holds the
        // latest screenshot. Its time and file path form the returned pair.
        if (cursor.moveToFirst()) {
            final int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            final int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            lastPhoto = new Pair<>(cursor.getLong(dateColumn), cursor.getString(dataColumn));
        } else {
            lastPhoto = null;
        }
        // The cursor is closed before either return, whether or not a row was found.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (lastPhoto != null) {
            return lastPhoto;
        }
        LogUtil2.logDebug(TAG, "after getLatestPhoto 3");
        return null;
    }

    /**
     * The default drawable is created first and replaced for styles 1 to 5, so any other style, 0
     * included, keeps the default. Styles 2 and 4 give the same drawable.
     */
    public static AnimatedVectorDrawableCompat getVectorIcon(Context context, int style) {
        AnimatedVectorDrawableCompat imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_2);
        if (style == 1) {
            imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_2_whiteback);
        } else if (style == 2) {
            imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_1);
        } else if (style == 3) {
            imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_2_blackback);
        } else if (style == 4) {
            imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_1);
        } else if (style == 5) {
            imageViewDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.vector_drawable_taketranslate_grayback);
        }
        return imageViewDrawable;
    }

    /**
     * @return Path of the screenshots folder under DCIM, or the one under Pictures
     * when the DCIM folder does not exist.
     */

    public static String getScreenshotDir() {
        String dcim = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
        File dir = new File(dcim);
        if (!dir.exists()) {
            // The fallback path is returned without checking that it exists, so the result may
            // name a folder that is absent too.
            dcim = Environment.getExternalStorageDirectory().toString() + "/Pictures/Screenshots";
        }
        return dcim;
    }

    /**
     * The separator goes only between items: ["a","b","c"] with ", " gives "a, b, c". A null or
     * empty list gives "", and a null item is appended as the text "null".
     */
    public static String joinWithSeparator(List<String> source, String separator) {
        StringBuilder all = new StringBuilder();
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                if (i <= source.size() - 2) {
                    all.append(source.get(i)).append(separator);
                } else {
                    all.append(source.get(i));
                }
            }
        }
        return all.toString();
    }

    /**
     * Joins like joinWithSeparator but colours each item theme blue and leaves the separators
     * plain. For ["ab","cde"] with ", ", the first span runs from 4-2-2=0 to 4-2=2 once "ab, " is
     * appended, and the second from 7-3=4 to 7.
     */
    public static SpannableStringBuilder buildSpannedArray(String[] source, String separator){
        SpannableStringBuilder all = new SpannableStringBuilder();
        if (source != null && source.length > 0) {
            for (int i = 0; i < source.length; i++) {
                String value = source[i];
                int start = 0;
                int end = 0;
                // True for every item except the last, which is the only one appended without a
                // trailing separator.
                if (i <= source.length - 2) {
                    LogUtil2.logDebug(TAG, "value111:" + value);
                    all.append(value);
                    all.append(separator);
                    start = all.length() - value.length() -separator.length();
                    end = all.length() - separator.length();
                } else {
                    LogUtil2.logDebug(TAG, "value222:" + value);
                    all.append(value);
                    start = all.length() - value.length();
                    end = all.length();
                }
                LogUtil2.logDebug(TAG, "start:" + start + ",end:" + end);
                all.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.theme_blue_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return all;
    }

    /**
     * Uses the same offset arithmetic as buildSpannedArray, but for a List. An empty item produces
     * a zero-length span at its position.
     */
    public static SpannableStringBuilder buildSpannedList(List<String> source, String separator){
        SpannableStringBuilder all = new SpannableStringBuilder();
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                String value = source.get(i);
                int start = 0;
                int end = 0;
                if (i <= source.size() - 2) {
                    all.append(value);
                    all.append(separator);
                    start = all.length() - value.length() -separator.length();
                    end = all.length() - separator.length();
                } else {
                    all.append(value);
                    start = all.length() - value.length();
                    end = all.length();
                }
                LogUtil2.logDebug(TAG, "start:" + start + ",end:" + end);
                all.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.theme_blue_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return all;
    }

    /**
     * Items are separated by one blank line (two newlines), with none after the last: ["a","b"]
     * gives a, two newlines, then b.
     */
    public static String joinWithBlankLines(List<String> source) {
        StringBuilder all = new StringBuilder();
        if (source != null && source.size() > 0) {
            for (int i = 0; i < source.size(); i++) {
                if (i <= source.size() - 2) {
                    all.append(source.get(i) + "\n\n");
                } else {
                    all.append(source.get(i));
                }
            }
        }
        return all.toString();
    }

    /**
     * The piece count is the ceiling of length over chunkSize. Ten characters in chunks of 4 leave
     * a remainder of 2, so 10/4+1 = 3 pieces: "abcd", "efgh", "ij". An empty text gives 0 pieces
     * and an empty list, and a chunkSize of 0 throws ArithmeticException from the remainder.
     */
    public static List<String> splitIntoChunks(String text, int chunkSize) {
        int total;
        if (text.length() % chunkSize == 0) {
            total = text.length() / chunkSize;
        } else {
            total = text.length() / chunkSize + 1;
        }
        return splitByCount(text, chunkSize, total);
    }

    /**
     * Each piece is chunkSize characters, and the last one is cut short at the end of text. If
     * total asks for a piece whose start lies past the length, substringSafe throws.
     */
    public static List<String> splitByCount(String text, int chunkSize, int total) {
        //将字符串进行分割
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < total; i++) {
            // Piece i starts at i*chunkSize. Only its end is clamped, by substringSafe, so the
            // last piece may be shorter than chunkSize.
            list.add(substringSafe(text, i * chunkSize, chunkSize * (i + 1)));
        }
        return list;
    }

    /**
     * Colours at most one match of keyword, which is compiled as a case-insensitive regular
     * expression, not as literal text. Empty text or an empty keyword returns the text unstyled. A
     * keyword with regex syntax errors is caught by the outer handler, which logs it and returns
     * the unstyled builder.
     */
    public static SpannableStringBuilder highlightMatches(Context context, String text, String keyword) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return spannableString;
        }
        try {
            Pattern pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            int startIndex = 0;
            int endIndex = 0;
            // The colour starts as theme blue. On builds with fillet support and theme icons
            // enabled it can be replaced by a system palette entry, and any Throwable during that
            // lookup falls back to theme blue.
            int color = context.getColor(R.color.theme_blue_color);
            int count = 0;
            try {
                if(TranslateApplication.getInstance().hasFilletSupport) {
                    LogUtil2.logVerbose(TAG, "isSupportThemeCustom");
                    ThemeIconManagerWrapper themeIconManagerWrapper = ThemeIconManagerWrapper.getInstance();
                    if(themeIconManagerWrapper.isThemeIconEnabled()) {
                        if(CaptionUtils.isRom14()) {
                            if (TranslateApplication.getInstance().hasColorWheelSupport) {
                                LogUtil2.logVerbose(TAG, "isSupportThemeColorWheel");
                                // The palette index depends on two switches. With the icon mask
                                // disabled it is 3 by day and 0 by night; otherwise it is 2 by day
                                // and 1 by night. Without colour wheel support on that ROM, the
                                // starting colour is kept.
                                int[] systemColors = themeIconManagerWrapper.getSystemColors();
                                if (WindowUtil.isThemeIconMaskDisabled()) {
                                    color = systemColors[3];
                                    if (NightModeUtil.isNightModeOn()) {
                                        color = systemColors[0];
                                    }
                                } else {
                                    color = systemColors[2];
                                    if (NightModeUtil.isNightModeOn()) {
                                        color = systemColors[1];
                                    }
                                }
                            }
                        } else {
                            color = ContextCompat.getColor(AppTranslator.application, R.color.theme_blue_color);
                        }
                    }
                } else {
                    color = ContextCompat.getColor(AppTranslator.application, R.color.theme_blue_color);
                }
            } catch (Throwable throwable) {
                color = context.getColor(R.color.theme_blue_color);
            }
            // Every branch that sets a span also breaks, so at most one match is coloured inside
            // the loop. Only an inner match whose two neighbours are not both punctuation or a
            // space is skipped, and the search moves on. A match at index 0 that is not followed
            // by punctuation falls through to the last branch and is coloured anyway.
            while (matcher.find()) {
                startIndex = matcher.start();
                endIndex = matcher.end();
                count++;
                if (startIndex > 0 && endIndex < text.length()) {
                    LogUtil2.logDebug(TAG, "count++:" + count);
                    String startNew = String.valueOf(text.charAt(startIndex - 1));
                    String endNew = String.valueOf(text.charAt(endIndex));
                    if (isPunctuation(startNew) && isPunctuation(endNew)) {
                        LogUtil2.logDebug(TAG, "startNew:" + startNew + ",endNew:" + endNew);
                        spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                } else if (startIndex == 0 && endIndex < text.length() && isPunctuation(String.valueOf(text.charAt(endIndex)))) {
                    LogUtil2.logDebug(TAG, "start1--:" + startIndex + ",end1--:" + endIndex);
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                } else if (endIndex == text.length() && startIndex > 0 && isPunctuation(String.valueOf(text.charAt(startIndex - 1)))) {
                    LogUtil2.logDebug(TAG, "start2--:" + startIndex + ",end2--:" + endIndex);
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                } else {
                    LogUtil2.logDebug(TAG, "start3--:" + startIndex + ",end3--:" + endIndex);
                    spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
            // count is 1 when the loop stopped at the first match, whether it was coloured or
            // skipped, and no second match was found after a skip. The span is then set on that
            // range again. With text "cat" and keyword "a", the match 1 to 2 is skipped because
            // 'c' and 't' are not punctuation, yet it ends up coloured here. With two or more
            // matches and all skipped, nothing is coloured.
            if(count == 1) {
                LogUtil2.logDebug(TAG, "start4--:" + startIndex + ",end4--:" + endIndex);
                spannableString.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "e:" + e.getMessage());
        }
        return spannableString;
    }

    /**
     * Whole-string match against the ideograph range 4E00 to 9FA5. Any other character, including
     * digits, punctuation and spaces, makes it false. The pattern is compiled on every call.
     */
    private static boolean isAllChinese(String string){
        Pattern compile = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher matcher = compile.matcher(string);
        boolean result = matcher.matches();
        LogUtil2.logDebug(TAG, "isAllChinese: " + result);
        return result;
    }

    /**
     * Whole-string match of ASCII letters only; accented letters, digits and spaces make it false.
     */
    private static boolean isAllEnglish(String string){
        Pattern compile = Pattern.compile("[a-zA-Z]+");
        Matcher matcher = compile.matcher(string);
        boolean result = matcher.matches();
        LogUtil2.logDebug(TAG, "isAllEnglish: " + result);
        return result;
    }

    /**
     * Exact, case-sensitive comparison with "auto"; null gives false.
     */
    public static boolean isAutoLanguage(String currentLanguageCode) {
        return TextUtils.equals("auto", currentLanguageCode);
    }

    /**
     * Compares with the localized auto-detect label, so the result depends on the current locale's
     * string.
     */
    public static boolean isAutoDetectLabel(Context context, String detectFrom) {
        return TextUtils.equals(context.getResources().getString(R.string.auto_detect), detectFrom);
    }

    public static int getChildrenMode(Context context) {
        int isChildren = 0;
        String mode = Settings.System.getString(context.getContentResolver(),"vivo_children_mode_enable");
        LogUtil2.logDebug(TAG, "isChildren :" + mode );
        // Returns 1 only on a tablet whose system setting reads exactly "true". A missing setting
        // reads as null and gives 0, as does any other value.
        if(WindowUtil.isTabletDevice() && !TextUtils.isEmpty(mode) && TextUtils.equals("true",mode)){
            isChildren = 1;
        } else {
            isChildren = 0;
        }
        return isChildren;
    }

    //中文大于6个字，英文大于20个字母，不需要联想
    public static boolean isNeedSuggest(String fromText) {
        LogUtil2.logDebug(TAG, "isNeedGetSuggest from: " + fromText);
        if(TextUtils.isEmpty(fromText)) {
            return false;
        }
        // Only plain spaces are removed before counting, so "good morning" counts as 11 letters
        // and gives true. Tabs, digits, punctuation, or a mix of Chinese and Latin letters all
        // give false.
        fromText = fromText.replaceAll(" ", "");
        if (isAllChinese(fromText)) {
            if(fromText.length() <= 6) {
                return true;
            } else {
                return false;
            }
        } else if (isAllEnglish(fromText)) {
            if(fromText.length() <= 20) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Null or empty text counts as having special characters. Otherwise the result is true if any
     * one character from the class appears. The class covers ASCII and full-width punctuation but
     * not '%', '-', '+', '_' or the ASCII double quote.
     */
    public static boolean hasSpecialChars(String text){
        if(TextUtils.isEmpty(text)) {
            return true;
        }
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * Uses the same class as hasSpecialChars plus the ASCII double quote, and an empty string or a
     * single space also counts. highlightMatches passes one character at a time, so a space beside
     * a match counts as a boundary, while a newline or tab does not.
     */
    private static boolean isPunctuation(String text){
        if(TextUtils.isEmpty(text) || " ".equals(text)) {
            return true;
        }
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？\"]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        return m.find();
    }
}
