/*
 * Collects one image request's input (file path, YUV path, Bitmap or raw bytes) and its options
 * through chained setters, then, on build, checks the input, normalises rotation and passes itself
 * to an ImageApiTask. Each setter stores its value and returns this, so calls can come in any
 * order before building. doBuildRequest is the only route into createRequest.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

/**
 * 功能描述：图像识别类请求参数构造器
 */
public class ImageRequestBuilder2 extends ApiRequestBuilder<ImageRequestBuilder2, ApiRequest> {
	protected String imagePath;
	protected String yuvPath;
	protected Bitmap image;
	protected byte[] data;
	protected boolean compress;
	protected int width, height;
	protected int rotation;

	public ImageRequestBuilder2() {
	}

	/**
	 * 设置图片路径
	 */
	public ImageRequestBuilder2 setImagePath(String path) {
		this.imagePath = path;
		return this;
	}

	public ImageRequestBuilder2 setYuvPath(String path) {
		this.yuvPath = path;
		return this;
	}

	/**
	 * 设置bitmap对象
	 */
	public ImageRequestBuilder2 setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	/**
	 * 设置data数据
	 */
	public ImageRequestBuilder2 setData(byte[] data) {
		this.data = data;
		return this;
	}

	/**
	 * 设置是否对图片做压缩
	 */
	public ImageRequestBuilder2 setCompress(boolean compress) {
		this.compress = compress;
		return this;
	}

	/**
	 * 设置图片的宽高
	 */
	public ImageRequestBuilder2 setSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * 设置图片旋转角度
	 */
	public ImageRequestBuilder2 setRotation(int rotation) {
		this.rotation = rotation;
		return this;
	}

	@Override
	protected ApiRequest doBuildRequest() {
		return createRequest();
	}

	@Override
	protected long getDefaultTimeout() {
		return 0L;
	}

	/**
	 * Throws unless at least one of the four inputs is non-null. A rotation outside 0 to 359
	 * becomes 0, so 360 and -90 both end as 0 while 270 is kept. compress is forced to false
	 * whatever setCompress stored.
	 */
	protected ImageApiTask createRequest() {
		if (imagePath == null && image == null && yuvPath == null && data == null) {
			throw new IllegalUseException("you should call image() or data() or yuv() first, to have a valid inputData");
		}
		if (rotation < 0 || rotation >= 360) {
			rotation = 0;
		}
		compress = false;
		return new ImageApiTask(this);
	}

}
