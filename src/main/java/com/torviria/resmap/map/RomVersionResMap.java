/*
 * Maps a resource id to a sibling resource whose name has the same prefix but a ROM-version suffix
 * (such as _rom16_0, _vos6_0, or .Rom15_0 for styles) nearer the running version. getMapId splits
 * the entry name into prefix and suffix and compares the suffix with this instance's target
 * suffix. getTarget then walks the adjacent ids up or down while their names keep that prefix.
 * Results are cached per instance: targetResMap holds found mappings, and noTargetResMap holds ids
 * that map to themselves, which loadIsolateResourceXml can also seed. The suffix patterns are
 * static, so setDemesticPattern changes them for all instances.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.SparseIntArray;

import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RomVersionResMap implements MapInterface {
    private static final String TAG = "vresmap_6.0.0.4";
    /**
     * Version this instance resolves against; on VOS the constructor clamps it to 7.0.
     */
    private float sRomVersion;
    /**
     * Built from the version, e.g. 15.0 gives _rom15_0 here and .Rom15_0 for styles; findBigger
     * compares found suffixes against these as plain strings.
     */
    private String targetSuffix;
    private String styleTargetSuffix;
    private static String sPackageName;
    /**
     * Matches a versioned suffix at the end of a name: two digits after _rom, or one digit after
     * _vos on VOS, with an optional _digit minor part.
     */
    private static String romPatternStr = ReflectUtils2.isVos() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
    private static Pattern romPattern = Pattern.compile(romPatternStr);
    /**
     * Always the _rom form; on VOS outside domestic mode it is tried as a second chance after
     * romPattern fails.
     */
    private static String romPatternDemesticStr = "_rom\\d{2}(_\\d)?$";
    private static Pattern romPatternDemestic = Pattern.compile(romPatternDemesticStr);
    /**
     * Style names contain a dot, so their suffixes use .Rom or .Vos instead of the underscore
     * forms.
     */
    private static String styleRomPatternStr = ReflectUtils2.isVos() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
    private static Pattern styleRomPattern = Pattern.compile(styleRomPatternStr);
    private static String stylePatternDemesticStr = "\\.Rom\\d{2}(_\\d)?$";
    private static Pattern stylePatternDemestic = Pattern.compile(stylePatternDemesticStr);

    /**
     * When true, the static patterns use the _rom forms even on VOS, and the second-chance
     * domestic match is skipped.
     */
    private boolean mIsDemesticPattern = false;

    /**
     * Maps resId to its resolved id; SparseIntArray returns 0 for absent keys, which getMapId
     * reads as not yet resolved.
     */
    private final SparseIntArray targetResMap = new SparseIntArray();
    /**
     * Ids known to map to themselves, including ids opted out through loadIsolateResourceXml.
     */
    private final Set<Integer> noTargetResMap = new HashSet<>();
    /**
     * XML ids already parsed, so each list is read once even if parsing failed.
     */
    private final Set<Integer> noTargetXmlMap = new HashSet<>();
    /**
     * Instance built from the merged ROM version by get(Context).
     */
    private static volatile RomVersionResMap INSTANCE_MERGED = null;


    /**
     * Instance built from the default ROM version by getRealVer(), which does not set
     * sPackageName.
     */
    private static volatile RomVersionResMap INSTANCE = null;

    /**
     * Uses double-checked locking on the class with a volatile field; only the first caller's
     * context sets sPackageName and the version, and later contexts are ignored.
     */
    public static RomVersionResMap get(Context context) {
        if (INSTANCE_MERGED == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE_MERGED == null) {
                    sPackageName = context.getPackageName();
                    RomVersionResMap instance = new RomVersionResMap(RomVersionUtils.getMergedRomVersion(context));
                    INSTANCE_MERGED = instance;
                }

            }
        }
        return INSTANCE_MERGED;
    }


    public static RomVersionResMap getRealVer() {
        if (INSTANCE == null) {
            synchronized (RomVersionResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RomVersionResMap(RomVersionUtils.getDefaultRomVersion());
                }
            }
        }
        return INSTANCE;
    }

    public RomVersionResMap(float romVersion) {
        // These fields belong to this instance, so each instance compares against its own version
        // and suffixes.
        sRomVersion = romVersion;
        //vos下版本最高取7.0，其他情况直接使用romversion
        if (ReflectUtils2.isVos()) {
            // A larger value would give a two-digit _vos suffix such as _vos10_0, which the
            // one-digit _vos pattern can never match.
            if (sRomVersion > 7.0) {
                sRomVersion = 7.0f;
            }
        }
        // String.valueOf on a float includes a decimal point, so 15.0f gives "15.0" and the suffix
        // becomes _rom15_0, which fits the optional minor group.
        String romVer = String.valueOf(sRomVersion);
        targetSuffix = (ReflectUtils2.isVos() ? "_vos" : "_rom") + romVer.replace('.', '_');
        styleTargetSuffix = (ReflectUtils2.isVos() ? ".Vos" : ".Rom") + romVer.replace('.', '_');

        TorviRiaLog.logInfo(TAG, "RomVersionResMap<>(), romVer:" + targetSuffix);
    }

    /**
     * Assumes variants of one prefix sit at adjacent ids in suffix order. With target _rom15_0 and
     * resId named x_rom13_0, the scan goes up: x_rom14_0 compares bigger and is kept, and
     * x_rom16_0 compares smaller, which stops the scan with x_rom14_0. Starting from x_rom16_0,
     * the scan goes down and stops at x_rom14_0, which it takes.
     */
    private int getTarget(Resources resources, int resId, String prefix, Boolean findBigger, boolean isStyle) {
        // A candidate must end with the same prefix followed by a version suffix, or the scan
        // stops.
        Pattern pattern = Pattern.compile(prefix + (isStyle ? styleRomPatternStr : romPatternStr));
        // 国内rom后缀的匹配规则
        Pattern patternDemestic = Pattern.compile(prefix + (isStyle ? stylePatternDemesticStr : romPatternDemesticStr));

        int result = resId;
        Matcher matcher1;
        int offset = 0;
        while (true) {
            if (findBigger) {
                offset++;
            } else {
                offset--;
            }
            int candidate = resId + offset;
            final String current;
            try {
                // Throws NotFoundException for an id past the defined entries, which ends the
                // scan.
                current = resources.getResourceEntryName(candidate);
            } catch (Resources.NotFoundException e) {
                break;
            }

            if (!pattern.matcher(current).find()) {
                // vos且非国内模式下，再尝试匹配国内rom后缀
                if (!(ReflectUtils2.isVos() && !mIsDemesticPattern && patternDemestic.matcher(current).find())) {
                    break;
                }
            }
            // Reuses the suffix-only patterns so that only the version part is compared.
            Pattern targetPattern = isStyle ? styleRomPattern : romPattern;
            Pattern targetPatternDemestic = isStyle ? stylePatternDemestic : romPatternDemestic;

            matcher1 = targetPattern.matcher(current);
            if (!matcher1.find()) {
                //vos且非国内模式下需要额外匹配国内rom后缀
                if (ReflectUtils2.isVos() && !mIsDemesticPattern) {
                    matcher1 = targetPatternDemestic.matcher(current);
                    if (!matcher1.find()) {
                        break;
                    }
                } else {
                    break;
                }
            }
            // A null result means the candidate's suffix equals the target.
            Boolean bigger = findBigger(matcher1.group(), isStyle);

            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logInfo(TAG, "getTarget(), bigger:" + bigger + ", findBigger:" + findBigger + "  current:" + current);
            }
            /*与目标相等，记录结果并结束*/
            if (bigger == null) {
                result = candidate;
                break;
            }
            /*bigger相同，记录结果并继续寻找*/
            if (bigger.equals(findBigger)) {
                result = candidate;
            } else {
                // Going up and already past the target: keep the previous result, which is resId
                // itself if the first neighbour already overshoots.
                if (findBigger) {
                    break;
                } else {
                    /*向前寻找时已小于目标，记录结果并结束*/
                    result = candidate;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the target sorts after the group, false when before, and null when equal.
     * The comparison is by characters, not numbers: "_rom15_0" against "_rom16_0" is negative, so
     * false, and "_vos7_0" against any _rom suffix is positive because 'v' follows 'r'.
     */
    private Boolean findBigger(String group, boolean isStyle) {
        String target = isStyle ? styleTargetSuffix : targetSuffix;
        int result = target.compareTo(group);
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logInfo(TAG, "findBigger(), currentSuffix:" + group + ", targetSuffix:" + target + "  compare:" + result);
        }
        if (result > 0) {
            return true;
        } else if (result == 0) {
            return null;
        }
        return false;
    }

    /**
     * Returns the mapped id or resId itself, caching either outcome so that later calls return
     * without scanning.
     */
    @Override
    public int getMapId(Resources resources, int resId) {
        if (TorviRiaLog.debugEnabled) {
            String resName = "";
            try {
                resName = resources.getResourceName(resId);
                TorviRiaLog.logDebug(TAG, resId + "resName=" + resName + ",resId=" + Integer.toHexString(resId) + ",mIsDemesticPattern=" + mIsDemesticPattern);
            } catch (Exception e) {
                TorviRiaLog.logDebug(TAG, "resName error=" + Integer.toHexString(resId));
            }
        }
        /*非vos且romversion小于10直接返回*/
        if (sRomVersion < 10.0f && !ReflectUtils2.isVos()) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug(TAG, "sRomVersion=" + sRomVersion);
            }
            return resId;
        }


        /*合法性判断*/
        if (!ParserUtil.isValidResId(resId)) {
            return resId;
        }
        /*已经判断过不存在更高级别映射*/
        if (noTargetResMap.contains(resId)) {
            return resId;
        }
        /*已经存在bigger结果*/
        int target = targetResMap.get(resId);
        if (target != 0) {
            return target;
        }
        /*找出romxx并获取前缀部分*/
        String resName = resources.getResourceEntryName(resId);
        boolean isStyle = resName.contains(".");
        Pattern pattern = isStyle ? styleRomPattern : romPattern;
        Matcher matcher = pattern.matcher(resName);
        if (!matcher.find()) {
            //vos且非国内模式下需要再匹配国内rom后缀
            if (!ReflectUtils2.isVos() || mIsDemesticPattern) {
                noTargetResMap.add(resId);
                TorviRiaLog.logDebug(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle + ", no match.");
                return resId;
            } else {
                matcher = isStyle ? stylePatternDemestic.matcher(resName) : romPatternDemestic.matcher(resName);
                if (!matcher.find()) {
                    noTargetResMap.add(resId);
                    TorviRiaLog.logDebug(TAG, "getMapId(), resName:" + resName + ", isStyle:" + isStyle + ", no match.");
                    return resId;
                }
            }
        }
        String group = matcher.group();//romxx
        // Example: torviria_g6_color_rom16_0 minus _rom16_0 gives the prefix torviria_g6_color.
        String prefix = resName.replace(group, "");//资源名称去掉romxx部分

        // For target _rom15_0 and group _rom16_0 this is false, so the scan runs downward.
        Boolean findBigger = findBigger(group, isStyle);//true:目标更大，false:目标更小，null:相等
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "getMapId(), resName:" + resName + ", findBigger:" + findBigger);
        }
        // The resource already carries the running version's suffix.
        if (findBigger == null) {
            noTargetResMap.add(resId);
            return resId;
        }
        /*向前或向后寻找直到未匹配romxx*/
        target = getTarget(resources, resId, prefix, findBigger, isStyle);

        if (target == resId) {
            noTargetResMap.add(resId);
        } else {
            // Keeps the mapping only when the found id has the same resource type name; otherwise
            // it falls back to resId and caches it as unmapped.
            if (Objects.equals(resources.getResourceTypeName(resId), resources.getResourceTypeName(target))) {
                targetResMap.put(resId, target);
            } else {
                target = resId;
                noTargetResMap.add(resId);
            }
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug(TAG, "getMapId(), resName:" + resName + ", target:" + resources.getResourceEntryName(target) + ",  find?:" + (target != resId));
        }
        return target;
    }

    /**
     * 加载独有资源xml
     */
    @Override
    public void loadIsolateResourceXml(Resources resources, int xml) {
        if (noTargetXmlMap.contains(xml)) {
            TorviRiaLog.logDebug(TAG, "has load IsolateResourceXml");
            return;
        }
        XmlResourceParser parse = resources.getXml(xml);
        //开始解析xml
        int eventType = 0;
        try {
            while ((eventType = parse.next()) != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String tagname = parse.getName();
                    if ("item".equals(tagname)) {
                        String name = null;
                        String type = null;
                        String resMap = null;
                        // name, type and resMap are read in any attribute order. Any resMap value
                        // other than "true" (case-insensitive) opts the item out of mapping.
                        for (int i = 0; i < parse.getAttributeCount(); i++) {
                            if ("name".equals(parse.getAttributeName(i))) {
                                name = parse.getAttributeValue(i);
                            } else if ("type".equals(parse.getAttributeName(i))) {
                                type = parse.getAttributeValue(i);
                            }
                            if ("resMap".equals(parse.getAttributeName(i))) {
                                resMap = parse.getAttributeValue(i);
                            }
                        }
                        // Items without a resMap attribute are left to normal mapping.
                        if (resMap != null && !Boolean.parseBoolean(resMap)) {
                            noTargetResMap.add(resources.getIdentifier(name, type, sPackageName));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are logged only in debug mode; entries cached before the error stay
            // cached.
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logErrorException(TAG, "Error parsing ResourceXml:", e);
            }
        } finally {
            // Marked as loaded even after an error, and the parser is closed in every case.
            noTargetXmlMap.add(xml);
            parse.close();
        }
    }

    /**
     * Rebuilds the patterns only when the mode changes; because they are static, the new mode
     * applies to every instance, not just this one.
     */
    @Override
    public void setDemesticPattern(boolean mIsDemesticPattern) {
        if (this.mIsDemesticPattern != mIsDemesticPattern) {
            this.mIsDemesticPattern = mIsDemesticPattern;
            if (this.mIsDemesticPattern) {
                romPatternStr = "_rom\\d{2}(_\\d)?$";
                romPattern = Pattern.compile(romPatternStr);
                styleRomPatternStr = "\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            } else {
                // Restores the starting patterns, chosen by isVos as at class load.
                romPatternStr = ReflectUtils2.isVos() ? "_vos\\d{1}(_\\d)?$" : "_rom\\d{2}(_\\d)?$";
                romPattern = Pattern.compile(romPatternStr);
                styleRomPatternStr = ReflectUtils2.isVos() ? "\\.Vos\\d{1}(_\\d)?$" : "\\.Rom\\d{2}(_\\d)?$";
                styleRomPattern = Pattern.compile(styleRomPatternStr);
            }
        }
    }
}
