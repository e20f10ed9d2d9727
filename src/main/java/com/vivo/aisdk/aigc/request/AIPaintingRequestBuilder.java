/*
 * Fluent builder that collects AI painting settings and produces an AIPaintingRequest. Setters
 * store a value and return this. batchSize, styleType and maxCompressSize correct their input as
 * it arrives, while non-positive width and height are corrected later by the request constructor.
 * The string-valued and object-valued parameter maps are created lazily by the add methods.
 * build() fills in a timeout and the main-thread handler when they are missing, then hands the
 * builder itself to the AIPaintingRequest constructor.
 */
package com.vivo.aisdk.aigc.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class AIPaintingRequestBuilder extends ApiRequestBuilder<AIPaintingRequestBuilder, AIPaintingRequest> {
    protected String dataId;
    protected String businessCode;
    protected String lang;
    /**
     * Default output size is 512x512; the request constructor also turns any non-positive width or
     * height back into 512.
     */
    protected int width = 512;
    protected int height = 512;
    protected String styleConfig;
    protected String prompt;
    protected String taskId;
    protected boolean enableHr;
    protected long totalTimeout;
    /**
     * Defaults are 3600, 60 and 5. Values set here are passed through unchanged, and the request
     * turns negative values into 0.
     */
    protected int hourSpace = 60 * 60;
    protected int miniteSpace = 60;
    protected int secondSpace = 5;
    protected String styleType = "txt2img";
    protected int batchSize = 1;
    protected int nIter = 1;
    /**
     * Upper limit for the longer side of an uploaded image; at most MAX_UP_IMAGE_SIZE when set
     * through maxCompressSize().
     */
    protected int maxCompressSize = 512;
    /**
     * 最大上传图片尺寸限制
     */
    private static final int MAX_UP_IMAGE_SIZE = 2048;
    protected Bitmap image;

    /**
     * Starts with a 10 000 ms timeout, high resolution off and language "zh_CN".
     */
    public AIPaintingRequestBuilder() {
        mTimeout = 10 * 1000;
        enableHr = false;
        lang = "zh_CN";
    }

    /**
     * 添加单个参数
     *
     * @param key   参数key
     * @param value 参数值，为null时移除该参数
     * @return builder对象
     */
    public AIPaintingRequestBuilder addMultiParam(String key, Object value) {
        if (mMultiParams == null) {
            mMultiParams = new HashMap<>();
        }
        // A null key is ignored, and a null value removes any existing entry for that key.
        if (key != null) {
            if (value != null) {
                mMultiParams.put(key, value);
            } else {
                mMultiParams.remove(key);
            }
        }
        return this;
    }

    /**
     * 添加一组参数
     *
     * @param params 参数集合
     * @return builder对象
     */
    public AIPaintingRequestBuilder addMultiParams(Map<String, Object> params) {
        if (mMultiParams == null) {
            mMultiParams = new HashMap<>();
        }
        if (params != null) {
            // Entries in the given map overwrite existing entries with the same key; a null map
            // changes nothing.
            mMultiParams.putAll(params);
        }
        return this;
    }

    /**
     * 添加单个参数
     *
     * @param key   参数key
     * @param value 参数值，为null时移除该参数
     * @return builder对象
     */
    public AIPaintingRequestBuilder addParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // A null key is ignored, and a null value removes any existing entry for that key.
        if (key != null) {
            if (value != null) {
                mParams.put(key, value);
            } else {
                mParams.remove(key);
            }
        }
        return this;
    }

    /**
     * 添加一组参数
     *
     * @param params 参数集合
     * @return builder对象
     */
    public AIPaintingRequestBuilder addParams(Map<String, String> params) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        if (params != null) {
            // Entries in the given map overwrite existing entries with the same key; a null map
            // changes nothing.
            mParams.putAll(params);
        }
        return this;
    }

    /**
     * <b>设置数据id</b>
     *
     * @param dataId
     * @return builder对象
     */
    public AIPaintingRequestBuilder dataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    /**
     * <b>设置业务码</b>
     *
     * @param businessCode
     * @return builder对象
     */
    public AIPaintingRequestBuilder businessCode(String businessCode) {
        this.businessCode = businessCode;
        return this;
    }

    /**
     * <b>设置生成图片的宽</b>
     *
     * @param width 不设置时默认为512
     * @return builder对象
     */
    public AIPaintingRequestBuilder width(int width) {
        // Any value is stored; the request replaces zero or negative values with 512.
        this.width = width;
        return this;
    }

    /**
     * <b>设置生成图片的高</b>
     *
     * @param height 不设置时默认为512
     * @return builder对象
     */
    public AIPaintingRequestBuilder height(int height) {
        this.height = height;
        return this;
    }

    /**
     * <b>设置风格配置内容</b>
     *
     * @param styleConfig 风格配置
     * @return builder对象
     */
    public AIPaintingRequestBuilder styleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
        return this;
    }

    /**
     * <b>设置生成内容的描述</b>
     *
     * @param prompt
     * @return builder对象
     */
    public AIPaintingRequestBuilder prompt(String prompt) {
        this.prompt = prompt;
        return this;
    }

    /**
     * 设置任务id
     */
    public AIPaintingRequestBuilder taskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * 是否开启高分辨率
     *
     * @param enableHr 不设置时默认为False
     * @return builder对象
     */
    public AIPaintingRequestBuilder enableHr(boolean enableHr) {
        this.enableHr = enableHr;
        return this;
    }

    /**
     * 总超时时间
     */
    public AIPaintingRequestBuilder totalTimeout(long totalTimeout) {
        this.totalTimeout = totalTimeout;
        return this;
    }

    /**
     * 时间间隔-时
     */
    public AIPaintingRequestBuilder hourSpace(int hourSpace) {
        this.hourSpace = hourSpace;
        return this;
    }

    /**
     * 时间间隔-分
     */
    public AIPaintingRequestBuilder miniteSpace(int miniteSpace) {
        this.miniteSpace = miniteSpace;
        return this;
    }

    /**
     * 时间间隔-秒
     */
    public AIPaintingRequestBuilder secondSpace(int secondSpace) {
        this.secondSpace = secondSpace;
        return this;
    }

    /**
     * 生成类型，为空时默认txt2img
     */
    public AIPaintingRequestBuilder styleType(String styleType) {
        // Both null and "" fall back to "txt2img".
        if (TextUtils.isEmpty(styleType)) {
            this.styleType = "txt2img";
        } else {
            this.styleType = styleType;
        }
        return this;
    }

    /**
     * 生成图片数量
     */
    public AIPaintingRequestBuilder batchSize(int batchSize) {
        this.batchSize = batchSize;
        // Values below 1 become 1, so batchSize(0) gives a single image.
        if (this.batchSize < 1) {
            this.batchSize = 1;
        }
        return this;
    }

    /**
     * 最大压缩尺寸，不超过2048，小于等于0时为512
     */
    public AIPaintingRequestBuilder maxCompressSize(int maxCompressSize) {
        // The value is capped first, then a non-positive result is replaced. For example, 4096
        // gives 2048 and -1 gives 512.
        this.maxCompressSize = Math.min(MAX_UP_IMAGE_SIZE, maxCompressSize);
        if (this.maxCompressSize <= 0) {
            this.maxCompressSize = 512;
        }
        return this;
    }


    /**
     * 设置需要上传的图片
     */
    public AIPaintingRequestBuilder image(Bitmap image) {
        // Stores the caller's Bitmap reference; the request only encodes it for task submission.
        this.image = image;
        return this;
    }

    /**
     * 国际化参数
     */
    public AIPaintingRequestBuilder lang(String lang) {
        this.lang = lang;
        return this;
    }

    /**
     * <b>获取当前设置的请求参数键值对</b>
     *
     * @return 当前设置的请求参数键值对
     */
    protected Map<String, Object> getMultiParams() {
        // Returns null if no multi-param has been added yet.
        return mMultiParams;
    }

    /**
     * <b>获取当前设置的请求参数键值对</b>
     *
     * @return 当前设置的请求参数键值对
     */
    protected Map<String, String> getParams() {
        return mParams;
    }

    /**
     * 根据当前builder构造AIPaintingRequest
     *
     * @return 构造好的请求对象
     */
    @Override
    protected AIPaintingRequest doBuildRequest() {
        // The request constructor reads the fields of this builder directly.
        return new AIPaintingRequest(this);
    }

    /**
     * 结果回调的handler
     * 若为null，则使用SDK默认的主线程handler
     *
     * @param handler 结果回调的handler
     * @return builder对象
     */
    @Override
    public AIPaintingRequestBuilder responseHandler(Handler handler) {
        mResponseHandler = handler;
        return this;
    }

    /**
     * <b>生成AIPaintingRequest请求对象</b>
     * <br>未设置超时时间时使用默认超时时间<p>
     *
     * @return AIPaintingRequest请求对象
     */
    @Override
    public AIPaintingRequest build() {
        // Because the constructor starts at 10 000 ms, the default timeout applies only when a
        // caller set a non-positive timeout.
        if (mTimeout <= 0) {
            mTimeout = getDefaultTimeout();
        }
        if (mResponseHandler == null) {
            // 如果无传入的handler则使用SDK默认的主线程handler
            mResponseHandler = SdkGlobalHolder.getInstance().getMainHandler();
        }
        return doBuildRequest();
    }
}
