/*
 * Picks, for a start point, which of several quadrilateral sections to use. Each section is an
 * 8-float array of four corners, and the four private edge tests take the sign of a cross product
 * against one edge. getNumberInLargeConner combines those tests into a 3x3 cell number from 1 to
 * 9, where 5 means inside all four edges. getPrioritySectionId computes that cell for every
 * section and walks the list, keeping the section whose cell ranks best in priorityMap. It breaks
 * ties with per-cell geometric rules and returns the matching entry of sectionKey.
 */
package com.vivo.livetextsdk.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMostPrioritySectionsUtils {
    //key为位置编号，value为优先级
    static Map<Integer, Integer> priorityMap = new HashMap<>();

    static {
        //优先级由高到低
        priorityMap.put(5, 1);
        // A lower value means a higher priority. Cells 4 and 6 share 3, and 7 and 9 share 4, which
        // is why those pairs need the tie rules in getPrioritySectionId.
        priorityMap.put(8, 2);
        priorityMap.put(4, 3);
        priorityMap.put(6, 3);
        priorityMap.put(7, 4);
        priorityMap.put(9, 4);
        priorityMap.put(1, 5);
        priorityMap.put(2, 6);
        priorityMap.put(3, 7);
    }

    //判断启点落在图区位置
    public static int getNumberInLargeConner(Float x, Float y, float[] floatSection) {
        // Columns give l_w 1..3 (left, between, right) and rows give u_d 0..2 (above, between,
        // below), so number = l_w + 3*u_d. For example, a point left of the left edge and below
        // the bottom edge gives 1 + 2*3 = 7. The initial 2 is always overwritten.
        int number = 2;
        int l_w;
        int u_d;
        //是否在四边形左边线左侧
        if (isLeftLine(x, y, floatSection)) {
            // Left is tested before right, so a point that passes both tests lands in column 1;
            // likewise above is tested before under.
            l_w = 1;
            //是否在四边形右边线右侧
        } else if (isRightLine(x, y, floatSection)) {
            l_w = 3;
        } else {
            l_w = 2;
        }
        //是否在四边形上边线上方
        if (isAboveLine(x, y, floatSection)) {
            u_d = 0;
            //是否在四边形下边线下方
        } else if (isUnderLine(x, y, floatSection)) {
            u_d = 2;
        } else {
            u_d = 1;
        }
        number = l_w + u_d * 3;
        return number;
    }

    //通过起点筛选总图区真正需要展示的图区
    public static int getPrioritySectionId(Float x, Float y, List<float[]> sectionsFloat, List<Integer> sectionKey) {
        // startNumber runs parallel to sectionsFloat: entry i is the start point's cell for
        // section i.
        List<Integer> startNumber = new ArrayList<>();
        for (int i = 0; i < sectionsFloat.size(); i++) {
            startNumber.add(getNumberInLargeConner(x, y, sectionsFloat.get(i)));
        }
        // position is the index of the best section so far; ties keep the earlier section unless a
        // rule below switches. With an empty sectionsFloat nothing is scanned and
        // sectionKey.get(0) is returned, so sectionKey needs at least one entry.
        int position = 0;
        //遍历起点属于的通行区域，如果起点有多个可选优先级，将起点选择进入优先级高的小区域
        for (int i = 1; i < startNumber.size(); i++) {
            // result is the current priority value minus the candidate's: negative keeps the
            // current section, positive means the candidate ranks higher. A positive result only
            // comes from different priorities, so it matches none of the equal-cell branches and
            // reaches position = i.
            int result = priorityMap.get(startNumber.get(position)) - priorityMap.get(startNumber.get(i));
            //优先级低，则不改变位置
            if (result < 0) {
                continue;
            }
            //优先级相等
            //都是第二行第二列，或都是第三行第二列，不改变位置
            if (result == 0
                    && ((startNumber.get(position) == 5 && startNumber.get(i) == 5)
                    || (startNumber.get(position) == 8 && startNumber.get(i) == 8))
            ) {
                continue;
                //都是第二行第一列
            } else if (startNumber.get(position) == 4 && startNumber.get(i) == 4) {
                //当前区域左上角在另一区域左边线左侧时，不改变位置
                if (isLeftLine(sectionsFloat.get(position)[0], sectionsFloat.get(position)[1], sectionsFloat.get(i))) {
                    continue;
                }
                //都是第二行第三列
            } else if (startNumber.get(position) == 6 && startNumber.get(i) == 6) {
                //判断是否更新起点的坐标集合
                if (isRightLine(sectionsFloat.get(position)[2], sectionsFloat.get(position)[3], sectionsFloat.get(i))) {
                    continue;
                }
                //一个是第二行第一列，一个是第二行第三列，不改变位置
            } else if ((startNumber.get(position) == 4 && startNumber.get(i) == 6) || (startNumber.get(position) == 6 && startNumber.get(i) == 4)) {
                continue;
                //都是第三行第一列
            } else if (startNumber.get(position) == 7 && startNumber.get(i) == 7) {
                //判断是否更新
                if (isUnderLine(sectionsFloat.get(position)[6], sectionsFloat.get(position)[7], sectionsFloat.get(i))) {
                    continue;
                }
                //都是第三行第三列
            } else if (startNumber.get(position) == 9 && startNumber.get(i) == 9) {
                //判断是否更新
                if (isUnderLine(sectionsFloat.get(position)[4], sectionsFloat.get(position)[5], sectionsFloat.get(i))) {
                    continue;
                }
                //一个是第三行第一列，一个是第三行第三列，不改变位置
            } else if (startNumber.get(position) == 7 && startNumber.get(i) == 9) {
                continue;
                //一个是第三行第三列，一个是第三行第一列，不改变位置
            } else if (startNumber.get(position) == 9 && startNumber.get(i) == 7) {
                continue;
                //其余优先级相等的情况，不改变位置
            } else if (result == 0) {
                // The remaining ties are the same cell 1, 2 or 3, since only 4/6 and 7/9 share a
                // priority across different cells.
                continue;
            }
            // Reached when the candidate ranks higher, or on a 4/4, 6/6, 7/7 or 9/9 tie where the
            // current section's reference corner fails its test. The corners are (0,1) left of the
            // candidate's left edge, (2,3) right of its right edge, and (6,7) or (4,5) under its
            // bottom edge.
            position = i;
        }
        // sectionKey must be at least as long as sectionsFloat; the key at the winning index is
        // returned.
        return sectionKey.get(position);
    }

    //判断点是否在四边形左边线左侧
    private static boolean isLeftLine(Float x, Float y, float[] Section) {
        // Sign of the cross product of the point against the edge through corners (0,1) and (6,7).
        // Only a strictly positive value counts as left, so a point on the edge is not left.
        return (y * (Section[6] - Section[0]) + x * (Section[1] - Section[7]) + Section[0] * Section[7] - Section[1] * Section[6]) > 0;
    }

    //判断点是否在四边形右边线右侧
    private static boolean isRightLine(Float x, Float y, float[] Section) {
        // Edge through corners (2,3) and (4,5); the negation makes a zero value, a point on the
        // edge, count as right of it.
        return !((y * (Section[4] - Section[2]) + x * (Section[3] - Section[5]) + Section[2] * Section[5] - Section[3] * Section[4]) > 0);
    }

    //判断点是否在四边形下边线下方
    private static boolean isUnderLine(Float x, Float y, float[] Section) {
        // Edge through corners (4,5) and (6,7); only a strictly negative value counts as under.
        return (x * (Section[5] - Section[7]) - y * (Section[4] - Section[6]) - Section[5] * Section[6] + Section[4] * Section[7]) < 0;
    }

    //判断点是否在四边形上边线上方
    private static boolean isAboveLine(Float x, Float y, float[] Section) {
        // Edge through corners (0,1) and (2,3); only a strictly positive value counts as above.
        return (x * (Section[3] - Section[1]) - y * (Section[2] - Section[0]) - Section[3] * Section[0] + Section[1] * Section[2]) > 0 ;
    }

}
