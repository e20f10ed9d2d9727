/*
 * Computes reporting values from OCR results and UI state: an activity's simple class name,
 * whether any line is vertical, counts of minor-language and rare characters, the joined text and
 * its length, and per-line rotation angles joined into one string. Character checks come from the
 * TraceManager singleton. The no-argument activity lookup and the language mapping read the
 * context held by the LiveTextManager singleton, so that context must already be set. No state is
 * kept between calls.
 */
package com.vivo.livetextsdk.utils;

import android.view.View;

import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.point.TraceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PointUtils {

    /**
     * Takes the text between the last '.' and the first '@' of the context's string, e.g.
     * "com.example.MainActivity@5f2a" gives "MainActivity". A null view returns an empty string,
     * but a string with no '@' after the last dot makes substring throw.
     */
    public static String getActivity(View view) {
        if (view == null) {
            return "";
        }
        String context = view.getContext().toString();
        return context.substring(context.lastIndexOf(".") + 1, context.indexOf("@"));
    }

    /**
     * 判断是否有竖行文字
     */
    public static Boolean getIsVerticalRow(List<OfflineOcrResultLineBean> lineBeans) {
        // Returns on the first line flagged vertical, and an empty list gives false.
        for (int i = 0; i < lineBeans.size(); i++) {
            if (lineBeans.get(i).isVerticalRow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取Japanese、Korean和Latin字的个数,拼成Json字符串
     */
    public static String getMinorLangNumJson(String str) {
        int japaneseNumber = 0;
        int koreanNumber = 0;
        int latinNumber = 0;
        // Each char is tested alone, first as Japanese, then Korean, then Latin. The first check
        // that accepts it wins, so a character is counted at most once, and characters that no
        // check accepts are not counted.
        for (int i = 0; i < str.length(); i++) {
            CharSequence charSequence = str.subSequence(i, i + 1);
            if (TraceManager.Companion.getInstance().isJapanese(charSequence.toString())) {
                japaneseNumber++;
            } else if (TraceManager.Companion.getInstance().isKorean(charSequence.toString())) {
                koreanNumber++;
            } else if (TraceManager.Companion.getInstance().isLatin(charSequence.toString())) {
                latinNumber++;
            }
        }
        // Counts are stored as strings, so the JSON values are strings, e.g.
        // {"Japanese":"2","Korean":"0","latinNumber":"5"}. Key order follows HashMap iteration and
        // is not fixed.
        Map map = new HashMap();
        map.put("Japanese", String.valueOf(japaneseNumber));
        map.put("Korean", String.valueOf(koreanNumber));
        map.put("latinNumber", String.valueOf(latinNumber));
        return new JSONObject(map).toString();
    }

    /**
     * 生僻字总个数
     */
    public static int getRareNumber(OfflineOcrResultWrapBean lineBeans) {
        // Adds up the count for every word of every line. Counts arrive as decimal strings and are
        // parsed here, so words giving "1", "0" and "2" total 3.
        int rareNum = 0;
        for (int i = 0; i < lineBeans.getLineBean().size(); i++) {    //行
            List<String> word = lineBeans.getLineBean().get(i).getWordsContentList();
            for (int j = 0; j < word.size(); j++) {
                String rareCharNum = getRareNumber(word.get(j));
                if (!"0".equals(rareCharNum)) {
                    rareNum += Integer.parseInt(rareCharNum);
                }
            }
        }
        return rareNum;
    }

    /**
     * 根据Word统计生僻字个数
     */
    public static String getRareNumber(String word) {
        int number = 0;
        for (int i = 0; i < word.length(); i++) {
            CharSequence charSequence = word.subSequence(i, i + 1);
            // Newlines and spaces are skipped before any check, so they never count.
            if (charSequence.equals("\n") || charSequence.equals(" ")) {
                continue;
            }
            // A Chinese character counts only if it is in the set returned by getUnnormalText.
            // Other Chinese characters fall to the next branch and are skipped.
            if (isChinese(charSequence)
                    && TraceManager.Companion.getInstance().getUnnormalText().contains(charSequence.toString())) {
                number++;
            } else if (isChinese(charSequence)) {
                continue;
            } else if (TraceManager.Companion.getInstance().isEnglish(charSequence.toString())
                    || TraceManager.Companion.getInstance().isJapanese(charSequence.toString())
                    || TraceManager.Companion.getInstance().isKorean(charSequence.toString())
                    || TraceManager.Companion.getInstance().isLatin(charSequence.toString())) {
                continue;
            } else {
                // A non-Chinese character that none of the English, Japanese, Korean or Latin
                // checks accepts also counts, so in "a,b" the comma adds one unless one of those
                // checks accepts it.
                number++;
            }
        }
        return String.valueOf(number);
    }

    /**
     * 判断是否是汉字
     */
    public static boolean isChinese(CharSequence text) {
        // True if any character lies in U+4E00 to U+9FA5. find() searches the whole input, so
        // "ab中" also matches.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前activity名字
     */
    public static String getActivity() {
        // Same extraction as getActivity(View), applied to the LiveTextManager context, with no
        // null guard and the same need for '@' after the last dot.
        String context = LiveTextManager.Companion.getInstance().getContext().toString();
        return context.substring(context.lastIndexOf(".") + 1, context.indexOf("@"));
    }

    /**
     * 获取语言对应的埋点名称
     */
    public static String getTranslateDirection(String targetCode) {
        // Compares against display names loaded from string resources, so a match depends on the
        // locale in force. The auto entry and any unmatched code both give "detection".
        if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_auto))) {
            return "detection";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_french))) {
            return "French";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_japanese))) {
            return "Japanese";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_korean))) {
            return "Korean";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_russian))) {
            return "Russian";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_spanish))) {
            return "Spanish";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_chinese))) {
            return "Chinese";
        } else if (targetCode.equals(LiveTextManager.Companion.getInstance().getContext().getString(R.string.livetext_vision_language_english))) {
            return "English";
        }
        return "detection";
    }

    /**
     * 获取字符串中有内容的字符(去掉空格和\n)
     */
    public static String getStringRemoveNull(String str) {
        StringBuilder sb = new StringBuilder();
        // Drops only '\n' and ' ', so "a b\n\tc" becomes "ab\tc" with the tab kept.
        for (Character c : str.toCharArray()) {
            if (c != '\n' && c != ' ')
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 获取文本旋转角度的拼接字符串
     */
    public static String getTextAngle(List<OfflineOcrResultLineBean> offlineOcrResult) {
        StringBuffer textAngle = new StringBuffer();
        // Writes one angle per line, joined by '|', mapping orientation 0 to 3 onto 0, 90, 180 and
        // 270. [1, 3] gives "90|270". An orientation outside 0 to 3 writes nothing, but its
        // separator is still added, so [0, 5] gives "0|".
        for (int i = 0; i < offlineOcrResult.size(); i++) {
            if (i != 0) {
                textAngle.append("|");
            }
            switch (offlineOcrResult.get(i).getVerticalOrientation()) {
                case 0:
                    textAngle.append(0);
                    break;
                case 1:
                    textAngle.append(90);
                    break;
                case 2:
                    textAngle.append(180);
                    break;
                case 3:
                    textAngle.append(270);
                    break;
            }
        }
        return textAngle.toString();
    }

    /**
     * 合并所有文本内容
     */
    public static String getTotalWords(OfflineOcrResultWrapBean bean) {
        StringBuilder sb = new StringBuilder();
        // Lines are joined with no separator between them.
        for (int i = 0; i < bean.getLineBean().size(); i++) {
            sb.append(bean.getLineBean().get(i).getStr());
        }
        return sb.toString();
    }

    /**
     * 获得所有文本总个数
     */
    public static int getTotalNumber(OfflineOcrResultWrapBean bean) {
        int wordNum = 0;
        for (int i = 0; i < bean.getLineBean().size(); i++) {
            // Sums the raw UTF-16 lengths, spaces and newlines included, so the result equals
            // getTotalWords(bean).length().
            wordNum += bean.getLineBean().get(i).getStr().length();
        }
        return wordNum;
    }
}
