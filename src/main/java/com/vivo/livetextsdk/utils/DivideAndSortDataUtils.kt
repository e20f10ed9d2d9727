package com.vivo.livetextsdk.utils

import android.graphics.RectF
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out the OCR lines of a picture for reading: divides them into sections (blocks of lines
 * that belong together), sorts the lines of a section in reading order, merges overlapping
 * sections, orders the sections, and marks lines that run on into the next one (a wrapped
 * paragraph) so that their texts are joined without a line break.
 *
 * Boxes are 8 values, four corners x,y in the order left-top, right-top, right-bottom,
 * left-bottom; sectioning uses changedBoxes (straightened by the picture's angle), sorting inside a
 * section changedSectionBoxes (straightened by the section's angle).
 */
object DivideAndSortDataUtils {

    private fun top(b: FloatArray) = min(b[1], b[3])
    private fun bottom(b: FloatArray) = max(b[5], b[7])
    private fun left(b: FloatArray) = min(b[0], b[6])
    private fun right(b: FloatArray) = max(b[2], b[4])
    private fun height(b: FloatArray) = bottom(b) - top(b)
    private fun width(b: FloatArray) = right(b) - left(b)

    /** The box beh lies above the horizontal line through y. */
    fun isAboveLine(x: Float, y: Float, beh: FloatArray): Boolean = bottom(beh) <= y

    /** The box beh lies left of the vertical line through x. */
    fun isLeftLine(x: Float, y: Float, beh: FloatArray): Boolean = right(beh) <= x

    /** The box beh lies right of the vertical line through x. */
    fun isRightLine(x: Float, y: Float, beh: FloatArray): Boolean = left(beh) >= x

    /**
     * Lines set apart before sectioning, to be added as sections of their own after the merge.
     * None is set apart here: every line goes through divideSection.
     */
    fun dealWithConcurrentConbinedLines(lines: MutableList<OfflineOcrResultLineBean>): MutableList<OfflineOcrResultSectionBean> {
        return ArrayList()
    }

    /**
     * Two lines share a section when their angles differ by at most maxAngleGap (radians), they
     * overlap horizontally (vertically for vertical text) and the gap between them is at most
     * maxGapRatio times the taller line's height.
     */
    fun divideSection(wrap: OfflineOcrResultWrapBean, maxAngleGap: Double, maxGapRatio: Double): MutableList<OfflineOcrResultSectionBean> {
        val lines = wrap.lineBean
        val parent = IntArray(lines.size) { it }
        fun find(i: Int): Int {
            var r = i
            while (parent[r] != r) r = parent[r]
            return r
        }
        for (i in lines.indices) {
            for (j in i + 1 until lines.size) {
                if (belongTogether(lines[i], lines[j], maxAngleGap, maxGapRatio)) {
                    parent[find(j)] = find(i)
                }
            }
        }
        val groups = LinkedHashMap<Int, MutableList<OfflineOcrResultLineBean>>()
        for (i in lines.indices) {
            groups.getOrPut(find(i)) { ArrayList() }.add(lines[i])
        }
        val sections = ArrayList<OfflineOcrResultSectionBean>()
        for (group in groups.values) {
            sections.add(newSection(group, sections.size, wrap.angle))
        }
        return sections
    }

    private fun belongTogether(a: OfflineOcrResultLineBean, b: OfflineOcrResultLineBean, maxAngleGap: Double, maxGapRatio: Double): Boolean {
        if (abs(a.angle - b.angle) > maxAngleGap || a.isVerticalRow != b.isVerticalRow) {
            return false
        }
        val ba = a.changedBoxes
        val bb = b.changedBoxes
        return if (!a.isVerticalRow) {
            val overlap = min(right(ba), right(bb)) - max(left(ba), left(bb))
            val gap = max(top(ba), top(bb)) - min(bottom(ba), bottom(bb))
            overlap > 0 && gap <= maxGapRatio * max(height(ba), height(bb))
        } else {
            val overlap = min(bottom(ba), bottom(bb)) - max(top(ba), top(bb))
            val gap = max(left(ba), left(bb)) - min(right(ba), right(bb))
            overlap > 0 && gap <= maxGapRatio * max(width(ba), width(bb))
        }
    }

    private fun boundsOf(lines: List<OfflineOcrResultLineBean>): RectF {
        val rect = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        for (line in lines) {
            val b = line.changedBoxes
            rect.left = min(rect.left, left(b))
            rect.top = min(rect.top, top(b))
            rect.right = max(rect.right, right(b))
            rect.bottom = max(rect.bottom, bottom(b))
        }
        return rect
    }

    /** The corners of rect (in the straightened frame) turned back by -angle into the picture. */
    private fun cornersOf(rect: RectF, angle: Float): FloatArray {
        val xs = floatArrayOf(rect.left, rect.right, rect.right, rect.left)
        val ys = floatArrayOf(rect.top, rect.top, rect.bottom, rect.bottom)
        val out = FloatArray(8)
        for (k in 0 until 4) {
            out[2 * k] = DealDataUtils.updateSystemX(xs[k], ys[k], -angle)
            out[2 * k + 1] = DealDataUtils.updateSystemY(xs[k], ys[k], -angle)
        }
        return out
    }

    private fun newSection(lines: MutableList<OfflineOcrResultLineBean>, id: Int, angle: Float): OfflineOcrResultSectionBean {
        val rect = boundsOf(lines)
        val margin = lines.maxOf { if (it.isVerticalRow) width(it.changedBoxes) else height(it.changedBoxes) } / 2
        val large = RectF(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin)
        val locInfo = OfflineOcrResultSectionBean.LocInfo(angle).also { it.corner = cornersOf(rect, angle) }
        val standard = OfflineOcrResultSectionBean.LocInfo(angle).also { it.corner = cornersOf(rect, angle) }
        return OfflineOcrResultSectionBean(
            lines, rect, large, locInfo, standard, id,
            isVerticalSort = lines.all { it.isVerticalRow },
            isRtl = lines.any { it.isRtlLanguage },
            corner = cornersOf(rect, angle)
        )
    }

    /**
     * Sorts lines for reading. Horizontal text (byRow): rows from top to bottom, a line joins the
     * row of the previous one when they overlap vertically by half the smaller height; inside a row
     * left to right (right to left when !leftToRight). Vertical text, or !byRow: columns in the
     * same direction, each from top to bottom.
     */
    fun sortLine(
        lines: MutableList<OfflineOcrResultLineBean>, byRow: Boolean, leftToRight: Boolean, useSectionBoxes: Boolean
    ): MutableList<OfflineOcrResultLineBean> {
        fun box(l: OfflineOcrResultLineBean) = if (useSectionBoxes) l.changedSectionBoxes else l.changedBoxes
        val vertical = lines.isNotEmpty() && lines.all { it.isVerticalRow }
        if (!byRow || vertical) {
            val columns = lines.sortedWith(compareBy<OfflineOcrResultLineBean> {
                if (leftToRight) left(box(it)) else -right(box(it))
            }.thenBy { top(box(it)) })
            return columns.toMutableList()
        }
        val byTop = lines.sortedBy { top(box(it)) }
        val rows = ArrayList<MutableList<OfflineOcrResultLineBean>>()
        for (line in byTop) {
            val b = box(line)
            val row = rows.lastOrNull()
            val last = row?.last()?.let { box(it) }
            if (row != null && last != null &&
                min(bottom(b), bottom(last)) - max(top(b), top(last)) >= min(height(b), height(last)) / 2
            ) {
                row.add(line)
            } else {
                rows.add(arrayListOf(line))
            }
        }
        val out = ArrayList<OfflineOcrResultLineBean>()
        for (row in rows) {
            out.addAll(row.sortedBy { if (leftToRight) left(box(it)) else -right(box(it)) })
        }
        return out
    }

    /** Sorts a section's lines in reading order (right to left for right-to-left text). */
    fun separateSortLines(section: OfflineOcrResultSectionBean) {
        section.offlineOcrResultBean = sortLine(section.offlineOcrResultBean, !section.isVerticalSort, !section.isRtl, true)
    }

    /**
     * Merges sections whose rects overlap by more than half of the smaller one, then orders them
     * top to bottom and left to right (sorted = false keeps the order found).
     */
    fun mergeSection(sections: MutableList<OfflineOcrResultSectionBean>, sorted: Boolean): MutableList<OfflineOcrResultSectionBean> {
        val work = ArrayList(sections)
        var merged = true
        while (merged) {
            merged = false
            loop@ for (i in work.indices) {
                for (j in i + 1 until work.size) {
                    val a = work[i].rectf
                    val b = work[j].rectf
                    val inter = RectF()
                    if (inter.setIntersect(a, b) &&
                        inter.width() * inter.height() > 0.5f * min(a.width() * a.height(), b.width() * b.height())
                    ) {
                        val lines = ArrayList(work[i].offlineOcrResultBean).apply { addAll(work[j].offlineOcrResultBean) }
                        val section = newSection(lines, work[i].sectionId, work[i].locInfo.angle)
                        separateSortLines(section)
                        work[i] = section
                        work.removeAt(j)
                        merged = true
                        break@loop
                    }
                }
            }
        }
        return if (sorted) work.sortedWith(compareBy({ it.rectf.top }, { it.rectf.left })).toMutableList() else work
    }

    /**
     * Orders the sections in reading order and marks each run of sections that stand side by side
     * (overlapping vertically): the first of a run gets isHaveSameArea and the run's length.
     */
    fun separateSortAreas(wrap: OfflineOcrResultWrapBean) {
        val sections = wrap.sectionBean.sortedWith(compareBy({ it.rectf.top }, { it.rectf.left })).toMutableList()
        var i = 0
        while (i < sections.size) {
            var j = i + 1
            while (j < sections.size && sections[j].rectf.top < sections[i].rectf.bottom) {
                j++
            }
            if (j - i > 1) {
                val run = sections.subList(i, j).sortedBy { it.rectf.left }
                for (k in run.indices) sections[i + k] = run[k]
                sections[i].isHaveSameArea = true
                sections[i].sameAreaCount = j - i
            }
            i = j
        }
        wrap.sectionBean = sections
    }

    /**
     * Marks horizontal lines that run on into the next line of the section: the next line starts
     * below within one line height and its left edge is within one line height of this one's.
     */
    fun findConcurrentLines(section: OfflineOcrResultSectionBean) {
        val lines = section.offlineOcrResultBean
        for (i in 0 until lines.size - 1) {
            val a = lines[i]
            val b = lines[i + 1]
            if (a.isVerticalRow || b.isVerticalRow) continue
            val ba = a.changedSectionBoxes
            val bb = b.changedSectionBoxes
            val h = max(height(ba), height(bb))
            a.isConcurrent = top(bb) >= bottom(ba) - h / 2 && top(bb) - bottom(ba) <= h &&
                    abs(left(bb) - left(ba)) <= h
        }
    }

    /** The same for vertical lines: the next column lies beside within one column width. */
    fun findVertivalConcurrentLines(section: OfflineOcrResultSectionBean) {
        val lines = section.offlineOcrResultBean
        for (i in 0 until lines.size - 1) {
            val a = lines[i]
            val b = lines[i + 1]
            if (!a.isVerticalRow || !b.isVerticalRow) continue
            val ba = a.changedSectionBoxes
            val bb = b.changedSectionBoxes
            val w = max(width(ba), width(bb))
            val gap = max(left(ba), left(bb)) - min(right(ba), right(bb))
            a.isVerticalConcurrent = gap <= w && abs(top(bb) - top(ba)) <= w
        }
    }
}
