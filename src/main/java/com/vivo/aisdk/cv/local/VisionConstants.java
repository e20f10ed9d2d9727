package com.vivo.aisdk.cv.local;

/**
 * 常用的常量
 *
 */
public class VisionConstants {

    /**
     * 接口类型
     */
    public static class ApiType {
        /**
         * 图像能力起始Base
         */
        public static final int CV_BASE = 11000;
        /**
         * 图像能力BASE结束Base
         */
        public static final int CV_END = 11999;
        /**
         * 同步调用接口
         */
        public static final int TYPE_CV_SYN_API = 11001;
        /**
         * 异步调用接口
         */
        public static final int TYPE_CV_ASYNC_API = 11002;
    }

    /**
     * 请求类型
     */
    public static class Type {
        /**
         * OCR检测接口
         */
        public static final String TYPE_OCR_DETECT  = "offlineOcrDetect";
        /**
         * OCR矫正接口
         */
        public static final String TYPE_OCR_RECTIFY = "offlineOcrRectify";
        /**
         * MDL
         */
        public static final String TYPE_MDL = "mdl";
        /**
         * 多MDL和图片分类
         */
        public static final String TYPE_MULTI_MDL_CLASSIFY = "multiMdlAndClassify";
        /**
         * 智慧马赛克
         */
        public static final String TYPE_MOSAIC = "offlineMosaic";
        /**
         * VFACE_DETECT
         */
        public static final String TYPE_VFACE_DETECT = "vfaceDetect";
        /**
         * 模型加载
         */
        public static final String TYPE_LOAD_ALGORITHM = "loadAlgorithm";
        /**
         * 获取模型信息
         */
        public static final String TYPE_GET_ALGORITHM_INFO = "getAlgorithmInfo";
        /**
         * 文档检测
         */
        public static final String TYPE_DOC_DETECT = "docDetect";
        /**
         * 文档矫正
         */
        public static final String TYPE_DOC_RECTIFY = "docRectify";
        /**
         * 文档检测和矫正
         */
        public static final String TYPE_DOC_DETECT_RECTIFY = "docDetectAndRectify";
        /**
         * 抠图
         */
        public static final String TYPE_MATTING_SODPROCESS = "matting";
        /**
         * 生成对应的VsrLabels
         */
        public static final String TYPE_VSR_GET_LABELS = "vsrGetLabels";
        /**
         * 生成Caption
         */
        public static final String TYPE_IMAGE_CAPTION = "imageCaption";

        /**
         * 图片分类
         */
        public static final String TYPE_IMAGE_CLASSIFY = "imageClassify";
    }

    /**
     * 错误码
     */
    public static class ResultCode {
        /**
         * 0 成功
         */
        public static final int SUCCESS = 0;
        /**
         * 100001 未知错误
         */
        public static final int ERROR_CV_UNKNOWN_ERROR = 100001;
        /**
         * 100002 不合法输入
         */
        public static final int ERROR_CV_PARAMS_ILLEGAL = 100002;
        /**
         * ERROR_CV_SERVICE_NOT_EXIST 100003 服务未连接
         */
        public static final int ERROR_CV_SERVICE_NOT_EXIST = 100003;
        /**
         * ERROR_CV_REMOTE_DISCONNECT 100004 服务断开连接
         */
        public static final int ERROR_CV_REMOTE_DISCONNECT = 100004;
        /**
         * 100005 不支持当前接口
         */
        public static final int ERROR_CV_NOT_SUPPORT = 100005;
        /**
         * 100006 超时
         */
        public static final int ERROR_CV_TIMEOUT = 100006;
        /**
         * 100007 返回结果为空
         */
        public static final int ERROR_CV_RESPONSE_NULL = 100007;
        /**
         * 100008 鉴权失败
         */
        public static final int ERROR_CV_VERIFY_FAILED = 100008;
        /**
         * 100009 服务错误
         */
        public static final int ERROR_CV_SERVER_ERROR = 100009;
        /**
         * 100010 sdk未初始化
         */
        public static final int ERROR_CV_SDK_NOT_INIT = 100010;
        /**
         * 100011 Bitmap转换异常
         */
        public static final int ERROR_CV_CONVERT_BITMAP_ERROR = 100011;

    }
}
