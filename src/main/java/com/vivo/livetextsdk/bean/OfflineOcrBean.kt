package com.vivo.livetextsdk.bean

/**
 * The offline OCR result as its JSON (Gson) gives it: one entry per text line with the line's
 * corner points mDet (x0,y0..x3,y3 as numbers in strings), text mRec, angle mRot in degrees and
 * direction flag (2 or 3 = vertical), and the line's words with their own corners and text.
 */
class OfflineOcrBean {
    /** The size of the image the OCR read, in pixels. */
    var imgWidth: Int = 0
    var imgHeight: Int = 0
    /** How long the OCR took, in milliseconds. */
    var ocrCoastTime: String? = null
    var offlineOcrRectify: MutableList<OcrLine> = ArrayList()

    class OcrLine {
        var mDet: MutableList<String> = ArrayList()
        var mRec: String = ""
        var mRot: String = "0"
        var directFlag: Int = 0
        var mWords: MutableList<OcrWord> = ArrayList()
    }

    class OcrWord {
        var wDet: MutableList<String> = ArrayList()
        var wRec: String = ""
    }
}
