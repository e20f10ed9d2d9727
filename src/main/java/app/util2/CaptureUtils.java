/*
 * Helpers for a screen-capture translation overlay. They read a saved capture from the cache
 * directory and crop it, send a bitmap to ImageTranslateManager and join the returned text, and
 * build a highlighted clickable prompt. Others copy to the clipboard, query the display, check for
 * a package, make random digit strings and set a window flag by reflection. The methods share no
 * state besides the log tag; createBitmap reads the file at the path getBitmapSavePath builds.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.camerascan.translate.info.ImgWordInfo;
import com.vivo.camerascan.translate.info.TranslateResult;
import com.vivo.translator.common.utils.ScreenUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import app.AppTranslator;
import app.translate2.ImageTranslateManager;
import app.util.FileUtils2;
import app.util.LogUtil2;
import app.util.ReflectUtils2;
import app.util.ResourceUtils2;
import com.vivo.translator.R;

public class CaptureUtils {
    private static final String TAG;

    public static void searchText(String text) {
        // Hands the text to the image translation manager's cancelTranslate; no search is
        // performed here.
        ImageTranslateManager.getInstance().cancelTranslate(text);
    }

    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the copy is silently skipped.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static Bitmap createBitmap(Context context, boolean isLandscape) {
        // Any failure returns null instead of throwing: decodeFile yields null for a missing or
        // unreadable file, which then fails at getWidth, and a crop height above the image height
        // makes Bitmap.createBitmap throw.
        try {
            Bitmap orginalBitmap = BitmapFactory.decodeFile(getBitmapSavePath(context));
            LogUtil2.logDebug(TAG, "createBitmap:" + orginalBitmap);
            // The crop keeps the full width and only the top rows, down to the available height
            // ScreenUtils reports for the given orientation; a 1080x2400 capture with an available
            // height of 2280 becomes 1080x2280.
            int statusBarHeight = ScreenUtils.getAvailableHeight(context, isLandscape);
            Bitmap bitmap = Bitmap.createBitmap(orginalBitmap, 0, 0, orginalBitmap.getWidth(), statusBarHeight);
            LogUtil2.logDebug(TAG, "mOriginalBitmap Height:" + bitmap.getHeight());
            LogUtil2.logDebug(TAG, "mOriginalBitmap Width:" + bitmap.getWidth());
            return bitmap;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "createBitmap error:" + e.getMessage());
            return null;
        }
    }

    public static String getBitmapSavePath(Context context) {
        String dir = FileUtils2.getAppCacheDir2("globaltranslate");
        // When the app cache directory is unavailable, the path falls back to a folder under the
        // system data directory.
        if (TextUtils.isEmpty(dir)) {
            LogUtil2.logError(TAG, "cacheFile is null!");
            dir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "globaltranslate";
        }
        // The file name is fixed, so every call yields the same path.
        String filePath = dir + File.separator + "catcher.jpg";
        LogUtil2.logDebug(TAG, "bitmapSavePath:" + filePath);
        return filePath;
    }

    /**
     * Returns null when either string is null or empty. If originalStr holds %s the highlight is
     * formatted into it, otherwise it is appended. The last highlightStr.length() characters get
     * the theme color and the click span, and everything before them is white; "Tap %s" with
     * "here" gives "Tap here", white from 0 to 4, themed and clickable from 4 to 8.
     */
    public static SpannableStringBuilder buildHighlightedText(String originalStr, String highlightStr, ClickableSpan clickableSpan) {
        SpannableStringBuilder ssb = null;
        if (!TextUtils.isEmpty(originalStr) && !TextUtils.isEmpty(highlightStr)) {
            ssb = new SpannableStringBuilder();
            if (originalStr.contains("%s")) {
                ssb.append(String.format(originalStr, new Object[]{highlightStr}));
            } else {
                ssb.append(originalStr);
                ssb.append(highlightStr);
            }
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.white)), 0, ssb.length() - highlightStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ResourceUtils2.getColorById(R.color.vivo_theme_custom_primary_color)), ssb.length() - highlightStr.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan, ssb.length() - highlightStr.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static int getFocusedDisplayId(Context context) {
        // 0 stays as the result whenever the reflective call throws.
        int displayId = 0;
        try {
            displayId = ((Integer) ReflectUtils2.invokeWithArgs(context.getSystemService("multidisplay"), "getFocusedDisplayId", null)).intValue();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getFocusedDisplayId Exception : " + e.getMessage());
        }
        LogUtil2.logDebug(TAG, "Current displayId = " + displayId);
        return displayId;
    }

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        // Real metrics give the full display size, without subtracting system decoration such as
        // navigation bars.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static String generateRandomDigits(int digitCount) {
        // Each digit is drawn independently from 0 to 9, so leading zeros are kept; a count of 3
        // might give "047", and a count of 0 or less gives an empty string.
        Random random = new Random();
        String numbers = "";
        for (int i = 0; i < digitCount; i++) {
            numbers = numbers + String.valueOf(random.nextInt(10));
        }
        return numbers;
    }

    public static String extractTranslatedText(ImgWordInfo imgWordInfo) {
        LogUtil2.logDebug(TAG, "imgWordInfo = " + imgWordInfo);
        // A null info or an empty result list returns null, while a list whose entries are all
        // null or empty returns an empty string.
        if (imgWordInfo == null || imgWordInfo.getResult().isEmpty()) {
            return null;
        }
        StringBuilder transText = new StringBuilder();
        List<TranslateResult> translateResults = imgWordInfo.getResult();
        LogUtil2.logDebug(TAG, "getTransText getFrom = " + imgWordInfo.getFrom());
        LogUtil2.logDebug(TAG, "getTransText getTo = " + imgWordInfo.getTo());
        for (int i = 0; i < translateResults.size(); i++) {
            String dishTrans;
            TranslateResult translateResult = translateResults.get(i);
            if (translateResult != null) {
                // For each entry the clean dish translation wins when not empty, otherwise the
                // plain translated content is used; pieces are joined without a separator, so
                // "Soup" and "Rice" become "SoupRice".
                if (TextUtils.isEmpty(translateResult.getClean_dish_tran())) {
                    dishTrans = translateResult.getTrans_content();
                } else {
                    dishTrans = translateResult.getClean_dish_tran();
                }
                if (!TextUtils.isEmpty(dishTrans)) {
                    transText.append(dishTrans);
                }
            }
        }
        return transText.toString();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Only the lookup's outcome matters; a NameNotFoundException means the package is
            // absent.
            AppTranslator.application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void translateImage(String requestTag, String fromLang, String toLang, Bitmap bitmap, ImageTranslateManager.ImageResultCallback callBack) {
        ImageTranslateManager manager = ImageTranslateManager.getInstance();
        LogUtil2.logInfo(TAG, "mLaungage: fromLanCode = " + fromLang + " ;toLanCode = " + toLang);
        // The bitmap goes out with the fixed extra arguments 0, "translateOcr" and
        // "globalTranslator", and the callback receives the result.
        manager.translateImage(bitmap, fromLang, toLang, callBack, 0, "translateOcr", requestTag, "globalTranslator");
    }

    public static void setTrustedOverlayFlag(WindowManager.LayoutParams lp) {
        // Applies only from API level 31 on and only to a non-null params object; a missing method
        // or failed call is logged and the params are left as they were.
        if (lp != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                Method method = lp.getClass().getMethod("setTrustedOverlay", new Class[0]);
                method.invoke(lp, new Object[0]);
            } catch (Exception e) {
                LogUtil2.logException(TAG, "error is ", e);
            }
        }
    }

    static {
        TAG = "i";
    }
}
