/*
 * Groups the string keys and request type names used in vision JSON, and builds a version-specific
 * decoder class name. It extends the base IPCJsonConstants, so the parent's static constants are
 * also reachable through this class. IRProperty names the fields read out of result objects, as
 * JSonV1 does, and Type names the request kinds.
 */
package com.vivo.aisdk.cv.compatibility;

public class IPCJsonConstants extends com.vivo.aisdk.compatibility.IPCJsonConstants {

    /**
     * Prefix completed by getTargetClass; it names a class in this same package.
     */
    public static final String CLASS_NAME = "com.vivo.aisdk.cv.compatibility.JSonV";

    /**
     * Appends the version to the prefix with no separator: "1" yields
     * com.vivo.aisdk.cv.compatibility.JSonV1, the decoder class in this package, and a null
     * version yields a name ending in JSonVnull.
     */
    public static String getTargetClass(String libVersion) {
        return CLASS_NAME + libVersion;
    }

    /**
     * OCR and PIC_ANALYSIS here hold the same text as the Type constants of the same names.
     */
    public static class IRProperty {

        public static final String CONFIDENCES = "confidences";
        public static final String OCR = "ocr";
        public static final String PIC_ANALYSIS = "picAnalysis";
        public static final String PREDICTS = "predicts";
        public static final String PRODUCT = "product";
    }

    /**
     * Five values, imageClassify, mdl, ocr, picAnalysis and searchSimilarProducts, are spelled
     * exactly like JSonV1's method names.
     */
    public static class Type {

        public static final String CLEAR_MDL = "clearMdl";
        public static final String IMAGE_CLASSIFY = "imageClassify";
        public static final String LOAD_MDL = "loadMdl";
        public static final String MDL = "mdl";
        public static final String OCR = "ocr";
        public static final String PIC_ANALYSIS = "picAnalysis";
        public static final String QUESTION = "question";
        public static final String SEARCH_SIMILAR_PRODUCTS = "searchSimilarProducts";
        public static final String TYPE_IR_DOC_DETECT = "docDetect";
        public static final String TYPE_IR_DOC_DETECT_RECTIFY = "docDetectAndRectify";
        public static final String TYPE_IR_DOC_RECTIFY = "docRectify";
        public static final String TYPE_IR_GET_ALGORITHM_INFO = "getAlgorithmInfo";
        public static final String TYPE_IR_IMAGE_CAPTION_PROCESS = "imageCaption";
        public static final String TYPE_IR_LOAD_ALGORITHM = "loadAlgorithm";
        public static final String TYPE_IR_MATTING_SODPROCESS = "matting";
        public static final String TYPE_IR_MULTI_MDL_CLASSIFY = "multiMdlAndClassify";
        public static final String TYPE_IR_OCR_DETECT = "offlineOcrDetect";
        public static final String TYPE_IR_OCR_RECTIFY = "offlineOcrRectify";
        public static final String TYPE_IR_OFFLINE_MOSAIC = "offlineMosaic";
        public static final String TYPE_IR_QR_CODE_RECTIFY = "qrCodeRectify";
        public static final String TYPE_IR_VFACE_DETECT_INFO = "vfaceDetect";
        public static final String TYPE_IR_VSR_DETECT = "vsrDetect";
        public static final String TYPE_IR_VSR_GET_LABELS = "vsrGetLabels";
        public static final String VIEW_ITEM_DETAILS = "viewItemDetails";
        public static final String VIEW_SEARCH_LIST = "viewSearchList";
        public static final String VIEW_SEARCH_LIST_NLPV2 = "viewSearchListNLPV2";
    }
}
