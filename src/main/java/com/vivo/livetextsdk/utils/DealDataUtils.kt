/*
 * Converts offline OCR results into line, word and section beans, attaches entity spans to those
 * lines, and matches or adjusts a tracked text region from one frame to the next. In
 * handleProcessJsonData, each recognized line's corners and text are copied, narrow spaces between
 * digits are dropped, and madData estimates a robust text angle. DivideAndSortDataUtils then
 * groups and sorts the lines according to dataSource, and every box is finally divided by the
 * image size. All geometry works the same way: points are rotated by an angle with
 * updateSystemX/Y, min/max bounds are taken in that frame, and updateCornerMargin rotates them
 * back by the negated angle. parseOfflineNERData then maps its JSON elements onto lineBean by
 * index. isStableSize is mutable state on the object, so every caller of correctLocInfo shares it.
 */
package com.vivo.livetextsdk.utils

import android.graphics.Bitmap
import android.os.SystemClock
import android.text.TextUtils
import com.vivo.livetextsdk.bean.OfflineOcrBean
import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean
import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.point.TraceManager
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object DealDataUtils {
    private const val TAG = "DealDataUtils"
    /**
     * Computed once, when the object is initialized, from DensityUtils.dip2px. sSuspendMargin is
     * the default outer padding that updateCorner adds around a region before its corners are
     * rotated back into the image frame.
     */
    private val sMaxMargin = DensityUtils.dip2px(4f)
    private val sMediumMargin = DensityUtils.dip2px(2f)
    private val sMinMargin = DensityUtils.dip2px(1.6f)
    private val sSuspendMargin = DensityUtils.dip2px(12f)

    /**
     * Refill value for isStableSize. correctLocInfo applies at most this many corrections in a row
     * before it lets one frame pass as stable and refills the counter.
     */
    private const val STABLE_SIZE = 5

    private const val ANGLE_STABLE_SIZE = 2

    // locInfo 多少次稳定回调一次
    private var isStableSize = STABLE_SIZE

    //处理json数据 dataSource:数据来源类型如camera,photo,input
    fun handleProcessJsonData(
        ocrBean: OfflineOcrBean?, resultWrapBean: OfflineOcrResultWrapBean,
        bitmap: Bitmap?, bitmapId: String, dataSource: String,
        bitmapWidth: Int = 1, bitmapHeight: Int = 1
    ): Boolean {
        // Returns true only when at least one line with non-empty recognized text was kept. In
        // that case resultWrapBean holds line, word and section corners as fractions of the image,
        // the joined text and the same-area groups. On false, lineBean and angle are still
        // overwritten, and sectionBean is too for the known data sources. Lines are collected
        // here, and this list is then assigned to resultWrapBean.lineBean.
        val mineBean = arrayListOf<OfflineOcrResultLineBean>()
        val totalTextBuilder = StringBuilder()
        // Without a bitmap the explicit dimensions are used. Their default of 1 makes the later
        // changePoints division leave coordinates unchanged, so callers that need fractional
        // output must pass the real size.
        var nRotatedWidth = bitmap?.width ?: bitmapWidth
        var nRotatedHeight = bitmap?.height ?: bitmapHeight
        Log.d(TAG, "processByBitmap width = $nRotatedWidth height = $nRotatedHeight")
        // Stores the OCR cost reported by ocrBean under the "process aisdk" key, or 0 when ocrBean
        // or its cost is null.
        resultWrapBean.time["process aisdk"] = ocrBean?.ocrCoastTime?.toLong() ?: 0
        // detectBoxes must be non-null, or the !! throws before any line is built. Within this
        // method the list is only logged.
        val detectBoxBeanList = resultWrapBean.detectBoxes!!
        Log.debug(TAG, "resultWrapBean.detectBoxes.size:" + detectBoxBeanList.size)
        // When ocrBean or its offlineOcrRectify list is null, no line is built and the method ends
        // by returning false.
        ocrBean?.offlineOcrRectify?.let { ocrRectify ->
            for (index in ocrRectify.indices) {
                val corners = FloatArray(8) { 0.0f }
                // A line with no recognized text is dropped entirely, together with its words.
                if (TextUtils.isEmpty(ocrRectify[index].mRec)) {
                    continue
                }
                // loc is scratch space for the line corners and, after each fill(0.0), for every
                // word's corners. The eight slots are x,y pairs in the order top-left, top-right,
                // bottom-right, bottom-left, which is the layout every geometry helper below
                // reads. When mDet has fewer than eight values, the remaining slots stay 0.
                val loc = DoubleArray(8) { 0.0 }
                ocrRectify[index].mDet.indices.forEach { i ->
                    loc[i] = ocrRectify[index].mDet[i].toDouble()
                }
                // The corners go into a fresh array for each line, so later in-place normalization
                // by changePoints touches only this bean. The line angle built below is mRot
                // converted from degrees to radians, because madData averages these angles and
                // updateSystemX/Y pass them straight to cos and sin.
                corners[0] = loc[0].toFloat()
                corners[1] = loc[1].toFloat()
                corners[2] = loc[2].toFloat()
                corners[3] = loc[3].toFloat()
                corners[4] = loc[4].toFloat()
                corners[5] = loc[5].toFloat()
                corners[6] = loc[6].toFloat()
                corners[7] = loc[7].toFloat()
                //new  line
                val ocrResultLineBean = OfflineOcrResultLineBean(
                    corners,
                    ocrRectify[index].mRec,
                    Math.toRadians(ocrRectify[index].mRot.toDouble()).toFloat(),
                    isVerticalRow = isVerticalRow(ocrRectify[index].directFlag),
                    isRtlLanguage = isRtlLanguage(ocrRectify[index].mRec)
                )

                Log.debug(
                    TAG,
                    "process json str=${ocrRectify[index].mRec} length = ${ocrRectify[index].mRec};Rot=${ocrRectify[index].mRot};[${loc[0]},${loc[1]},${loc[2]},${loc[3]},${loc[4]},${loc[5]},${loc[6]},${loc[7]}]"
                )

                //过滤数字中的空格
                val deleteWordsList = ArrayList<Int>()
                // Each non-empty word that survives the digit-space filter adds its text to
                // wordsContentList and its corners to wordsBoxes, at matching positions. Empty
                // words are skipped in both lists, so positions there need not match indices in
                // mWords.
                ocrRectify[index].mWords.indices.forEach { i ->
                    if (ocrRectify[index].mWords[i].wRec.isEmpty()) {
                        return@forEach
                    }
                    // A space can be removed only when it sits strictly between two non-empty
                    // words that both start with a digit. A space at either end of the line is
                    // therefore always kept.
                    if ((ocrRectify[index].mWords[i].wRec == " " && i > 0 && i < ocrRectify[index].mWords.size - 1
                                && !TextUtils.isEmpty(ocrRectify[index].mWords[i - 1].wRec)
                                && !TextUtils.isEmpty(ocrRectify[index].mWords[i + 1].wRec))
                        && (Character.isDigit(ocrRectify[index].mWords[i - 1].wRec.toCharArray()[0])
                                && Character.isDigit(ocrRectify[index].mWords[i + 1].wRec.toCharArray()[0]))
                    ) {

                        // Each width is the absolute x distance between a word's bottom-left and
                        // bottom-right corners, in pixels.
                        val leftColon =
                            abs(ocrRectify[index].mWords[i - 1].wDet[6].toDouble() - ocrRectify[index].mWords[i - 1].wDet[4].toDouble())
                        val rightColon =
                            abs(ocrRectify[index].mWords[i + 1].wDet[6].toDouble() - ocrRectify[index].mWords[i + 1].wDet[4].toDouble())
                        val curColon =
                            abs(ocrRectify[index].mWords[i].wDet[6].toDouble() - ocrRectify[index].mWords[i].wDet[4].toDouble())
                        // Removal needs the two neighbour widths to be within 16 pixels of each
                        // other and the space to be narrower than two thirds of each. Example:
                        // left 30, right 28 and space 15 give |30-28| = 2 < 16, 15 < 20 and 15 <
                        // 18.67, so the space is deleted. A 20-pixel space fails 20 < 20 and is
                        // kept.
                        if (abs(leftColon - rightColon) < 16 && curColon < (leftColon * 0.6666667f) && curColon < (rightColon * 0.6666667f)) {
                            // A deleted space adds nothing to wordsContentList or wordsBoxes. Its
                            // character is removed from the line text after the word loop.
                            deleteWordsList.add(i)
                            return@forEach
                        }
                    }
                    //end 过滤数字中的空格
                    loc.fill(0.0)
                    // wordsContentList is later matched character by character against str in
                    // parseOfflineNERData, so its order must follow the text.
                    ocrResultLineBean.wordsContentList.add(ocrRectify[index].mWords[i].wRec)
                    ocrRectify[index].mWords[i].wDet.indices.forEach { j ->
                        loc[j] = ocrRectify[index].mWords[i].wDet[j].toDouble()
                    }
                    val wordCorners = FloatArray(8) { 0.0f }
                    wordCorners[0] = loc[0].toFloat()
                    wordCorners[1] = loc[1].toFloat()
                    wordCorners[2] = loc[2].toFloat()
                    wordCorners[3] = loc[3].toFloat()
                    wordCorners[4] = loc[4].toFloat()
                    wordCorners[5] = loc[5].toFloat()
                    wordCorners[6] = loc[6].toFloat()
                    wordCorners[7] = loc[7].toFloat()
                    // Each kept word gets its own array, so changePoints can later normalize each
                    // one in place without affecting the others.
                    ocrResultLineBean.wordsBoxes.add(wordCorners)

                    Log.debug(
                        TAG,
                        "process json str=${ocrRectify[index].mWords[i].wRec};[${loc[0]},${loc[1]},${loc[2]},${loc[3]},${loc[4]},${loc[5]},${loc[6]},${loc[7]}]"
                    )
                }

                if (deleteWordsList.size > 0) {
                    // mRec itself is left unchanged; only the bean's str receives the shortened
                    // text.
                    val builder = StringBuilder(ocrRectify[index].mRec)
                    var offsetIndex = 0
                    for (deleteIndex in deleteWordsList) {
                        // Each word index is mapped to its character position in mRec by summing
                        // the lengths of the words before it. deleteWordsList is ascending, and
                        // each earlier deletion shifts later characters left by one, so
                        // offsetIndex subtracts the deletions already made.
                        val charIndex = (0 until deleteIndex).sumOf { ocrRectify[index].mWords[it].wRec.length }
                        // Example: for words "1","2"," ","3"," ","4" and text "12 3 4" with
                        // deletions at 2 and 4, index 2 sums to 2 and gives "123 4"; index 4 sums
                        // to 4, minus offset 1 deletes at 3 and gives "1234".
                        builder.deleteCharAt(charIndex - offsetIndex)
                        offsetIndex += 1
                    }
                    ocrResultLineBean.str = builder.toString()
                    Log.debug(TAG, "deleteBlankInNumber ori=${builder}")
                }

                // The trace records the text after space removal, not the raw mRec.
                TraceManager.instance.getPointAisdkUseImpl().setWordRecord(ocrResultLineBean.str)
                //add OfflineOcrResultLineBean
                mineBean.add(ocrResultLineBean)
            }
        }
        resultWrapBean.lineBean = mineBean
        // The wrap-level angle is a robust mean of all line angles (see madData). changeSection
        // reuses it later for every section's large corners.
        resultWrapBean.angle = madData(resultWrapBean.lineBean).toFloat()
        // The text is joined here in detection order, before any sectioning or sorting. It does
        // not include lines appended later from concurrent sections. changedBoxes holds each
        // line's pixel corners rotated by the wrap angle.
        resultWrapBean.lineBean.forEach {
            totalTextBuilder.append(it.str + "\n")
            it.changedBoxes = changeCoordinate(it.boxes, resultWrapBean.angle)
            Log.debug(
                TAG, "str=${it.str}" + "changedBoxes=${it.changedBoxes[0]},${it.changedBoxes[1]}," +
                        "${it.changedBoxes[2]},${it.changedBoxes[3]},${it.changedBoxes[4]},${it.changedBoxes[5]}," +
                        "${it.changedBoxes[6]},${it.changedBoxes[7]}"
            )
        }
        // Any other dataSource value skips sectioning, and sectionBean keeps whatever it held on
        // entry. The static sources also get concurrent-line extraction and area sorting; the
        // dynamic ones only get per-section line sorting.
        when (dataSource) {
            "camera", "input", "photo" -> {
                // Computed from the full line list before divideSection runs. The returned
                // sections are attached only after mergeSection, and their lines are appended to
                // lineBean so that the normalization below converts them too.
                val concurrentConbinedLines: MutableList<OfflineOcrResultSectionBean> =
                    DivideAndSortDataUtils.dealWithConcurrentConbinedLines(resultWrapBean.lineBean)

                // The two numeric arguments are passed through to divideSection as they stand.
                resultWrapBean.sectionBean =
                    DivideAndSortDataUtils.divideSection(resultWrapBean, 0.20, 1.55)
                // Each section's lines are rotated by that section's own madData angle, not the
                // wrap angle, before the section's lines are sorted.
                for (sectionBean in resultWrapBean.sectionBean) {
                    changedLinesBoxesFromSection(sectionBean)
                    DivideAndSortDataUtils.separateSortLines(sectionBean)
                }
                resultWrapBean.sectionBean =
                    DivideAndSortDataUtils.mergeSection(resultWrapBean.sectionBean, true)
                // Concurrent sections are added after merging, so mergeSection never sees them,
                // and they sit at the end of sectionBean when separateSortAreas runs.
                if (concurrentConbinedLines.size > 0) {
                    for (i in concurrentConbinedLines.indices) {
                        if (concurrentConbinedLines[i].offlineOcrResultBean.size > 0) {
                            resultWrapBean.lineBean.addAll(concurrentConbinedLines[i].offlineOcrResultBean)
                        }
                        resultWrapBean.sectionBean.add(concurrentConbinedLines[i])
                    }
                }
                DivideAndSortDataUtils.separateSortAreas(resultWrapBean)
            }
            "dynamic input", "dynamic camera" -> {
                resultWrapBean.sectionBean =
                    DivideAndSortDataUtils.divideSection(resultWrapBean, 0.20, 1.55)
                // Same order as the static path: rotate by the section angle, then sort. The three
                // true flags go to sortLine as they stand.
                for (sectionBean in resultWrapBean.sectionBean) {
                    changedLinesBoxesFromSection(sectionBean)
                    // 根据dataSource来判断是否要进行排版处理
                    sectionBean.offlineOcrResultBean =
                        DivideAndSortDataUtils.sortLine(
                            sectionBean.offlineOcrResultBean,
                            true,
                            true,
                            true
                        )
                }
                resultWrapBean.sectionBean =
                    DivideAndSortDataUtils.mergeSection(resultWrapBean.sectionBean, true)
            }
        }

        // From here on, boxes, word boxes and section corners are divided by the image size, so
        // they become fractions of the image instead of pixels. changePoints works in place, so
        // each array must pass through it exactly once.
        if (!mineBean.isEmpty()) {
            //change corner
            resultWrapBean.lineBean.forEach {
                it.boxes = changePoints(it.boxes, nRotatedWidth, nRotatedHeight)
                for (j in it.wordsBoxes.indices) {
                    it.wordsBoxes[j] =
                        changePoints(it.wordsBoxes[j], nRotatedWidth, nRotatedHeight)
                }
            }
            // changeSection normalizes the section corners and uses the wrap angle for every
            // section's large corners, not the per-section angles used when sorting.
            resultWrapBean.sectionBean = changeSection(
                resultWrapBean.sectionBean,
                nRotatedWidth,
                nRotatedHeight,
                resultWrapBean.angle
            )
            //获取相同区域的个数
            var tempIndexAdd = 0
            // Builds sameAreaList. A section flagged isHaveSameArea starts a run of sameAreaCount
            // consecutive sections, and tempIndexAdd skips the rest of that run. Example: a flag
            // at i = 2 with count 3 adds [2, 3, 4] and skips 3 and 4. A flag with count 1 adds [i]
            // and skips nothing.
            for (i in resultWrapBean.sectionBean.indices) {
                if (tempIndexAdd > 0) {
                    tempIndexAdd--
                    continue
                }

                if (resultWrapBean.sectionBean[i].isHaveSameArea) {
                    val sameAreaCount = resultWrapBean.sectionBean[i].sameAreaCount
                    val sameAreaIndexList = arrayListOf<Int>()
                    for (s in 0 until sameAreaCount) {
                        sameAreaIndexList.add(i + s)
                    }
                    resultWrapBean.sameAreaList.add(sameAreaIndexList)
                    tempIndexAdd = sameAreaCount - 1
                }
            }
            resultWrapBean.textContent = totalTextBuilder.toString()
            resultWrapBean.bitmapId = bitmapId
            // True only for the exact "input" source, not for "dynamic input".
            resultWrapBean.isInput = dataSource == "input"

            // These steps run after normalization, so the boxes they read are fractions of the
            // image.
            resultWrapBean.sectionBean.forEach {
                it.offlineOcrResultBean.forEach {
                    it.mantleViewBoxes = it.boxes
                }
                DivideAndSortDataUtils.findConcurrentLines(it)
                DivideAndSortDataUtils.findVertivalConcurrentLines(it)
            }

            // Version and runtime are copied from LiveTextConfig as they are at the time of this
            // call.
            resultWrapBean.ocrVersion = LiveTextConfig.ocrVersion
            resultWrapBean.ocrRuntime = LiveTextConfig.ocrRunTime

            for (i in resultWrapBean.sectionBean.indices) {
                Log.debug(TAG, "排序后sectioni:$i----------------")
                for (j in resultWrapBean.sectionBean[i].offlineOcrResultBean.indices) {
                    Log.debug(
                        TAG, "j:$j；内容：" +
                                resultWrapBean.sectionBean[i].offlineOcrResultBean[j].str
                    )
                }
            }
            return true
        }
        return false
    }

    private fun getLastLineBean(
        resultWrapBean: OfflineOcrResultWrapBean,
        corners: FloatArray, bitmapWidth: Int, bitmapHeight: Int
    ): MutableList<OfflineOcrResultLineBean> {
        // Rebuilds the previous frame's lines in pixels by scaling their fractional boxes by the
        // bitmap size. Only lines with all four corners inside corners, the previous region in
        // pixels, are kept. The stored beans are not modified, because new beans with new box
        // arrays are created.
        val lastLineBean = mutableListOf<OfflineOcrResultLineBean>()
        //将lastLineBean坐标转换为目标视图下的坐标
        resultWrapBean.lastLineBean.forEach { ocrResultLineBean ->
            val ocrResultLineBoxes = floatArrayOf(
                ocrResultLineBean.boxes[0] * bitmapWidth,
                ocrResultLineBean.boxes[1] * bitmapHeight,
                ocrResultLineBean.boxes[2] * bitmapWidth,
                ocrResultLineBean.boxes[3] * bitmapHeight,
                ocrResultLineBean.boxes[4] * bitmapWidth,
                ocrResultLineBean.boxes[5] * bitmapHeight,
                ocrResultLineBean.boxes[6] * bitmapWidth,
                ocrResultLineBean.boxes[7] * bitmapHeight
            )
            // Edges count as inside, so a line lying exactly on the region border is kept.
            if (isCompleteInLocInfo(corners, ocrResultLineBoxes)) {
                lastLineBean.add(
                    OfflineOcrResultLineBean(
                        ocrResultLineBoxes, ocrResultLineBean.str,
                        ocrResultLineBean.angle
                    )
                )
            }
        }
        Log.debug(TAG, "compareWithLast   lastLineBean.size=" + lastLineBean.size)
        return lastLineBean
    }

    private fun getCurrentLineBean(
        resultWrapBean: OfflineOcrResultWrapBean,
        corners: FloatArray
    ): MutableList<OfflineOcrResultLineBean> {
        // A line is taken when any of its corners lies inside the region, or any region corner
        // lies inside the line. Testing both ways covers a small line inside a large region as
        // well as a region inside a large line.
        val currentLineBean = mutableListOf<OfflineOcrResultLineBean>()
        resultWrapBean.lineBean.forEach { ocrResultLineBean ->
            if (isPartInLocInfo(corners, ocrResultLineBean.boxes)
                || isPartInLocInfo(ocrResultLineBean.boxes, corners)
            ) {
                currentLineBean.add(ocrResultLineBean)
            }
        }
        Log.debug(TAG, "compareWithLast   currentLineBean.size=" + currentLineBean.size)
        return currentLineBean
    }

    /**
     * 将上次识别的行与当前识别的行匹配，得到当前视图中对应的区域
     *
     * @return 匹配失败时返回null
     */
    fun compareContactRatioWithLast(
        item: OfflineOcrResultWrapBean,
        bitmapWidth: Int, bitmapHeight: Int
    ): OfflineOcrResultSectionBean.LocInfo? {
        // When lastLocInfo or its corner is null, the method always returns null, because the
        // acceptance check at the end only runs with that corner.
        val corners = FloatArray(8) { 0.0f }

        //将lastLocInfo的坐标转换为目标视图下的坐标
        item.lastLocInfo?.corner?.let {
            corners[0] = it[0] * bitmapWidth
            corners[1] = it[1] * bitmapHeight
            corners[2] = it[2] * bitmapWidth
            corners[3] = it[3] * bitmapHeight
            corners[4] = it[4] * bitmapWidth
            corners[5] = it[5] * bitmapHeight
            corners[6] = it[6] * bitmapWidth
            corners[7] = it[7] * bitmapHeight
        }
        // lastLineBean holds pixel boxes, and the current boxes are compared as they are.
        // item.lineBean must therefore hold pixel boxes for the same bitmap size, meaning before
        // changePoints has normalized them.
        val lastLineBean = getLastLineBean(item, corners, bitmapWidth, bitmapHeight)
        val currentLineBean = item.lineBean

        // Returns null when no previous line falls inside the old region or the current frame has
        // no lines.
        if (lastLineBean.isEmpty() || currentLineBean.isEmpty()) {
            Log.e(TAG, "compareWithLast  lastLineBean/currentLineBean == null")
            return null
        }

        val hasMatchedLastLineBean = mutableListOf<OfflineOcrResultLineBean>()
        val hasMatchedCurrentLineBean = mutableListOf<OfflineOcrResultLineBean>()

        //确定lastLineBean在当前视图中的位置
        var lowContactRatioNum = 0
        // Greedy one-to-one matching: each previous line takes the still-unmatched current line
        // with the highest overlap ratio. The order of lastLineBean therefore decides contested
        // lines, and on equal ratios the lower current index wins. A best ratio below 0.3,
        // including having no candidate at all, counts as low and leaves the previous line
        // unmatched, so infoIndex = -1 is never used.
        lastLineBean.forEach { lastBean ->
            var infoIndex = -1
            var tempRatio = 0f
            for (index in currentLineBean.indices) {
                if (!hasMatchedCurrentLineBean.contains(currentLineBean[index])) {
                    val contactRatio =
                        calculateContactRatio(lastBean.boxes, currentLineBean[index].boxes)
                    if (contactRatio > tempRatio) {
                        tempRatio = contactRatio
                        infoIndex = index
                    }
                }
            }
            // 重合度过低的行不参与匹配
            if (tempRatio < 0.3) {
                lowContactRatioNum += 1
                return@forEach
            }
            hasMatchedCurrentLineBean.add(currentLineBean[infoIndex])
            hasMatchedLastLineBean.add(lastBean)
        }
        Log.debug(TAG, "compareWithLast lowContactRatioNum=$lowContactRatioNum " )
        // Fails when more than half of the previous lines found no match. Example: with 5 previous
        // lines, 3 low gives 3 > 2.5 and returns null, while 2 low continues. This bound
        // guarantees at least one matched line whenever updateCorner is reached, so its
        // first-element access always has an element.
        if (lowContactRatioNum > lastLineBean.size * 0.5) {
            Log.e(TAG, "compareWithLast  lowContactRatioNum too much")
            return null
        }

        // Uses the default sSuspendMargin and divides by the bitmap size. This puts locInfo.corner
        // in the same fractional units as the lastLocInfo.corner it is compared with below.
        val locInfo = updateCorner(
            hasMatchedCurrentLineBean,
            bitmapWidth, bitmapHeight
        )

        Log.debug(
            TAG, "compareWithLast hasMatchedCurrentLineBean.size="
                    + hasMatchedCurrentLineBean.size + " lastLineBean.size=" + lastLineBean.size
        )

        item.lastLocInfo?.corner?.let {
            val contactRatio = calculateContactRatio(locInfo.corner, it)
            Log.debug(TAG, "compareWithLast contactRatio=$contactRatio")
            // Accepted when the matched count is within one of the previous line count, or when
            // the new region overlaps the old one by more than 0.9. Example: 4 previous lines with
            // 3 matched pass on the count alone, whatever the overlap.
            if (Math.abs(lastLineBean.size - hasMatchedCurrentLineBean.size) <= 1 ||
                contactRatio > 0.9
            ) {
                return locInfo
            }
        }
        Log.e(TAG, "compareWithLast  last and now locInfo contactRatio error")
        return null
    }

    fun parseOfflineNERData(json: String, data: OfflineOcrResultWrapBean) {
        // Attaches entity spans to data's lines. The i-th JSON element is applied to
        // data.lineBean[i], so the array must follow the line order and be no longer than
        // lineBean. Span start and end are character offsets into the line's str, with the end
        // exclusive. Results, codes and timings are written only when the array is present and
        // non-empty.
        Log.d(TAG, "parseOfflineNERData json=$json")
        if (TextUtils.isEmpty(json)) {
            Log.e(TAG, "parseOfflineNERData: json null")
            return
        }
        // The export build expects the whole payload to be the array. Otherwise the array sits
        // under "data" in an object, and a missing key leaves jsobj null, so nothing is parsed or
        // recorded. Malformed JSON makes the org.json constructors throw JSONException out of this
        // method.
        val jsobj = if (CommonUtils.isExport()) {
            JSONArray(json)
        } else {
            val jsonObject = JSONObject(json)
            jsonObject.optJSONArray("data")
        }

        jsobj?.let {
            // An empty array returns from let early, so the success code, versions and timings
            // below stay unset.
            if (it.length() <= 0) return@let null
            for (i in 0 until it.length()) {
                val ocrItem = data.lineBean[i]
                val item = it.optJSONObject(i)
                // When nerResult is absent, only segmentation spans, if any, are added for this
                // line. Phone numbers are read only outside the export build.
                val nerResult = item.optJSONObject("nerResult")
                val levelResult = HashMap<String, List<String>>()
                val emailNumList = mutableListOf<String>()
                val phoneNumList = mutableListOf<String>()
                val linkNumList = mutableListOf<String>()
                //email
                if (nerResult != null && nerResult.has("emailNumLiveText")) {
                    val emailNum = nerResult.getJSONArray("emailNumLiveText")
                    for (e in 0 until emailNum.length()) {
                        val email = emailNum.get(e).toString()
                        emailNumList.add(email)
                    }
                    levelResult["emailNumLiveText"] = emailNumList
                }
                //tel
                if (!CommonUtils.isExport()) {
                    if (nerResult != null && nerResult.has("phoneNumLiveText")) {
                        val phoneNum = nerResult.getJSONArray("phoneNumLiveText")
                        for (m in 0 until phoneNum.length()) {
                            val phone = phoneNum.get(m).toString()
                            phoneNumList.add(phone)
                        }
                        levelResult["phoneNumLiveText"] = phoneNumList
                    }
                }
                //link
                if (nerResult != null && nerResult.has("linkNumLiveText")) {
                    val linkNum = nerResult.getJSONArray("linkNumLiveText")
                    for (l in 0 until linkNum.length()) {
                        val link = linkNum.get(l).toString()
                        linkNumList.add(link)
                    }
                    levelResult["linkNumLiveText"] = linkNumList
                }

                //计算
                levelResult.forEach { (types, list) ->
                    list.forEachIndexed { _, it ->
                        var indexStart = 0
                        while (true) {
                            // Finds every non-overlapping occurrence of the entity in str.
                            // indexStart moves past each match, and indexOf works on the remaining
                            // substring, so indexStart + index is the offset in str. An entity
                            // that never appears adds nothing.
                            val indexString = ocrItem.str.substring(indexStart, ocrItem.str.length)
                            val index = indexString.indexOf(it, 0);
                            if (index == -1) {
                                break
                            } else {
                                var indexValue = it
                                // For phone numbers, the stored text has full-width parentheses
                                // and the dash replaced with ASCII forms. The same replacements
                                // are made in every word that overlaps the match. str keeps its
                                // original characters, so the offsets stay valid.
                                if (types == "phoneNumLiveText") {
                                    indexValue = indexValue.replace("（", "(")
                                    indexValue = indexValue.replace("）", ")")
                                    indexValue = indexValue.replace("—", "-")
                                    var isfind = false
                                    var frontIndex = 0
                                    var indexPoint = 0
                                    var frontCharNum = 0
                                    //修改字符
                                    for (m in ocrItem.wordsContentList.indices) {
                                        // frontCharNum is the running end offset of words 0..m.
                                        // frontIndex is the first word whose end passes the match
                                        // start; indexPoint is the first whose end reaches the
                                        // match end. Example: words "Tel:", "（010）", "123" and
                                        // match "（010）123" at 4 with length 8 give ends 4, 9 and
                                        // 12, so frontIndex is 1, indexPoint is 2, and words 1 and
                                        // 2 are rewritten.
                                        frontCharNum += ocrItem.wordsContentList[m].length
                                        if ((indexStart + index) <= frontCharNum - 1 && !isfind) {
                                            frontIndex = m
                                            isfind = true
                                        }
                                        if (frontCharNum < (indexStart + index) + it.length) {
                                            continue
                                        } else {
                                            indexPoint = m
                                            if (frontIndex <= indexPoint) {
                                                for (m in frontIndex..indexPoint) {
                                                    ocrItem.wordsContentList[m] =
                                                        ocrItem.wordsContentList[m].replace(
                                                            "（",
                                                            "("
                                                        )
                                                    ocrItem.wordsContentList[m] =
                                                        ocrItem.wordsContentList[m].replace(
                                                            "）",
                                                            ")"
                                                        )
                                                    ocrItem.wordsContentList[m] =
                                                        ocrItem.wordsContentList[m].replace(
                                                            "—",
                                                            "-"
                                                        )
                                                }
                                            }
                                            break
                                        }
                                    }
                                }
                                // The span holds the normalized text but the offsets of the
                                // original match, end exclusive. The final true flag is passed as
                                // it stands.
                                val nerItem = OfflineOcrResultLineBean.OfflineOcrNERResultBean(
                                    indexValue,
                                    types,
                                    indexStart + index,
                                    (indexStart + index) + it.length,
                                    true
                                )
                                Log.debug(TAG, "parseOfflineNERData nerItem = $nerItem")
                                indexStart += index + it.length
                                //合并与取舍
                                var repeatItem: OfflineOcrResultLineBean.OfflineOcrNERResultBean? =
                                    null
                                var isRepeat = false
                                // Only the first existing span that overlaps or touches the new
                                // one is considered. For a non-empty entity the test reduces to
                                // new.end >= old.start and new.start <= old.end, so [3,8) and
                                // [8,12) count as overlapping. The longer text wins, and on equal
                                // length the existing span stays. levelResult is a HashMap, so the
                                // order in which types are visited, and with it which equal-length
                                // span survives, is unspecified.
                                for (beanItem in ocrItem.nerBean) {
                                    if ((nerItem.startIndex >= beanItem.startIndex || nerItem.endIndex >= beanItem.startIndex)
                                        && (nerItem.startIndex <= beanItem.endIndex || nerItem.endIndex <= beanItem.endIndex)
                                    ) {
                                        if (nerItem.text.length <= beanItem.text.length) {
                                            isRepeat = true
                                        } else {
                                            repeatItem = beanItem
                                        }
                                        break
                                    }
                                }
                                // Removing and then adding puts the replacing span at the end of
                                // nerBean, not at the removed span's position.
                                repeatItem?.let { item -> ocrItem.nerBean.remove(item) }
                                if (!isRepeat) {
                                    ocrItem.nerBean.add(nerItem)
                                }
                            }
                        }
                    }
                }

                //分词结果
                if (!CommonUtils.isExport()) {
                    // Segmentation tokens are placed in order: each search starts where the
                    // previous found token ended, so a repeated token maps to successive
                    // occurrences. They are added as "TEXT" spans without the merge above, so they
                    // can overlap entity spans.
                    val segResult = item.optJSONArray("segResult")
                    segResult?.let {
                        var start = 0
                        for (i in 0 until segResult.length()) {
                            val text = segResult.get(i).toString()
                            val textIndex = ocrItem.str.indexOf(text, start)
                            if (textIndex >= 0) {
                                start = textIndex + text.length
                            }
                            val nerItem = OfflineOcrResultLineBean.OfflineOcrNERResultBean(
                                text,
                                "TEXT",
                                textIndex,
                                textIndex + text.length,
                                true
                            )
                            ocrItem.nerBean.add(nerItem)
                        }
                    }
                }
            }
            TraceManager.instance.getPointAisdkUseImpl().onlyDurToSave("ner_success_dur")
            // Time spent here is measured from the "end ner aisdk" mark, using 0 when the mark is
            // missing. The summary log is written only when that mark exists.
            data.time["NER deal data"] = SystemClock.uptimeMillis() - (data.time["end ner aisdk"] ?: 0)
            data.nerRuntime = LiveTextConfig.nerRunTime
            data.resultNerCode = Constants.ResultCode.RESULT_SUCCESS
            data.nerVersion = LiveTextConfig.nerVersion
            if (data.time["end ner aisdk"] != null) {
                Log.i(TAG, "parseOfflineNERData " +
                        " Ner AISDK:" + ((data.time["end ner aisdk"] ?: 0) - (data.time["start ner aisdk"] ?: 0)) +
                        "  Ner 处理数据:" + ((data.time["NER deal data"]?: 0)) +
                        "   整个时间：" + (SystemClock.uptimeMillis() - (data.time["start ner aisdk"]?:0)))
            }
        }
    }

    /**
     * 计算每个区域的角度及带外边距的角点
     */
    fun updateCorner(
        sectionBeanList: MutableList<OfflineOcrResultSectionBean>,
        bitmapWidth: Int, bitmapHeight: Int
    ): MutableList<OfflineOcrResultSectionBean> {
        // For each section, the angle is the robust mean of its line angles. Every line's corners
        // are rotated by that angle, and the extremes form bounds in the rotated frame, starting
        // from the first line's top-left and bottom-right corners. Each section needs at least one
        // line. locInfo gets the bounds widened by sSuspendMargin, and standardlocInfo gets the
        // bare bounds. Both are rotated back by -angle and stay in input units, because no divisor
        // is passed.
        for (i in sectionBeanList.indices) {
            val boxes = sectionBeanList[i].offlineOcrResultBean[0].boxes
            sectionBeanList[i].locInfo.angle = madData(sectionBeanList[i].offlineOcrResultBean).toFloat()
            val angle = sectionBeanList[i].locInfo.angle
            var leftBdry = updateSystemX(boxes[0], boxes[1], angle)
            var topBdry = updateSystemY(boxes[0], boxes[1], angle)
            var rightBdry = updateSystemX(boxes[4], boxes[5], angle)
            var bottomBdry = updateSystemY(boxes[4], boxes[5], angle)
            for (j in sectionBeanList[i].offlineOcrResultBean.indices) {
                val lineBoxes = sectionBeanList[i].offlineOcrResultBean[j].boxes
                val x1 = updateSystemX(lineBoxes[0], lineBoxes[1], angle)
                val y1 = updateSystemY(lineBoxes[0], lineBoxes[1], angle)
                val x2 = updateSystemX(lineBoxes[2], lineBoxes[3], angle)
                val y2 = updateSystemY(lineBoxes[2], lineBoxes[3], angle)
                val x3 = updateSystemX(lineBoxes[6], lineBoxes[7], angle)
                val y3 = updateSystemY(lineBoxes[6], lineBoxes[7], angle)
                val x4 = updateSystemX(lineBoxes[4], lineBoxes[5], angle)
                val y4 = updateSystemY(lineBoxes[4], lineBoxes[5], angle)
                // Left takes the top-left and bottom-left corners, top the two top corners, right
                // the two right corners, and bottom the two bottom ones, following the top-left,
                // top-right, bottom-right, bottom-left layout of boxes.
                if (Math.min(x1, x3) < leftBdry) {
                    leftBdry = Math.min(x1, x3)
                }
                if (Math.min(y1, y2) < topBdry) {
                    topBdry = Math.min(y1, y2)
                }
                if (Math.max(x2, x4) > rightBdry) {
                    rightBdry = Math.max(x2, x4)
                }
                if (Math.max(y3, y4) > bottomBdry) {
                    bottomBdry = Math.max(y3, y4)
                }
            }
            Log.debug(
                TAG,
                "datacheck i=$i  left=$leftBdry  top=$topBdry  right=$rightBdry  bottom=$bottomBdry  angle=$angle"
            )
            updateCornerMargin(
                leftBdry, topBdry, rightBdry, bottomBdry, angle,
                sectionBeanList[i].locInfo.corner, sSuspendMargin
            )
            updateCornerMargin(
                leftBdry, topBdry, rightBdry, bottomBdry, angle,
                sectionBeanList[i].standardlocInfo.corner, 0
            )
            Log.debug(
                TAG,
                "datacheck i=$i  corner[0]=${sectionBeanList[i].locInfo.corner[0]}" +
                        "  corner[1]=${sectionBeanList[i].locInfo.corner[1]}" +
                        "  corner[2]=${sectionBeanList[i].locInfo.corner[2]}" +
                        "  corner[3]=${sectionBeanList[i].locInfo.corner[3]}" +
                        "  corner[4]=${sectionBeanList[i].locInfo.corner[4]}" +
                        "  corner[5]=${sectionBeanList[i].locInfo.corner[5]}" +
                        "  corner[6]=${sectionBeanList[i].locInfo.corner[6]}" +
                        "  corner[7]=${sectionBeanList[i].locInfo.corner[7]}"
            )
        }
        return sectionBeanList
    }

    fun updateCorner(
        lineBeanList: MutableList<OfflineOcrResultSectionBean>,
        angle: Float
    ): OfflineOcrResultSectionBean.LocInfo {
        // Takes the union of the corner quads of all given sections under one caller-supplied
        // angle, with no margin and no division, so the result is in the input units. The list
        // must be non-empty. The starting values are replaced by the first section's bounds before
        // the loop.
        var leftBdry = 999999f
        var topBdry = 999999f
        var rightBdry = 0f
        var bottomBdry = 0f
        var index = 0

        var corners = lineBeanList[index].corner
        leftBdry = Math.min(
            updateSystemX(corners[0], corners[1], angle), updateSystemX(
                corners[6], corners[7], angle
            )
        )
        topBdry = Math.min(
            updateSystemY(corners[0], corners[1], angle), updateSystemY(
                corners[2], corners[3], angle
            )
        )
        rightBdry = Math.max(
            updateSystemX(corners[2], corners[3], angle), updateSystemX(
                corners[4], corners[5], angle
            )
        )
        bottomBdry = Math.max(
            updateSystemY(corners[6], corners[7], angle), updateSystemY(
                corners[4], corners[5], angle
            )
        )

        index++

        while (lineBeanList.size > index) {
            corners = lineBeanList[index].corner
            val y1 = updateSystemY(corners[0], corners[1], angle)
            val x2 = updateSystemX(corners[2], corners[3], angle)
            val y2 = updateSystemY(corners[2], corners[3], angle)
            val x3 = updateSystemX(corners[6], corners[7], angle)
            val y3 = updateSystemY(corners[6], corners[7], angle)
            val x4 = updateSystemX(corners[4], corners[5], angle)
            val y4 = updateSystemY(corners[4], corners[5], angle)
            val x1 = updateSystemX(corners[0], corners[1], angle)
            leftBdry = Math.min(leftBdry, Math.min(x1, x3))
            topBdry = Math.min(topBdry, Math.min(y1, y2))
            rightBdry = Math.max(rightBdry, Math.max(x2, x4))
            bottomBdry = Math.max(bottomBdry, Math.max(y3, y4))
            index++
        }

        val locInfo = OfflineOcrResultSectionBean.LocInfo(angle)
        updateCornerMargin(leftBdry, topBdry, rightBdry, bottomBdry, angle, locInfo.corner, 0)
        return locInfo
    }

    fun updateCorner(
        lineBeanList: MutableList<OfflineOcrResultLineBean>,
        bitmapWidth: Int, bitmapHeight: Int,
        margin: Int = sSuspendMargin
    ): OfflineOcrResultSectionBean.LocInfo {
        // Works like the section variant, but the angle comes from madData over the given lines,
        // and corners are divided by the bitmap size, so the result is in fractions of the image.
        // The margin is applied in input units before rotation and division. Example: margin 10,
        // angle 0 and one line spanning x 100..300 on a 1000-wide bitmap give corner[0] = 90/1000
        // = 0.09 and corner[2] = 310/1000 = 0.31.
        var leftBdry = 999999f
        var topBdry = 999999f
        var rightBdry = 0f
        var bottomBdry = 0f
        var index = 0
        val angle = madData(lineBeanList).toFloat()

        var corners = lineBeanList[index].boxes
        leftBdry = Math.min(
            updateSystemX(corners[0], corners[1], angle), updateSystemX(
                corners[6], corners[7], angle
            )
        )
        topBdry = Math.min(
            updateSystemY(corners[0], corners[1], angle), updateSystemY(
                corners[2], corners[3], angle
            )
        )
        rightBdry = Math.max(
            updateSystemX(corners[2], corners[3], angle), updateSystemX(
                corners[4], corners[5], angle
            )
        )
        bottomBdry = Math.max(
            updateSystemY(corners[6], corners[7], angle), updateSystemY(
                corners[4], corners[5], angle
            )
        )

        index++

        while (lineBeanList.size > index) {
            corners = lineBeanList[index].boxes
            val y1 = updateSystemY(corners[0], corners[1], angle)
            val x2 = updateSystemX(corners[2], corners[3], angle)
            val y2 = updateSystemY(corners[2], corners[3], angle)
            val x3 = updateSystemX(corners[6], corners[7], angle)
            val y3 = updateSystemY(corners[6], corners[7], angle)
            val x4 = updateSystemX(corners[4], corners[5], angle)
            val y4 = updateSystemY(corners[4], corners[5], angle)
            val x1 = updateSystemX(corners[0], corners[1], angle)
            leftBdry = Math.min(leftBdry, Math.min(x1, x3))
            topBdry = Math.min(topBdry, Math.min(y1, y2))
            rightBdry = Math.max(rightBdry, Math.max(x2, x4))
            bottomBdry = Math.max(bottomBdry, Math.max(y3, y4))
            index++
        }

        val locInfo = OfflineOcrResultSectionBean.LocInfo(angle)
        updateCornerMargin(
            leftBdry,
            topBdry,
            rightBdry,
            bottomBdry,
            angle,
            locInfo.corner,
            margin,
            bitmapWidth,
            bitmapHeight
        )
        return locInfo
    }

    fun changePoints(points: FloatArray, rotatedWidth: Int, rotatedHeight: Int): FloatArray {
        // Divides x values by rotatedWidth and y values by rotatedHeight in place, in groups of
        // eight, and returns the same array. Values after the last full group of eight are left
        // unchanged. Example: x 100 and y 50 on a 200 by 100 image become 0.5 and 0.5. Calling it
        // twice on one array divides twice.
        val setSize = points.size / 8
        for (i in 0 until setSize) {
            val j = i * 8
            points[j] = points[j] / rotatedWidth
            points[j + 1] = points[j + 1] / rotatedHeight
            points[j + 2] = points[j + 2] / rotatedWidth
            points[j + 3] = points[j + 3] / rotatedHeight
            points[j + 4] = points[j + 4] / rotatedWidth
            points[j + 5] = points[j + 5] / rotatedHeight
            points[j + 6] = points[j + 6] / rotatedWidth
            points[j + 7] = points[j + 7] / rotatedHeight
        }
        return points
    }

    /**
     * 将区域的坐标归一化，并计算扩大后的角点
     */
    fun changeSection(
        sectionBean: MutableList<OfflineOcrResultSectionBean>,
        width: Int, height: Int, angle: Float
    )
            : MutableList<OfflineOcrResultSectionBean> {
        // locInfo and standardlocInfo corners are normalized in place. largeRectF and rectf are
        // treated as axis-aligned rectangles in the frame rotated by angle. Their corners, in
        // top-left, top-right, bottom-right, bottom-left order, are rotated back by -angle and
        // divided by the image size into largeCorner and largeWordCorner. Each section needs at
        // least one line for the log.
        sectionBean.forEach {
            it.locInfo.corner = changePoints(it.locInfo.corner, width, height)
            it.standardlocInfo.corner = changePoints(it.standardlocInfo.corner, width, height)
            val offsetRect = it.largeRectF
            Log.debug(TAG,"changeSection str=${it.offlineOcrResultBean[0].str};largeRectF=$offsetRect")
            it.largeCorner[0] = updateSystemX(offsetRect.left, offsetRect.top, -angle) / (width)
            it.largeCorner[1] = updateSystemY(offsetRect.left, offsetRect.top, -angle) / (height)
            it.largeCorner[2] = updateSystemX(offsetRect.right, offsetRect.top, -angle) / (width)
            it.largeCorner[3] = updateSystemY(offsetRect.right, offsetRect.top, -angle) / (height)
            it.largeCorner[4] = updateSystemX(offsetRect.right, offsetRect.bottom, -angle) / (width)
            it.largeCorner[5] = updateSystemY(offsetRect.right, offsetRect.bottom, -angle) / (height)
            it.largeCorner[6] = updateSystemX(offsetRect.left, offsetRect.bottom, -angle) / (width)
            it.largeCorner[7] = updateSystemY(offsetRect.left, offsetRect.bottom, -angle) / (height)

            val rect = it.rectf
            it.largeWordCorner[0] = updateSystemX(rect.left, rect.top, -angle) / (width)
            it.largeWordCorner[1] = updateSystemY(rect.left, rect.top, -angle) / (height)
            it.largeWordCorner[2] = updateSystemX(rect.right, rect.top, -angle) / (width)
            it.largeWordCorner[3] = updateSystemY(rect.right, rect.top, -angle) / (height)
            it.largeWordCorner[4] = updateSystemX(rect.right, rect.bottom, -angle) / (width)
            it.largeWordCorner[5] = updateSystemY(rect.right, rect.bottom, -angle) / (height)
            it.largeWordCorner[6] = updateSystemX(rect.left, rect.bottom, -angle) / (width)
            it.largeWordCorner[7] = updateSystemY(rect.left, rect.bottom, -angle) / (height)
        }
        for (i in sectionBean.indices) {
            Log.debug(TAG, "排序后sectioni:$i----------------")
            Log.debug(
                TAG, "largercorner=${sectionBean[i].largeCorner[0]},${sectionBean[i].largeCorner[1]}," +
                        "${sectionBean[i].largeCorner[2]},${sectionBean[i].largeCorner[3]},${sectionBean[i].largeCorner[4]}," +
                        "${sectionBean[i].largeCorner[5]},${sectionBean[i].largeCorner[6]},${sectionBean[i].largeCorner[7]}"
            )

            for (j in sectionBean[i].offlineOcrResultBean.indices) {
                Log.debug(
                    TAG, "j:$j；内容：" +
                            sectionBean[i].offlineOcrResultBean[j].str
                )
            }
        }
        return sectionBean
    }

    /**
     * 计算两个区域的重合比
     */
    private fun calculateContactRatio(
        firstLocInfo: OfflineOcrResultSectionBean.LocInfo,
        secondLocInfo: OfflineOcrResultSectionBean.LocInfo?,
        bitmapWidth: Int, bitmapHeight: Int
    ): Float {
        // Intersection over union of two regions, computed as if both were axis-aligned. Each
        // region starts at its corner[0] scaled to pixels and extends by the width and height read
        // after setBitmapLength receives the bitmap size. A null second region or a negative
        // overlap gives 0, and regions that only touch give an overlap of 0.
        var contactRatio = 0f
        if (secondLocInfo == null) {
            Log.e(TAG, "calculateContactRatio locInfo2 == null")
            return 0f
        }
        firstLocInfo.setBitmapLength(bitmapWidth, bitmapHeight)
        secondLocInfo.setBitmapLength(bitmapWidth, bitmapHeight)
        val width1 = firstLocInfo.width
        val width2 = secondLocInfo.width
        val height1 = firstLocInfo.height
        val height2 = secondLocInfo.height
        // The overlap along x is the sum of both widths minus the span from the leftmost start to
        // the rightmost end. It goes negative when the intervals are apart. The y overlap below
        // works the same way.
        val width = width1 + width2 - (
                Math.max(
                    firstLocInfo.corner[0] * bitmapWidth + width1,
                    secondLocInfo.corner[0] * bitmapWidth + width2
                )
                        - Math.min(firstLocInfo.corner[0] * bitmapWidth, secondLocInfo.corner[0] * bitmapWidth)
                )
        val height = height1 + height2 - (
                Math.max(
                    firstLocInfo.corner[1] * bitmapHeight + height1,
                    secondLocInfo.corner[1] * bitmapHeight + height2
                )
                        - Math.min(firstLocInfo.corner[1] * bitmapHeight, secondLocInfo.corner[1] * bitmapHeight)
                )
        if (!(width < 0f) && !(height < 0f)) {
            Log.debug(TAG, "calculateContactRatio 符合条件")
            val overlap = height * width
            contactRatio = overlap / (width1 * height1 + width2 * height2 - overlap)
        } else {
            Log.e(TAG, "calculateContactRatio width < 0 || height < 0")
        }
        return contactRatio
    }

    /**
     * 与上次的区域对比，修正当前区域的角点，结果写入targetLocInfo
     */
    private fun correctLocInfo(
        resultWrapBean: OfflineOcrResultWrapBean,
        bitmapWidth: Int, bitmapHeight: Int
    ) {
        // Picks the current section whose region overlaps the previous region most. When that
        // overlap is positive, a copy of that section's region, possibly adjusted toward the
        // previous one, is stored in resultWrapBean.targetLocInfo. With no previous corner, the
        // method returns before touching anything. With no overlap, the counter is refilled and
        // targetLocInfo is left as it was. sectionBean must be non-empty, because index 0 is read
        // when no section wins.
        val lastLocInfo = resultWrapBean.lastLocInfo
        if (lastLocInfo?.corner == null) {
            Log.e(TAG, "correctLocInfo  lastLocInfo?.corner == null")
            return
        }
        var maxRatio = 0f
        var locInfoIndex = 0
        for (i in 0 until resultWrapBean.sectionBean.size) {
            val contactRatio = calculateContactRatio(
                resultWrapBean.sectionBean[i].locInfo, lastLocInfo, bitmapWidth, bitmapHeight
            )
            if (maxRatio < contactRatio) {
                locInfoIndex = i
                maxRatio = contactRatio
            }
        }
        val targetLocInfo = OfflineOcrResultSectionBean.LocInfo(0f)
        targetLocInfo.angle = resultWrapBean.sectionBean[locInfoIndex].locInfo.angle
        // The clone keeps the chosen section's own corner unchanged while targetCorner is
        // adjusted.
        targetLocInfo.corner = resultWrapBean.sectionBean[locInfoIndex].locInfo.corner.clone()
        val targetCorner = targetLocInfo.corner
        Log.debug(TAG, "correctLocInfo locInfoIndex=$locInfoIndex")
        Log.debug(
            TAG,
            "correctLocInfo locInfoIndex=$locInfoIndex  corner[0]=${targetCorner[0]}  corner[1]=${targetCorner[1]}" +
                    "  corner[2]=${targetCorner[2]}  corner[3]=${targetCorner[3]}  corner[4]=${targetCorner[4]}" +
                    "  corner[5]=${targetCorner[5]}  corner[6]=${targetCorner[6]}  corner[7]=${targetCorner[7]}"
        )
        val detectBuilder = StringBuilder()
        for (i in targetCorner.indices) {
            if (i % 2 == 0) {
                detectBuilder.append(bitmapWidth * targetCorner[i])
                detectBuilder.append(" ")
            } else {
                detectBuilder.append(targetCorner[i] * bitmapHeight)
                detectBuilder.append(" ")
            }
        }
        Log.debug(TAG, "detect targetLocInfo  $detectBuilder angle = ${targetLocInfo.angle}")
        targetLocInfo.setBitmapLength(bitmapWidth, bitmapHeight)
        lastLocInfo.setBitmapLength(bitmapWidth, bitmapHeight)
        if (maxRatio > 0f) {
            Log.debug(TAG, "correctLocInfo correct start")
            val lastCorner = lastLocInfo.corner
            val width = bitmapWidth.toFloat()
            val height = bitmapHeight.toFloat()
            // Offsets are in pixels: each edge's shift is the sum of its two corners' shifts,
            // scaled to the image and divided by 2·cos of the previous angle. Example at angle 0
            // on a 1000-wide image: both left corners moving right by 0.01 give leftOffset (0.01 +
            // 0.01)·1000/2 = 10. Corners moving 0.01 in opposite directions give leftOffset 0 but
            // leftAbsOffset 10.
            val divisor = Math.cos(lastLocInfo.angle.toDouble()) * 2
            // 各边的偏移量及偏移绝对值
            val leftOffset = (targetCorner[0] - lastCorner[0] + targetCorner[6] - lastCorner[6]) * width / divisor
            val leftAbsOffset =
                (abs(lastCorner[0] - targetCorner[0]) + abs(lastCorner[6] - targetCorner[6])) * width / divisor
            val rightOffset = (targetCorner[2] - lastCorner[2] + targetCorner[4] - lastCorner[4]) * width / divisor
            val rightAbsOffset =
                (abs(lastCorner[2] - targetCorner[2]) + abs(lastCorner[4] - targetCorner[4])) * width / divisor
            val topOffset = (targetCorner[1] - lastCorner[1] + targetCorner[3] - lastCorner[3]) * height / divisor
            val topAbsOffset =
                (abs(lastCorner[1] - targetCorner[1]) + abs(lastCorner[3] - targetCorner[3])) * height / divisor
            val bottomOffset = (targetCorner[5] - lastCorner[5] + targetCorner[7] - lastCorner[7]) * height / divisor
            val bottomAbsOffset =
                (abs(lastCorner[5] - targetCorner[5]) + abs(lastCorner[7] - targetCorner[7])) * height / divisor
            // 上次区域是否贴近图片边缘
            val nearLeftEdge = Math.min(lastCorner[0], lastCorner[6]) * width < 10f &&
                    (lastCorner[2] - targetCorner[2] + lastCorner[4] - targetCorner[4]) / divisor > 0.0
            val nearRightEdge = Math.max(lastCorner[2], lastCorner[4]) * width > width - 10f &&
                    (lastCorner[0] - targetCorner[0] + lastCorner[6] - targetCorner[6]) / divisor < 0.0
            val nearTopEdge = Math.min(lastCorner[1], lastCorner[3]) * height < 10f &&
                    (lastCorner[5] - targetCorner[5] + lastCorner[7] - targetCorner[7]) / divisor > 0.0
            val nearBottomEdge = Math.max(lastCorner[7], lastCorner[5]) * height > height - 10f &&
                    (lastCorner[1] - targetCorner[1] + lastCorner[3] - targetCorner[3]) / divisor < 0.0

            val targetBuilder = StringBuilder()
            for (value in targetCorner) {
                targetBuilder.append(value)
                targetBuilder.append(" ")
            }
            Log.debug(TAG, "TargetLocInfo $targetBuilder")
            Log.debug(TAG, "offset $leftAbsOffset  $rightAbsOffset  $topAbsOffset  $bottomAbsOffset")

            // Each ratio compares how unevenly two opposite edges moved: 1 means equal movement,
            // and large values mean one side moved much more than the other.
            val horizontalRatio = Math.max(leftAbsOffset, rightAbsOffset) / Math.min(leftAbsOffset, rightAbsOffset)
            val verticalRatio = Math.max(topAbsOffset, bottomAbsOffset) / Math.min(topAbsOffset, bottomAbsOffset)
            val lastArea = lastLocInfo.width * lastLocInfo.height
            val targetAngle = targetLocInfo.angle.toDouble()
            // 左右两边反向移动
            val needHorizontal = (leftOffset < 0.0 && rightOffset > 0.0 || leftOffset > 0.0 && rightOffset < 0.0) &&
                    abs(leftOffset) / lastLocInfo.width > 0.05 && abs(rightOffset) / lastLocInfo.width > 0.05
            // 上下两边反向移动
            val needVertical = (topOffset < 0.0 && bottomOffset > 0.0 || topOffset > 0.0 && bottomOffset < 0.0) &&
                    abs(topOffset) / lastLocInfo.height > 0.05 && abs(bottomOffset) / lastLocInfo.height > 0.05
            // The first branch takes frames where both ratios are at most 10 and either both are
            // at most 6 or the area changed by no more than 5%. There, opposite edges moving apart
            // or together by more than 5% of the previous size are pulled back by their offsets.
            // Larger, lopsided changes go to the second branch, which trims the side that moved
            // more by the change in its edge lengths.
            if ((!(horizontalRatio > 6.0) && !(verticalRatio > 6.0)
                        || !(abs(targetLocInfo.width * targetLocInfo.height - lastArea) > lastArea * 0.05))
                && !(horizontalRatio > 10.0) && !(verticalRatio > 10.0)
            ) {
                // When no correction is needed, the counter is refilled, so the next run of
                // corrections again gets STABLE_SIZE attempts.
                if (!needHorizontal && !needVertical) {
                    Log.debug(TAG, "No correction required")
                    val builder = StringBuilder()
                    for (value in targetCorner) {
                        builder.append(value)
                        builder.append(" ")
                    }
                    Log.debug(TAG, "TargetLocInfo  $builder")
                    isStableSize = STABLE_SIZE
                } else if (--isStableSize >= 0) {
                    val lastBuilder = StringBuilder()
                    for (value in lastCorner) {
                        lastBuilder.append(value)
                        lastBuilder.append(" ")
                    }
                    Log.debug(TAG, "lastLocInfo  $lastBuilder")
                    Log.debug(TAG, "leftOffset $leftOffset   rightOffset $rightOffset  width ${lastLocInfo.width}")
                    if (needHorizontal) {
                        // Each offset is removed along the text direction: the x part is scaled by
                        // cos and the y part by sin of the target angle, then converted back to
                        // fractions. At angle 0 only x changes, so rightOffset 10 on a 1000-wide
                        // image lowers targetCorner[2] by 0.01.
                        targetCorner[2] = (targetCorner[2] * width - rightOffset * Math.cos(targetAngle)).toFloat() / width
                        targetCorner[4] = (targetCorner[4] * width - Math.cos(targetAngle) * rightOffset).toFloat() / width
                        targetCorner[3] = (targetCorner[3] * height + Math.sin(targetAngle) * rightOffset).toFloat() / height
                        targetCorner[5] = (targetCorner[5] * height + rightOffset * Math.sin(targetAngle)).toFloat() / height
                        targetCorner[0] = (targetCorner[0] * width - Math.cos(targetAngle) * leftOffset).toFloat() / width
                        targetCorner[6] = (targetCorner[6] * width - Math.cos(targetAngle) * leftOffset).toFloat() / width
                        targetCorner[1] = (targetCorner[1] * height + Math.sin(targetAngle) * leftOffset).toFloat() / height
                        targetCorner[7] = (targetCorner[7] * height + leftOffset * Math.sin(targetAngle)).toFloat() / height
                    }
                    Log.debug(TAG, "topOffset $topOffset   bottomOffset $bottomOffset  height ${lastLocInfo.height}")
                    if (needVertical) {
                        // Vertical offsets are removed along the normal to the text, with cos
                        // applied to y and sin to x.
                        targetCorner[5] = (targetCorner[5] * height - Math.cos(targetAngle) * bottomOffset).toFloat() / height
                        targetCorner[7] = (targetCorner[7] * height - Math.cos(targetAngle) * bottomOffset).toFloat() / height
                        targetCorner[4] = (targetCorner[4] * width - Math.sin(targetAngle) * bottomOffset).toFloat() / width
                        targetCorner[6] = (targetCorner[6] * width - bottomOffset * Math.sin(targetAngle)).toFloat() / width
                        targetCorner[1] = (targetCorner[1] * height - Math.cos(targetAngle) * topOffset).toFloat() / height
                        targetCorner[3] = (targetCorner[3] * height - Math.cos(targetAngle) * topOffset).toFloat() / height
                        targetCorner[0] = (targetCorner[0] * width - Math.sin(targetAngle) * topOffset).toFloat() / width
                        targetCorner[2] = (targetCorner[2] * width - topOffset * Math.sin(targetAngle)).toFloat() / width
                    }
                    val builder = StringBuilder()
                    for (value in targetCorner) {
                        builder.append(value)
                        builder.append(" ")
                    }
                    Log.debug(TAG, "TargetLocInfo  $builder")
                } else {
                    Log.debug(TAG, "is stable")
                    isStableSize = STABLE_SIZE
                }
            } else if (--isStableSize >= 0) {
                Log.debug(TAG, "Need to correct")
                // Compares each horizontal edge's length with the previous frame's. The side that
                // moved more absorbs that length difference, unless its border flag blocks it and
                // the other side is adjusted instead.
                if (horizontalRatio > 6.0) {
                    // 上下两条边的长度变化
                    val topDiff = lengthOfHypotenuse(
                        targetCorner[0] * width, targetCorner[1] * height,
                        targetCorner[2] * width, targetCorner[3] * height
                    ) - lengthOfHypotenuse(
                        lastCorner[0] * width, lastCorner[1] * height,
                        lastCorner[2] * width, lastCorner[3] * height
                    )
                    val bottomDiff = lengthOfHypotenuse(
                        targetCorner[6] * width, targetCorner[7] * height,
                        targetCorner[4] * width, targetCorner[5] * height
                    ) - lengthOfHypotenuse(
                        lastCorner[6] * width, lastCorner[7] * height,
                        lastCorner[4] * width, lastCorner[5] * height
                    )
                    if (leftAbsOffset < rightAbsOffset && !nearLeftEdge) {
                        targetCorner[2] = (targetCorner[2] * width - Math.cos(targetAngle) * topDiff).toFloat() / width
                        targetCorner[4] = (targetCorner[4] * width - Math.cos(targetAngle) * bottomDiff).toFloat() / width
                        targetCorner[3] = (targetCorner[3] * height + topDiff * Math.sin(targetAngle)).toFloat() / height
                        targetCorner[5] = (targetCorner[5] * height + bottomDiff * Math.sin(targetAngle)).toFloat() / height
                    } else if (!nearRightEdge) {
                        targetCorner[0] = (targetCorner[0] * width + Math.cos(targetAngle) * topDiff).toFloat() / width
                        targetCorner[6] = (targetCorner[6] * width + Math.cos(targetAngle) * bottomDiff).toFloat() / width
                        targetCorner[1] = (targetCorner[1] * height - topDiff * Math.sin(targetAngle)).toFloat() / height
                        targetCorner[7] = (targetCorner[7] * height - bottomDiff * Math.sin(targetAngle)).toFloat() / height
                    }
                }
                if (verticalRatio > 6.0) {
                    // Same scheme vertically: the bottom corners absorb the left and right edge
                    // length changes when the bottom moved more and the top is not near the
                    // border. Otherwise the top corners absorb them, unless nearBottomEdge is set.
                    if (topAbsOffset < bottomAbsOffset && !nearTopEdge) {
                        // 右、左两条边的长度变化
                        val rightDiff = lengthOfHypotenuse(
                            targetCorner[2] * width, targetCorner[3] * height,
                            targetCorner[4] * width, targetCorner[5] * height
                        ) - lengthOfHypotenuse(
                            lastCorner[2] * width, lastCorner[3] * height,
                            lastCorner[4] * width, lastCorner[5] * height
                        )
                        val leftDiff = lengthOfHypotenuse(
                            targetCorner[0] * width, targetCorner[1] * height,
                            targetCorner[6] * width, targetCorner[7] * height
                        ) - lengthOfHypotenuse(
                            lastCorner[0] * width, lastCorner[1] * height,
                            lastCorner[6] * width, lastCorner[7] * height
                        )
                        targetCorner[5] = (targetCorner[5] * height - Math.cos(targetAngle) * rightDiff).toFloat() / height
                        targetCorner[7] = (targetCorner[7] * height - Math.cos(targetAngle) * leftDiff).toFloat() / height
                        targetCorner[4] = (targetCorner[4] * width - rightDiff * Math.sin(targetAngle)).toFloat() / width
                        targetCorner[6] = (targetCorner[6] * width - leftDiff * Math.sin(targetAngle)).toFloat() / width
                    } else if (!nearBottomEdge) {
                        val leftDiff = lengthOfHypotenuse(
                            targetCorner[0] * width, targetCorner[1] * height,
                            targetCorner[6] * width, targetCorner[7] * height
                        ) - lengthOfHypotenuse(
                            lastCorner[0] * width, lastCorner[1] * height,
                            lastCorner[6] * width, lastCorner[7] * height
                        )
                        val rightDiff = lengthOfHypotenuse(
                            targetCorner[2] * width, targetCorner[3] * height,
                            targetCorner[4] * width, targetCorner[5] * height
                        ) - lengthOfHypotenuse(
                            lastCorner[2] * width, lastCorner[3] * height,
                            lastCorner[4] * width, lastCorner[5] * height
                        )
                        targetCorner[1] = (targetCorner[1] * height + Math.cos(targetAngle) * leftDiff).toFloat() / height
                        targetCorner[3] = (targetCorner[3] * height + Math.cos(targetAngle) * rightDiff).toFloat() / height
                        targetCorner[0] = (targetCorner[0] * width + leftDiff * Math.sin(targetAngle)).toFloat() / width
                        targetCorner[2] = (targetCorner[2] * width + rightDiff * Math.sin(targetAngle)).toFloat() / width
                    }
                }
                val builder = StringBuilder()
                for (value in targetCorner) {
                    builder.append(value)
                    builder.append(" ")
                }
                Log.debug(TAG, "TargetLocInfo  $builder")
            } else {
                Log.debug(TAG, "is stable")
                isStableSize = STABLE_SIZE
            }
            // Set for every frame with positive overlap, whether or not it was corrected.
            resultWrapBean.targetLocInfo = targetLocInfo
        } else {
            // No section overlaps the previous region at all, so no target is stored and the
            // counter is refilled.
            Log.debug(TAG, "correctLocInfo  no contactratio")
            isStableSize = STABLE_SIZE
        }
    }

    /**
     * 计算两个文本框的重合比
     *
     * @param firstBoxes 以左上角为原点的坐标系
     * @param secondBoxes 以左上角为原点的坐标系
     */
    private fun calculateContactRatio(
        firstBoxes: FloatArray,
        secondBoxes: FloatArray
    ): Float {
        // Width is the top edge length and height the left edge length. The overlap treats both
        // boxes as axis-aligned rectangles starting at corner 0. Example: boxes at x 0 and 5, both
        // 10 wide and 10 high at y 0, give an overlap width of 20 - (15 - 0) = 5 and a height of
        // 10, so the result is 50 / (100 + 100 - 50) = 0.33.
        val width1 = distance(firstBoxes[0], firstBoxes[1], firstBoxes[2], firstBoxes[3])
        val width2 = distance(secondBoxes[0], secondBoxes[1], secondBoxes[2], secondBoxes[3])
        val height1 = distance(firstBoxes[0], firstBoxes[1], firstBoxes[6], firstBoxes[7])
        val height2 = distance(secondBoxes[0], secondBoxes[1], secondBoxes[6], secondBoxes[7])

        val width = width1 + width2 - (
                Math.max(
                    firstBoxes[0] + width1,
                    secondBoxes[0] + width2
                )
                        - Math.min(firstBoxes[0], secondBoxes[0])
                )
        val height = height1 + height2 - (
                Math.max(
                    firstBoxes[1] + height1,
                    secondBoxes[1] + height2
                )
                        - Math.min(firstBoxes[1], secondBoxes[1])
                )

        // Boxes that only touch get an overlap of 0, so the result is 0 without taking this early
        // return.
        if (width < 0f || height < 0f) {
            Log.debug(
                TAG, "calculateContactRatio width < 0 || height < 0"
            )
            return 0f
        } else {
            Log.debug( TAG, "calculateContactRatio 符合条件")
        }
        return width * height / (width1 * height1 + width2 * height2 - width * height)
    }

    /**
     * 通过某个矩形的角点信息判断另外一个矩形是否完全在该旋转矩形中。
     *
     * @param rectBoxes0 矩形的角点信息，以左上角为原点的坐标系
     *                   注：需要用这种方式输入，因为这样才能确定数组的四个顶点是1234
     * @param firstBoxes 矩形的角点信息，以左上角为原点的坐标系
     * @return 包含在转化后的矩形中返回true
     */
    private fun isCompleteInLocInfo(
        rectBoxes0: FloatArray,
        firstBoxes: FloatArray
    ): Boolean {
        // All four corners of firstBoxes must lie inside rectBoxes0, edges included.
        return (isInRectangle(
            rectBoxes0,
            firstBoxes[0],
            firstBoxes[1]
        ) &&
                isInRectangle(
                    rectBoxes0,
                    firstBoxes[2],
                    firstBoxes[3]
                ) &&
                isInRectangle(
                    rectBoxes0,
                    firstBoxes[4],
                    firstBoxes[5]
                ) &&
                isInRectangle(
                    rectBoxes0,
                    firstBoxes[6],
                    firstBoxes[7]
                ))
    }

    /**
     * 通过某个矩形的角点信息判断另外一个矩形是否有顶点在该旋转矩形中。
     *
     * @param locInfo 矩形的角点信息，以左上角为原点的坐标系
     *                   注：需要用这种方式输入，因为这样才能确定数组的四个顶点是1234
     * @param lineBeanBoxes 矩形的角点信息，以左上角为原点的坐标系
     * @return 包含在转化后的矩形中返回true
     */
    fun isPartInLocInfo(
        locInfo: FloatArray,
        lineBeanBoxes: FloatArray
    ): Boolean {
        // True as soon as one corner lies inside; evaluation stops at the first hit.
        return (isInRectangle(
            locInfo,
            lineBeanBoxes[0],
            lineBeanBoxes[1]
        ) ||
                isInRectangle(
                    locInfo,
                    lineBeanBoxes[2],
                    lineBeanBoxes[3]
                ) ||
                isInRectangle(
                    locInfo,
                    lineBeanBoxes[4],
                    lineBeanBoxes[5]
                ) ||
                isInRectangle(
                    locInfo,
                    lineBeanBoxes[6],
                    lineBeanBoxes[7]
                ))
    }

    /**
     * 计算中位数
     *
     * @param dataArr 待计算数组
     * @return 输出中位数
     */
    private fun middleData(dataArr: List<Double>): Double {
        // Expects a sorted, non-empty list; an empty list fails on index access. Example: [1, 2,
        // 3, 4] gives (2 + 3)/2 = 2.5, and [1, 2, 3] gives 2.
        val middledata: Double
        if (dataArr.size % 2 == 0) {
            middledata = (dataArr[dataArr.size / 2 - 1] + dataArr[dataArr.size / 2]) / 2
        } else {
            middledata = dataArr[dataArr.size / 2]
        }
        return middledata
    }

    /**
     * 计算两点间的长度
     */
    private fun lengthOfHypotenuse(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): Float {
        // Euclidean distance computed in double and returned as Float. correctLocInfo uses it for
        // edge lengths in pixels.
        return sqrt(
            Math.pow(
                x2.toDouble() - x1,
                2.0
            ) +
                    Math.pow(y2.toDouble() - y1, 2.0)
        ).toFloat()
    }

    /**
     * 矩形变换后    计算新矩形的corner points
     */
    private fun changedLinesBoxesFromSection(sectionBean: OfflineOcrResultSectionBean): OfflineOcrResultSectionBean {
        // Each line's changedSectionBoxes holds its boxes rotated by the section's own robust
        // angle. The section is changed in place and returned.
        val angle:Float = madData(sectionBean.offlineOcrResultBean).toFloat()
        sectionBean.offlineOcrResultBean.forEach {
            it.changedSectionBoxes = changeCoordinate(it.boxes, angle)
        }
        return sectionBean

    }

    /**
     * 转换坐标系
     * angle:旋转角度
     */
    public fun changeCoordinate(
        points: FloatArray,
        angle: Float
    ): FloatArray {
        // Returns a new array and leaves points unchanged. Each x,y pair is rotated with
        // updateSystemX/Y.
        val rectf = FloatArray(8)
        rectf[0] = updateSystemX(points[0], points[1], angle)
        rectf[1] = updateSystemY(points[0], points[1], angle)
        rectf[2] = updateSystemX(points[2], points[3], angle)
        rectf[3] = updateSystemY(points[2], points[3], angle)
        rectf[4] = updateSystemX(points[4], points[5], angle)
        rectf[5] = updateSystemY(points[4], points[5], angle)
        rectf[6] = updateSystemX(points[6], points[7], angle)
        rectf[7] = updateSystemY(points[6], points[7], angle)
        return rectf
    }

    fun updateSystemX(x0: Float, y0: Float, angle: Float): Float {
        // Rotation by angle in radians. Passing -angle undoes a rotation by angle, which
        // updateCornerMargin and changeSection rely on to map bounds back into image coordinates.
        return x0 * cos(angle) - y0 * sin(angle)
    }

    fun updateSystemY(x0: Float, y0: Float, angle: Float): Float {
        // Together with updateSystemX this rotates a point about the origin. Example: (1, 0) at
        // π/2 becomes approximately (0, 1).
        return x0 * sin(angle) + y0 * cos(angle)
    }

    /**
     * 通过某个矩形的角点信息判断某个点是否在该旋转矩形中。
     *
     * @param rectBoxes0 矩形的角点信息
     *                   注：需要用这种方式输入，因为这样才能确定数组的四个顶点是1234
     * @param x          点的x坐标
     * @param y          点的y坐标
     * @return 包含在矩形中返回true
     */
    private fun isInRectangle(
        rectBoxes0: FloatArray,
        x: Float,
        y: Float
    ): Boolean {
        val x1 =
            rectBoxes0[0]
        val y1 =
            rectBoxes0[1]
        val x2 =
            rectBoxes0[2]
        val y2 =
            rectBoxes0[3]
        val x3 =
            rectBoxes0[4]
        val y3 =
            rectBoxes0[5]
        val x4 =
            rectBoxes0[6]
        val y4 =
            rectBoxes0[7]
        // Each a is the cross product of an edge vector with the vector to the point. The point is
        // inside when all four have the same sign, whichever way the corners wind, and zero
        // counts, so a point on an edge is inside. The corners must go around a convex quad in
        // order. Example: square (0,0),(10,0),(10,10),(0,10) gives 50 for all four at (5,5). At
        // (15,5) it gives a1 = 50 and a2 = -50, so the result is false.
        val a1 =
            (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1)
        val a2 =
            (x3 - x2) * (y - y2) - (y3 - y2) * (x - x2)
        val a3 =
            (x4 - x3) * (y - y3) - (y4 - y3) * (x - x3)
        val a4 =
            (x1 - x4) * (y - y4) - (y1 - y4) * (x - x4)
        return a1 >= 0 && a2 >= 0 && a3 >= 0 && a4 >= 0 ||
                a1 <= 0 && a2 <= 0 && a3 <= 0 && a4 <= 0
    }

    /**
     * 计算区域角度，采用mad算法
     *
     * @param lineBeanList 区域内的所有行
     * @return 计算处理的区域的角度
     */
    public fun madData (lineBeanList: MutableList<OfflineOcrResultLineBean>): Double{
        // Robust mean of line angles: take the median, then the median absolute deviation, keep
        // the angles within 3.5 deviations of the median and average them. Example: 0.1, 0.11,
        // 0.12, 0.5 have median 0.115; their deviations 0.005, 0.005, 0.015, 0.385 have median
        // 0.01. 0.5 lies beyond 0.035 and is dropped, giving 0.11. When all angles are equal the
        // deviation is 0 and all of them are kept.
        var num = 0
        val avergAngle: Double
        var middledata: Double = 0.0
        var maintenanceNum: Double = 0.0
        val maxDistribute = 3.5

        if (lineBeanList.size == 1) {
            return lineBeanList[0].angle.toDouble()

        } else if (lineBeanList.size < 1) {
            return 0.0
        }
        val ImgAngleData = ArrayList<Double>()
        lineBeanList.forEach {
            ImgAngleData.add(it.angle.toDouble())
        }
        // sortData sorts ImgAngleData in place, so ImgTwoAngleData is the same list, now in order.
        val ImgTwoAngleData = sortData(ImgAngleData)

        middledata = middleData(ImgTwoAngleData)

        val ImgAngleData0 = ArrayList<Double>()

        for (i in ImgTwoAngleData.indices) {
            ImgAngleData0.add(abs(ImgTwoAngleData[i] - middledata))
        }
        val imgmiddledata = middleData(sortData(ImgAngleData0))
        for (j in ImgTwoAngleData.indices) {
            if (abs(ImgTwoAngleData[j] - middledata) <= maxDistribute * imgmiddledata) {
                maintenanceNum += ImgTwoAngleData[j]
                num += 1
            }
        }
        avergAngle = maintenanceNum / num

        Log.debug(TAG, "aveAngle=$avergAngle;middledata=$middledata;mad=$imgmiddledata")
        return avergAngle
    }

    /**
     * 计算排序
     *
     * @param dataArr 待排序数组
     * @return 输出有序数组
     */
    private fun sortData(dataArr: MutableList<Double>): MutableList<Double> {
        // Ascending bubble sort in place that stops after a pass with no swaps; it returns the
        // list it was given.
        var sign: Boolean
        for (i in dataArr.indices) {
            sign = true
            for (j in 0 until dataArr.size - i - 1) {
                if (dataArr[j + 1] < dataArr[j]) {
                    sign = false
                    val tmp: Double = dataArr[j + 1]
                    dataArr[j + 1] = dataArr[j]
                    dataArr[j] = tmp
                }
            }
            if (sign) {
                break
            }
        }
        return dataArr
    }

    /**
     * 计算两点间的距离
     */
    private fun distance(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): Float {
        // Same measure as lengthOfHypotenuse but computed in Float; calculateContactRatio uses it
        // for edge lengths.
        return sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toFloat())
    }

    private fun updateCornerMargin(
        leftBdry: Float, topBdry: Float, rightBdry: Float, bottomBdry: Float,
        angle: Float, corners: FloatArray,
        margin: Int, widthDivide: Int = 1, heightDivide: Int = 1
    ): FloatArray {
        // The bounds are in the rotated frame. They are widened by margin on every side, and the
        // four corners are rotated back with -angle and divided by the divisors into top-left,
        // top-right, bottom-right, bottom-left order. corners is overwritten in place and also
        // returned. Example: angle 0, bounds x 100..300 and y 40..60, margin 12 and divisors 1
        // give (88,28), (312,28), (312,72), (88,72).
        var width=leftBdry-margin
        var height=topBdry-margin
        corners[0] = updateSystemX(width, height, -angle)/widthDivide
        corners[1] = updateSystemY(width, height, -angle)/heightDivide
        corners[2] = updateSystemX(rightBdry + margin, height, -angle)/widthDivide
        corners[3] = updateSystemY(rightBdry + margin, height, -angle)/heightDivide
        corners[4] = updateSystemX(rightBdry + margin, bottomBdry + margin, -angle)/widthDivide
        corners[5] = updateSystemY(rightBdry + margin, bottomBdry + margin, -angle)/heightDivide
        corners[6] = updateSystemX(leftBdry - margin, bottomBdry + margin, -angle)/widthDivide
        corners[7] = updateSystemY(leftBdry - margin, bottomBdry + margin, -angle)/heightDivide
        return corners
    }

    /**
     * 根据行方向判断是否为竖排
     *
     * @param directFlag 行方向，2、3 为竖排
     * @return true:竖排
     */
    public fun isVerticalRow(directFlag:Int): Boolean {
        // True only for the two vertical direction constants; any other flag value gives false.
        return if(directFlag==Constants.VERTICAL_ROW.DIRECT_VERTICAL_FORWARD || directFlag==Constants.VERTICAL_ROW.DIRECT_VERTICAL_REVERSE) true else false
    }

    /**
     * 判断识别到的内容是否包含从右到左书写的文字
     *
     * @param text
     * @return true:包含
     */
    public fun isRtlLanguage(text :String): Boolean{
        // True when any single character of text falls in one of the listed Unicode ranges. One
        // such character anywhere is enough, even in mostly left-to-right text. The pattern is
        // compiled again on each call.
        return when {
            "[\\u0590-\\u05FF\\u0600-\\u06FF\\u0700-\\u074F\\u08A0-\\u08FF\\uFB1D-\\uFB4F\\uFE70-\\uFEFF]".toRegex().containsMatchIn(text) -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
