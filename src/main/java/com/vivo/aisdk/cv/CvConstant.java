/*
 * Holds shared constants for the CV module: the service package, request hosts and paths, numeric
 * API type codes, debug system property keys, recognition and category codes, result codes,
 * resource type names and metadata version levels. Only values live here, grouped by nested class.
 * CVProcessor reads ApiType.TYPE_IR_CLEAR_MDL to keep model-clearing requests from being cancelled
 * in cancelAll.
 */
package com.vivo.aisdk.cv;

/**
 * 与AiService交互中的一些常量值。
 */
public final class CvConstant {

    /**
     * AiService 包名
     */
    public static final String SERVICE_PKG = "com.vivo.aiservice";

    public static final int AIS_CODE_ANDROID_R = 210900;

    /**
     * This is an inner class, not a static nested one. Its static fields are still legal because
     * each is a compile-time constant, and they are read as CvConstant.HttpConstant.X without any
     * instance.
     */
    public class HttpConstant{

        /**
         * This value lacks the trailing .cv segment of CvBuildConfig.libraryPackageName.
         */
        public static final String PACKAGE_NAME = "com.vivo.aisdk";

        //debug环境时,配置host的key
        public static final String ABROAD_DYNAMIC_DOMAIN_KEY = "AISDK_jovision_key";

        /*
        配置url资源
         */
        public static final String IR_BASE_HTTP = "https:";

        /*
        普通配置类url资源
        */
        public static final String IR_BASE = "//picanalysis.example";

        /**
         * 验签接口资源服务器
         */
        public static final String IR_BASE_VERITY = "//picanalysis-authn.example";


        /**
         * The scheme constant ends in a colon, host constants start with // and path constants
         * start with /. So the pieces fit by plain concatenation as scheme, host, then path, for
         * example IR_BASE_HTTP + IR_BASE + IR_CONFIG.
         */
        public static final String IR_CONFIG = "/picAnalysis/getConfigParams";

        /*
          印度资源服务器
        */
        public static final String OS_IR_BASE_IN = "//in-vision.example";

        /*
        新加坡资源服务器
        */
        public static final String OS_IR_BASE_SG = "//asia-vision.example";


        /*
        俄罗斯资源服务器
        */
        public static final String OS_IR_BASE_RU = "//ru-vision.example";

        /*
        哈萨克斯坦资源服务器
        */
        public static final String OS_IR_BASE_KZ = "//kz-vision.example";

        /**
         * 资源下载
         */
        public static final String IR_GET_RES = "/getRes";

        /**
         * 智能宠物识别接口
         */
        public static final String IR_SMART_PET = "/picAnalysis/smartpet";

        /**
         * OCR接口
         */
        public static final String IR_OCR = "/v3/picAnalysis/ocrContent.do";

        /**
         * OCR接口（识别推荐接口）
         */
        public static final String IR_OCR_RECOMMEND = "/v3/picAnalysis/ocr.do";

        /**
         * 问题解析接口
         */
        public static final String IR_QUESTION = "/v3/picAnalysis/question.do";

        /**
         * IOT识别接口
         */
        public static final String IR_IOT_ANALYSIS = "/v3/img/iot";

        /**
         * 获取广告资源
         */
        public static final String IR_AD_RES = "/picAnalysis/file";

        /**
         * pic接口
         */
        public static final String IR_PIC_ANALYSIS = "/v3/picAnalysis/general.do";

        /**
         * Same path as IR_PIC_ANALYSIS, with the /v3 prefix replaced by /ar.
         */
        public static final String IR_PIC_ANALYSIS_AR = "/ar/picAnalysis/general.do";

        /**
         * The concatenation is a constant expression folded at compile time, so the field stays a
         * compile-time constant with the value /content/general.do.
         */
        public static final String IR_PIC_ANALYSIS_NLP = "/content" + "/general.do";

        /**
         * 图片上传识别
         */
        public static final String IR_STORE = "/picAnalysis/store";

        /**
         * PPT图片上传识别
         */
        public static final String IR_STORE_PPT = "/v3/pptImage";

        /**
         * 本草纲目接口
         */
        public static final String IR_SCANNER_MEDICINE = "/scanner/medicine";

        /**
         * 本草纲目接口直接获取banner图
         */
        public static final String IR_SCANNER_BANNER = "/scanner/banner";

        /**
         * 垃圾识别接口
         */
        public static final String IR_GARBAGE_RECOGNITION = "/v3/img/gc";

        /**
         * 文件文档OCR
         */
        public static final String IR_FILE_OCR = "/v2/picAnalysis/fileOcr.do";

        /**
         * 链接转换
         */
        public static final String IR_JD_URL = "/transUrls";

        /**
         * word转文件
         */
        public static final String IR_WORD2FILE = "/word2File";

        /**
         * 证书识别
         */
        public static final String IR_OCR_CA = "/img/bc";


        /**
         * 海外商品识别
         */
        public static final String OS_IR_GOODS_RECOGNITION = "/v2/img/search";

        /**
         * 海外图片上传
         */
        public static final String OS_IR_STORE = "/img/store";


        /**
         * 海外OCR识别
         */
        public static final String OS_IR_OCR = "/v3/picAnalysis/ocrContent.do";

        /**
         * 题目计算接口
         */
        public static final String IR_QUESTION_CAL = "/v3/question/ocrCalc";

        /**
         * 题目解析流式接口
         */
        public static final String AIDS_IR_URL_STREAM_QUESTION = "/v3/question/parse/stream";

    }


    /**
     * Integer request type codes returned by ApiRequest.getApiType and passed to
     * CvHelper.getAlgorithmName for logging in CVProcessor. Shared codes run consecutively from
     * IR_BASE + 1 = 1001 up to 1044, all below IR_END = 1999, so a new shared type would take
     * 1045.
     */
    public static class ApiType {
        /** server base index */
        public static final int IR_BASE = 1000;

        public static final int TYPE_IR_OCR = 1001;

        public static final int TYPE_IR_PIC_ANALYSIS = 1002;

        /**
         * object detection pic analysis
         */
        public static final int TYPE_IR_MDL = 1003;

        public static final int TYPE_IR_QUESTION = 1004;

        public static final int TYPE_IR_OCR_RECOMMEND = 1005;

        public static final int TYPE_IR_VIEW_ITEM_DETAILS = 1006;

        public static final int TYPE_IR_VIEW_SEARCH_LIST = 1007;

        /**
         * 1008 loads a model and 1009 below clears one. CVProcessor.cancelAll never calls
         * setCancel on a 1009 request; it only stops tracking it.
         */
        public static final int TYPE_IR_LOAD_MDL = 1008;

        /**
         * Clear Model
         */
        public static final int TYPE_IR_CLEAR_MDL = 1009;

        /**
         * Judging type of pictures
         */
        public static final int TYPE_IR_IMAGE_CLASSIFY = 1010;

        /**
         * Check whether the picture is a document
         */
        public static final int TYPE_IR_IS_DOCUMENT = 1011;

        /**
         * Serial image classification For IC PA Scene
         */
        public static final int TYPE_IR_SERIAL_ICPA = 1012;

        /**
         * get adpic resource
         */
        public static final int TYPE_IR_GET_AD_RES = 1013;

        public static final int TYPE_IR_OCR_RECOMMEND_VN2 = 1014;

        /**
         * IOT collection analysis
         */
        public static final int TYPE_IR_IOT_ANALYSIS = 1015;

        /**
         * Certificate Photo Recognition
         */
        public static final int TYPE_IR_OCR_CA = 1016;

        /**
         *  question calculate
         */
        public static final int TYPE_IR_QUESTION_CAL = 1017;

        public static final int TYPE_IR_GET_RES = 1018;

        public static final int TYPE_IR_SMART_PET = 1019;

        public static final int TYPE_IR_GARBAGE_RECOGNITION = 1020;

        public static final int TYPE_IR_FILE_OCR = 1021;

        public static final int TYPE_IR_WORD2FILE = 1022;

        public static final int TYPE_IR_TRANSFORM2FILE = 1023;

        /**
         * The two transform-to-file variants are separate codes, 1023 and 1024, rather than one
         * code with a version flag.
         */
        public static final int TYPE_IR_TRANSFORM2FILE_V2 = 1024;

        public static final int TYPE_IR_STORE_PPT = 1025;

        /**
         * New unified interface
         */
        public static final int TYPE_IR_PIC_ANALYSIS_V2 = 1026;

        /**
         * image doc detect api
         */
        public static final int TYPE_IR_DOC_DETECT = 1027;

        /**
         * image doc rectify api
         */
        public static final int TYPE_IR_DOC_RECTIFY = 1028;

        /**
         * image doc detect and rectify api
         */
        public static final int TYPE_IR_DOC_DETECT_RECTIFY = 1029;

        /**
         * image muti model classify
         */
        public static final int TYPE_IR_MULTI_MDL_CLASSIFY = 1030;

        /**
         * load algorithm
         */
        public static final int TYPE_IR_LOAD_ALGORITHM = 1031;

        /**
         * picture analysis for id
         */
        public static final int TYPE_IR_PIC_ANALYSIS_ID = 1032;

        /**
         * ocr detect
         */
        public static final int TYPE_IR_OCR_DETECT = 1033;

        /**
         * ocr rectify
         */
        public static final int TYPE_IR_OCR_RECTIFY = 1034;

        /**
         * qr code rectify
         */
        public static final int TYPE_IR_QR_CODE_RECTIFY = 1035;

        /**
         * query algorithm version
         */
        public static final int TYPE_IR_QUERY_ALGORITHM_INFO = 1036;

        /**
         * vision algorithm sync
         */
        public static final int TYPE_IR_VISION_DETECT_SYNC = 1037;

        /**
         * ipc mosaic
         */
        public static final int TYPE_IR_IPC_MOSAIC = 1038;

        /**
         * vface detect face
         */
        public static final int TYPE_IR_VFACE_DETECT = 1039;

        /**
         * vsr detect pose and gesture
         */
        public static final int TYPE_IR_VSR_DETECT = 1040;

        /**
         * vsr get labels
         */
        public static final int TYPE_IR_VSR_GET_LABELS = 1041;

        /**
         * image caption process
         */
        public static final int TYPE_IR_IMAGE_CAPTION_PROCESS = 1042;

        /**
         * image matting sodProcess
         */
        public static final int TYPE_IR_MATTING_SODPROCESS = 1043;

        /**
         * search subject api
         */
        public static final int TYPE_IR_AIDS_SEARCH_SUBJECT = 1044;

        /**
         * common api end index
         */
        public static final int IR_END = 1999;


        /**
         * Private base for overseas codes. Only TYPE_OS_IR_GOODS is derived from it (1900 + 1 =
         * 1901), while TYPE_OS_IR_OCR is the literal 1902, so changing this base would move GOODS
         * but not OCR. Both codes stay inside the IR_BASE to IR_END band, above the shared
         * 1001–1044 block.
         */
        private static final int OVERSEA_BASE = 1900;

        public static final int TYPE_OS_IR_OCR = 1902;

        public static final int TYPE_OS_IR_GOODS = OVERSEA_BASE + 1;

        /**
         * 99 lies outside the 1000–1999 band, so a range test against IR_BASE and IR_END does not
         * include this type.
         */
        public static final int TYPE_IR_LOAD_CONFIG = 99;

    }

    /**
     * Android system property names. The persist. prefix means a value set on the device is kept
     * across reboots.
     */
    public static class SystemPropertyKey {
        public static final String IR_DEBUG_OCR = "persist.aisdk.ir.debugOcrUrl";
        public static final String IR_DEBUG_PIC = "persist.aisdk.ir.debugPicUrl";
        public static final String IR_DEBUG_OTHER = "persist.aisdk.ir.debugOtUrl";
        public static final String OSIR_DEBUG = "persist.aisdk.osir.debugUrl";
        public static final String IR_DEBUG_VERITY = "persist.aisdk.ir.cloudVerity.debugUrl";
        /**
         * 海外商品识别接口调试地址
         */
        public static final String OS_IR_GOODS_RECOGNITION_DEBUG =
                "persist.aisdk.osir.picanalysis.goods.debugUrl";

        /**
         * 海外OCR接口调试地址
         */
        public static final String OS_IR_OCR_DEBUG = "persist.aisdk.osir.ocr.debugUrl";

    }

    /**
     * Recognition type codes held as strings, so they must be compared with equals, not ==. The
     * values are neither ordered nor contiguous: single digits such as 0, 4 and 8 sit beside 101,
     * the 2001–2010 block and codes in the thousands above that.
     */
    public static class RecommendType {

        public static final String EMAIL = "0";

        public static final String CALENDAR = "4";

        public static final String PHONE_NUMBER_TYPE = "5";

        public static final String MOVIE = "6";

        public static final String URL = "8";

        public static final String CONTACTS = "101";

        public static final String TIME = "102";

        public static final String CONTACTS_NAME = "13";
        public static final String PERSON = "21";
        public static final String BOOK = "20";

        public static final String PLANT = "2001";
        public static final String ANIMAL = "2002";
        public static final String QUESTION = "2003";
        public static final String PRODUCT = "2004";
        public static final String MUSIC = "2005";
        public static final String CAR = "2006";
        public static final String BRAND = "2007";
        public static final String LANDSCAPE = "2010";

        /**
         * Three more product codes besides PRODUCT ("2004"). A test against PRODUCT alone matches
         * none of them.
         */
        public static final String PRODUCT_N = "3004";
        public static final String PRODUCT_PS = "5003";
        public static final String PRODUCT_RP = "4000";

        public static final String INDICATOR = "4205";
        public static final String SIMILAR = "4201";

        public static final String FOOD = "3001";
        public static final String WINE = "3002";

    }

    /**
     * CV error codes run from 60001 to 60008, and 60100 marks HTTP service errors, leaving
     * 60009–60099 unused.
     */
    public static class ResultCode {
        public static final int ERROR_CV_PARAMS_ILLEGAL = 60001;
        public static final int ERROR_CV_SERVICE_NOT_EXIST = 60002;
        public static final int ERROR_CV_REMOTE_DISCONNECT = 60003;
        public static final int ERROR_CV_NOT_SUPPORT = 60004;
        public static final int ERROR_CV_TIMEOUT = 60005;
        public static final int ERROR_CV_RESPONSE_NULL = 60006;//响应为空/错误
        public static final int ERROR_CV_VERIFY_FAILED = 60007;
        public static final int ERROR_CV_SERVER_ERROR = 60008;
        public static final int ERROR_CV_HTTP_SERVICE_ERROR = 60100;
    }

    /**
     * Integer categories 0–18, with 0 meaning no result. They are a separate code space from
     * RecommendType: ANIMAL is 1 here but "2002" there, and this class defines no mapping between
     * the two.
     */
    public static class Category {
        // 未识别到结果
        public static final int UNKNOWN = 0;
        public static final int ANIMAL = 1;
        public static final int BOOK = 2;
        public static final int BRAND = 3;
        public static final int CAR = 4;
        public static final int FOOD = 5;
        public static final int FLOWER = 6;
        public static final int PERSON = 7;
        public static final int DOCUMENT = 8;
        public static final int WINE = 9;
        public static final int MOVIE = 10;
        public static final int MUSIC = 11;
        public static final int PLANT = 12;
        public static final int PRODUCT = 13;
        public static final int SCENE = 14;
        public static final int COVER = 15;
        public static final int INDICATOR = 16;
        public static final int SIMILAR = 17;
        public static final int GENERAL = 18;
    }

    /**
     * Resource type names as strings. MEDICINE and MEDICINE_BANNER share a prefix, so a startsWith
     * test on "medicine" matches both.
     */
    public static class ResType {
        public static final String MEDICINE = "medicine";
        public static final String MEDICINE_BANNER = "medicineBanner";
        public static final String JD_URL = "jdUrl";
        public static final String AD = "ad";
    }



    /**
     * This is an inner class whose fields are allowed only because they are compile-time
     * constants. CV_VERSION_DEFAULT and CV_VERSION_DOC_DETECT_RECTIFY are both 1, so one switch
     * cannot list both as cases. 6 has no name between VISION_SYNC (5) and OFFLINE_MOSAIC (7).
     */
    public class MetaValue {
        public static final int CV_VERSION_DEFAULT = 1;
        /**
         * 0 is below every other level here, so a test such as value >= CV_VERSION_VISION treats
         * it as lacking all of them.
         */
        public static final int CV_VERSION_NO_META = 0;
        public static final int CV_VERSION_DOC_DETECT_RECTIFY = 1;
        public static final int CV_VERSION_VISION = 2;
        public static final int CV_VERSION_MULTI_MDL_CLASSIFY = 3;
        public static final int CV_VERSION_OCR_DETECT_RECTIFY = 4;
        public static final int CV_VERSION_VISION_SYNC = 5;
        // 离线马赛克
        public static final int CV_VERSION_OFFLINE_MOSAIC = 7;
    }

    /**
     * Declared out of numeric order. ALL is 3, which equals OCR | SHAPE (1 | 2), so the values
     * also work as bit flags.
     */
    public static class IotIRType{

        /**
         * 全部
         */
        public static final int ALL = 3;
        /**
         * 内容分析
         */
        public static final int OCR = 1;
        /**
         * 物体分析
         */
        public static final int SHAPE = 2;
        }

    /**
     * Matches DomainType by field name: PARTICIPLE's display text is here and its code "0" is in
     * DomainType.
     */
    public static class DomainTypeName {
        public static final String PARTICIPLE = "分词";
    }

    public static class DomainType {
        public static final String PARTICIPLE = "0";
    }

    /**
     * The _AISDK_INNER_ prefix keeps this internal parameter key apart from caller-supplied keys.
     */
    public static class PARAMS{
        /**
         * 内部参数：识别完毕后回收图片资源
         */
        public static final String KEY_INNER_RECYCLE_IMAGE = "_AISDK_INNER_recycleImage";
    }
}
