/*
 * Static helpers with no shared state; the private constructor blocks instantiation. They choose
 * service and regional base URLs, which debug system properties or a domain lookup can override,
 * and decide whether uploads are allowed from region, config mode and Wi-Fi. They read algorithm
 * version numbers from another package's manifest meta-data, and map tag strings and API type
 * constants to codes and names. parseTexts is the text path: splitText first cuts text at control
 * characters, then runs five pattern finders in turn. attachRemainder wraps the unmatched text
 * around each finder's matches as splittable pieces.
 */
package com.vivo.aisdk.cv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.text.TextUtils;

import com.vivo.aisdk.DomainHelper;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.bean.SegmentBean;
import com.vivo.aisdk.model.SplitBean;
import com.vivo.aisdk.support.HttpParamsUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.SystemPropertiesUtils;
import com.vivo.aisdk.support.Utils;

import java.util.ArrayList;
import java.util.List;

public class CvHelper {
    private CvHelper() {
    }


    /**
     * Picks one of three debug system properties by API type. The four OCR-family types share one
     * property, picture analysis has its own, and every other type uses the third. All three pass
     * the same "https:" plus picture-analysis host as their default value.
     */
    public static String getServiceUrl(int algorithmType) {
        switch (algorithmType) {
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS:
                return SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.debugPicUrl", "https:" + getPicAnalysisHost());
            case CvConstant.ApiType.TYPE_IR_OCR:
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND:
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND_VN2:
            case CvConstant.ApiType.TYPE_IR_FILE_OCR:
                return SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.debugOcrUrl", "https:" + getPicAnalysisHost());
            default:
                return SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.debugOtUrl", "https:" + getPicAnalysisHost());
        }
    }

    public static String getPicAnalysisHost() {
        return "//picanalysis.service.example";
    }

    public static String getAuthHost() {
        return "//picanalysis-authn.service.example";
    }

    /**
     * 获取baseUrl
     *
     * @return baseUrl
     */
    public static String getBaseUrl() {
        // A null country code skips the domain lookup and returns the built URL directly;
        // getRegionHost maps null to its default host.
        String countryISO = HttpParamsUtils.getCountryISO();
        if (countryISO == null) {
            return buildUrl(countryISO);
        }
        String baseUrl = DomainHelper.getInstance().getDomain("AISDK_jovision_key", buildUrl(countryISO), "com.vivo.aisdk");
        if (!baseUrl.startsWith("http") && !baseUrl.startsWith("https")) {
            baseUrl = "https://" + baseUrl;
        }
        LogUtils.d("urlbase", baseUrl);
        return baseUrl;
    }

    public static boolean isSpecialCode(String errorCode) {
        return "2004".equals(errorCode)
                || "3004".equals(errorCode)
                || "5003".equals(errorCode);
    }

    /**
     * Overseas builds never allow upload. Otherwise the configured mode decides: -1 blocks, 1
     * always allows, and 0 or any other value allows only while Wi-Fi is connected, because
     * default falls through to case 0.
     */
    public static boolean isUploadAllowed() {
        if (HttpParamsUtils.isOverseas()) {
            return false;
        }
        int uploadMode = ConfigManager.getInstance().getUploadMode();
        boolean allow;
        switch (uploadMode) {
            case -1:
                allow = false;
                break;
            default:
            case 0:
                allow = Utils.isWifiConnected();
                break;
            case 1:
                allow = true;
                break;
        }
        return allow;
    }

    /**
     * 返回cv算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getCvVersion(Context context) {
        // Overseas builds return 0 before any package lookup. A null context returns 1 here, while
        // the sibling version readers return 0.
        if (Utils.isOverseas()) {
            return 0;
        }
        if (context == null) {
            LogUtils.e("getCvMeta, " + "context is null, code:" + 1);
            return 1;
        }
        PackageManager packageManager = context.getPackageManager();
        // The result stays -1 when the lookup throws, for example if the package is not installed
        // or has no meta-data bundle. It becomes 0 when the bundle lacks the key, through getInt's
        // default.
        int cvAlgorithmMetaCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            cvAlgorithmMetaCode = packageInfo.applicationInfo.metaData.getInt("aiservice.cv.version", 0);
        } catch (Exception e) {
            LogUtils.e("getCvMeta exception: " + e);
        }
        LogUtils.i("getCvMeta, getCvMeta: " + cvAlgorithmMetaCode);
        return cvAlgorithmMetaCode;
    }

    /**
     * 返回matting算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getMattingVersion(Context context) {
        // Same pattern as getCvVersion, but with no overseas check: 0 for a null context, -1 if
        // the package lookup or meta-data access throws, 0 if the key is absent, and otherwise the
        // stored integer.
        if (context == null) {
            LogUtils.e("getMattingAlgorithmMeta, " + "context is null, code:" + 0);
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int matteAlgorithmMetaCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            matteAlgorithmMetaCode = packageInfo.applicationInfo.metaData.getInt("aiservice.matting.version", 0);
        } catch (Exception e) {
            LogUtils.e("getMattingAlgorithmMeta exception: " + e);
        }
        LogUtils.i("getMattingAlgorithmMeta, mattingAlgorithmMetaCode: " + matteAlgorithmMetaCode);
        return matteAlgorithmMetaCode;
    }

    /**
     * 返回vface算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getVFaceVersion(Context context) {
        // Same lookup as the other version readers, only with its own meta-data key: 0 for a null
        // context, -1 on any exception, 0 when the key is missing.
        if (context == null) {
            LogUtils.e("getVFaceAlgorithmMeta, " + "context is null, code:" + 0);
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int vfaceAlgorithmMetaCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            vfaceAlgorithmMetaCode = packageInfo.applicationInfo.metaData.getInt("aiservice.vface.version", 0);
        } catch (Exception e) {
            LogUtils.e("getVFaceAlgorithmMeta exception: " + e);
        }
        LogUtils.i("getVFaceAlgorithmMeta, vfaceAlgorithmMetaCode: " + vfaceAlgorithmMetaCode);
        return vfaceAlgorithmMetaCode;
    }

    /**
     * 返回imgcaption算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getImgCaptionVersion(Context context) {
        // Same lookup as the other version readers, only with its own meta-data key: 0 for a null
        // context, -1 on any exception, 0 when the key is missing.
        if (context == null) {
            LogUtils.e("checkImgCaptionAlgorithmMeta, " + "context is null, code:" + 0);
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int imgCaptionAlgorithmMetaCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            imgCaptionAlgorithmMetaCode = packageInfo.applicationInfo.metaData.getInt("aiservice.imgcaption.version", 0);
        } catch (Exception e) {
            LogUtils.e("checkImgCaptionAlgorithmMeta exception: " + e);
        }
        LogUtils.i("checkImgCaptionAlgorithmMeta, checkImgCaptionAlgorithmMeta: " + imgCaptionAlgorithmMetaCode);
        return imgCaptionAlgorithmMetaCode;
    }

    /**
     * 返回vsr算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getVsrVersion(Context context) {
        // Same lookup as the other version readers, only with its own meta-data key: 0 for a null
        // context, -1 on any exception, 0 when the key is missing.
        if (context == null) {
            LogUtils.e("getVsrAlgorithmMeta, " + "context is null, code:" + 0);
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int vsrAlgorithmMetaCode = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            vsrAlgorithmMetaCode = packageInfo.applicationInfo.metaData.getInt("aiservice.vsr.version", 0);
        } catch (Exception e) {
            LogUtils.e("getVsrAlgorithmMeta exception: " + e);
        }
        LogUtils.i("getVsrAlgorithmMeta, vsrAlgorithmMetaCode: " + vsrAlgorithmMetaCode);
        return vsrAlgorithmMetaCode;
    }

    /**
     * 返回算法版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getAlgorithmInfoVersion(Context context) {
        // Same lookup as the other version readers, except the key is held in a local variable. It
        // returns 0 for a null context, -1 on any exception, and 0 when the key is missing.
        if (context == null) {
            LogUtils.e("getAlgorithmInfoMeta, " + "context is null, code:" + 0);
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int algorithmInfoMetaCode = -1;
        String aiserviceVersionKey = "aiservice_algorithm_info_version";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.vivo.aiservice", PackageManager.GET_META_DATA);
            algorithmInfoMetaCode = packageInfo.applicationInfo.metaData.getInt(aiserviceVersionKey, 0);
        } catch (Exception e) {
            LogUtils.e("getAlgorithmInfoMeta exception: " + e);
        }
        LogUtils.i("getAlgorithmInfoMeta, algorithmInfoMetaCode: " + algorithmInfoMetaCode);
        return algorithmInfoMetaCode;
    }

    public static String buildUrl(String countryISO) {
        return "https:" + getRegionHost(countryISO);
    }

    /**
     * Matching is exact and case-sensitive, so "ru" falls to the default. Null and every unlisted
     * code share the same default host, and "IN", "NP" and "PK" share one host.
     */
    public static String getRegionHost(String countryISO) {
        String domain;
        if (countryISO == null) {
            domain = "//asia-cv.service.example";
        } else {
            switch (countryISO) {
                case "KZ":
                    domain = "//kz-cv.service.example";
                    break;
                case "RU":
                    domain = "//ru-cv.service.example";
                    break;
                case "IN":
                case "NP":
                case "PK":
                    domain = "//in-cv.service.example";
                    break;
                default:
                    domain = "//asia-cv.service.example";
                    break;
            }
        }
        return domain;
    }

    public static int getCategoryType(String tag) {
        int type;
        // A switch on a null String would throw NullPointerException, so null is turned into "".
        // That empty string matches no case and yields 0, the same as any unknown tag.
        tag = tag == null ? "" : tag;
        switch (tag) {
            case "\u4eba\u50cf":
                type = 7;
                break;
            case "\u5176\u5b83":
                type = 13;
                break;
            case "\u52a8\u7269":
                type = 1;
                break;
            case "\u5546\u6807":
                type = 3;
                break;
            case "\u5c01\u9762":
                type = 15;
                break;
            case "\u6587\u6863":
                type = 8;
                break;
            case "\u690d\u7269":
                type = 12;
                break;
            case "\u6c7d\u8f66":
                type = 4;
                break;
            case "\u7f8e\u98df":
                type = 5;
                break;
            case "\u82b1\u5349":
                type = 6;
                break;
            case "\u9152\u6807":
                type = 9;
                break;
            case "\u98ce\u666f":
                type = 14;
                break;
            case "\u4eea\u8868\u76d8":
                type = 16;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * get algorithm name
     *
     * @param type algorithm type
     * @return algorithm name
     */
    public static String getAlgorithmName(int type) {
        // Each listed API type constant maps to one fixed name. Any other value, including an
        // unlisted constant, gives "unknown".
        String algorithmName;
        switch (type) {
            case CvConstant.ApiType.TYPE_IR_LOAD_CONFIG:
                algorithmName = "loadConfigs";
                break;
            case CvConstant.ApiType.TYPE_OS_IR_GOODS:
                algorithmName = "osPicAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR:
                algorithmName = "ocr";
                break;
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS:
                algorithmName = "picAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_MDL:
                algorithmName = "mdl";
                break;
            case CvConstant.ApiType.TYPE_IR_QUESTION:
                algorithmName = "questionAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND:
                algorithmName = "ocrRecommend";
                break;
            case CvConstant.ApiType.TYPE_IR_VIEW_ITEM_DETAILS:
                algorithmName = "viewItemDetails";
                break;
            case CvConstant.ApiType.TYPE_IR_VIEW_SEARCH_LIST:
                algorithmName = "viewSearchList";
                break;
            case CvConstant.ApiType.TYPE_IR_LOAD_MDL:
                algorithmName = "loadMdl";
                break;
            case CvConstant.ApiType.TYPE_IR_CLEAR_MDL:
                algorithmName = "clearMdl";
                break;
            case CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY:
                algorithmName = "imageClassify";
                break;
            case CvConstant.ApiType.TYPE_IR_IS_DOCUMENT:
                algorithmName = "isDocument";
                break;
            case CvConstant.ApiType.TYPE_IR_SERIAL_ICPA:
                algorithmName = "imageClassifyPicAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_GET_AD_RES:
                algorithmName = "getAdRes";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND_VN2:
                algorithmName = "ocrRecommendV2";
                break;
            case CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS:
                algorithmName = "iotAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_CA:
                algorithmName = "contactsAnalysis";
                break;
            case CvConstant.ApiType.TYPE_IR_QUESTION_CAL:
                algorithmName = "questionCal";
                break;
            case CvConstant.ApiType.TYPE_IR_GET_RES:
                algorithmName = "getRes";
                break;
            case CvConstant.ApiType.TYPE_IR_WORD2FILE:
                algorithmName = "word2File";
                break;
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE:
                algorithmName = "transform2File";
                break;
            case CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2:
                algorithmName = "transform2FileV2";
                break;
            case CvConstant.ApiType.TYPE_IR_DOC_DETECT:
                algorithmName = "docDetect";
                break;
            case CvConstant.ApiType.TYPE_IR_DOC_RECTIFY:
                algorithmName = "docRectify";
                break;
            case CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY:
                algorithmName = "docDetectAndRectify";
                break;
            case CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY:
                algorithmName = "multiMdlAndClassify";
                break;
            case CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM:
                algorithmName = "loadAlgorithm";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_DETECT:
                algorithmName = "ocrDetect";
                break;
            case CvConstant.ApiType.TYPE_IR_OCR_RECTIFY:
                algorithmName = "ocrRectify";
                break;
            case CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY:
                algorithmName = "qrCodeRectify";
                break;
            case CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO:
                algorithmName = "queryAlgorithm";
                break;
            case CvConstant.ApiType.TYPE_IR_VISION_DETECT_SYNC:
                algorithmName = "visionDetectSync";
                break;
            case CvConstant.ApiType.TYPE_IR_IPC_MOSAIC:
                algorithmName = "offlineMosaic";
                break;
            case CvConstant.ApiType.TYPE_IR_VFACE_DETECT:
                algorithmName = "vfaceDetect";
                break;
            default:
                algorithmName = "unknown";
                break;
        }
        return algorithmName;
    }

    /**
     * 空文本过滤
     *
     * @param texts texts
     */
    public static List<SegmentBean> filterValidTexts(List<SegmentBean> texts) {
        // Null or empty input comes back as the same object; otherwise a new list is returned in
        // the original order. Null beans are dropped, and so are beans whose text is empty once
        // invisible characters are removed. Beans that StringUtils.isControlCharacter flags are
        // dropped too. Each bean that gets past the first two checks has its text rewritten in
        // place, even if the control-character check then drops it.
        if (texts == null || texts.isEmpty()) {
            return texts;
        }
        List<SegmentBean> temp = new ArrayList<>(texts.size());
        for (SegmentBean bean : texts) {
            if (bean == null) {
                continue;
            }
            String text = bean.getText();
            text = StringUtils.removeInvisibleChar(text);
            if ("".equals(text)) {
                continue;
            }
            bean.setText(text);
            String fullText = bean.getText();
            if (StringUtils.isControlCharacter(fullText)) {
                continue;
            }
            temp.add(bean);
        }
        return temp;
    }
    public static List<SegmentBean> parseTexts(String fullText) {
        // Blank or null text returns null. So does text whose control-character split gives
        // nothing, because segmentBeans is only built when splitBeans is non-empty.
        if (fullText == null || TextUtils.isEmpty(fullText.trim())) {
            return null;
        }
        List<SegmentBean> segmentBeans = null;
        List<SplitBean> splitBeans = splitText(fullText, -1);
        if (splitBeans != null && splitBeans.size() != 0) {
            // Five refinement passes run in order: email, URL, number, punctuation, letter. In
            // each pass, every type-0 (still splittable) piece is replaced in place by the
            // finder's split of it. Pieces the finder did not match come back as type 0, so later
            // passes can split them again.
            for (int splitType = 1; splitType <= 5; splitType++) {
                int count = 0;
                // The loop walks a copy because it removes and inserts in splitBeans while
                // iterating. count tracks the index in splitBeans where the current piece's
                // replacement goes. Example: with pieces [A(type 0), B(type 2)], if A splits into
                // three, they go in at index 0 and count reaches 3. B then just moves count to 4.
                List<SplitBean> temp = new ArrayList<>(splitBeans);
                for (SplitBean splitBean : temp) {
                    if (splitBean.getType() == 0) {
                        List<SplitBean> label = splitText(splitBean.getText(), splitType);

                        // If the piece's text is blank, splitText returns null and the piece is
                        // removed without replacement, so blank pieces drop out here.
                        splitBeans.remove(splitBean);
                        if (label != null) {
                            splitBeans.addAll(count, label);
                            count += label.size();
                        }
                    } else {
                        count++;
                    }
                }
            }
            segmentBeans = new ArrayList<>();
            for (SplitBean splitBean : splitBeans) {
                SegmentBean segmentBean = new SegmentBean(splitBean.getText());
                // Pieces a finder matched, and any non-zero type from the control-character split,
                // are marked as not further segmentable. Plain type-0 remainder stays segmentable.
                if (splitBean.getType() != 0) {
                    segmentBean.setCanSegment(false);
                }
                segmentBeans.add(segmentBean);
            }
        }
        return segmentBeans;
    }

    /**
     * Type -1 returns StringUtils.splitByController's result as it is, with no remainder filling.
     * Types 1 to 5 pick a finder. Any other type finds nothing and so returns the whole text as
     * one type-0 piece. Blank text returns null.
     */
    private static List<SplitBean> splitText(String text, int splitType) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        List<SplitBean> splits = null;
        switch (splitType) {
            case -1:
                // split by control characters only, without filling the gaps
                return StringUtils.splitByController(text);
            case 1:
                splits = StringUtils.findEmail(text);
                break;
            case 2:
                splits = StringUtils.findUrl(text);
                break;
            case 3:
                splits = StringUtils.findNumber(text);
                break;
            case 4:
                splits = StringUtils.findPunctuation(text);
                break;
            case 5:
                splits = StringUtils.findLetter(text);
                break;
            default:
                break;
        }
        // With matches, the gaps between them are filled by attachRemainder. Without them, the
        // whole text becomes one type-0 piece, which keeps it in the list for the next pass.
        if (splits != null && splits.size() != 0) {
            splits = attachRemainder(text, splits);
        } else {
            splits = new ArrayList<>();
            splits.add(new SplitBean(text, 0, text.length(), 0));
        }
        return splits;
    }

    private static List<SplitBean> attachRemainder(String fullText, List<SplitBean> splits) {
        if (fullText == null || TextUtils.isEmpty(fullText.trim())) {
            return null;
        }
        List<SplitBean> allSplit = new ArrayList<>();
        int lastEnd = 0;
        int i = 0;
        if (splits != null && splits.size() != 0) {
            for (SplitBean splitBean : splits) {
                i++;
                if (splitBean.getStart() != 0) {
                    // A gap piece is added only when the match does not start at offset 0. Its
                    // text runs from the previous match's end, though its recorded start is always
                    // 0.
                    String prepara = fullText.substring(lastEnd, splitBean.getStart());
                    allSplit.add(new SplitBean(prepara, 0, splitBean.getStart(), 0));
                }
                allSplit.add(splitBean);
                // After the last match, any text left up to the end of fullText becomes a trailing
                // type-0 piece.
                if (i == splits.size()) {
                    if (splitBean.getEnd() != fullText.length()) {
                        String last = fullText.substring(splitBean.getEnd());
                        allSplit.add(new SplitBean(last, splitBean.getEnd(), fullText.length(), 0));
                    }
                }
                lastEnd = splitBean.getEnd();
            }
        } else {
            allSplit.add(new SplitBean(fullText, 0, fullText.length(), 0));
        }

        return allSplit;
    }

    /**
     * Expects "left,top,right,bottom" as four comma-separated floats, for example
     * "0.1,0.2,0.5,0.6". Empty input, a count other than four, or a value Float.valueOf cannot
     * parse all give the unit rectangle (0,0,1,1).
     */
    public static RectF parseRectf(String location) {
        if (TextUtils.isEmpty(location)) {
            return new RectF(0, 0, 1, 1);
        }
        try {
            String[] positions = location.split(",");
            if (positions.length == 4) {
                RectF rect = new RectF();

                rect.left = Float.valueOf(positions[0]);
                rect.top = Float.valueOf(positions[1]);
                rect.right = Float.valueOf(positions[2]);
                rect.bottom = Float.valueOf(positions[3]);

                return rect;
            }
        } catch (Exception e) {
            LogUtils.e("parse2Rectf error " + e.getMessage());
        }


        return new RectF(0, 0, 1, 1);
    }

    /**
     * Produces "_v" followed by the current epoch milliseconds, so each call made in a different
     * millisecond gets a different suffix.
     */
    public static String buildVersionSuffix(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_v");
        stringBuilder.append(System.currentTimeMillis());
        return stringBuilder.toString();
    }

    /**
     * The default is "https:" plus the auth host, and a debug system property can replace the
     * whole URL.
     */
    public static String getCloudVerityUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https:");
        stringBuilder.append(getAuthHost());
        return SystemPropertiesUtils.getSystemProperty("persist.aisdk.ir.cloudVerity.debugUrl", stringBuilder.toString());
    }


}
