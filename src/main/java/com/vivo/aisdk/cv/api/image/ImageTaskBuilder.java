/*
 * Collects an image path, a Bitmap and a YUV path through chained setters and builds an ImageTask
 * from them. The task copies these three fields in its constructor.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;

/**
 * 功能描述：图像识别类请求参数构造器
 */
public class ImageTaskBuilder extends ApiRequestBuilder<ImageTaskBuilder, ApiRequest> {
	protected String imagePath;
	protected Bitmap bitmap;
	protected String yuvPath;

	public ImageTaskBuilder() {
	}

	/**
	 * 设置图片路径, bitmap和path任意填一个
	 */
	public ImageTaskBuilder setImagePath(String path) {
		this.imagePath = path;
		return this;
	}

	/**
	 * 设置图片，bitmap和path任意填一个
	 */
	public ImageTaskBuilder setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		return this;
	}

	@Override
	protected ApiRequest doBuildRequest() {
		return createTask();
	}

	public ImageTaskBuilder setYuvPath(String path) {
		this.yuvPath = path;
		return this;
	}

	/**
	 * Needs an image path or a Bitmap. A YUV path alone does not pass this check and makes the
	 * build throw IllegalUseException.
	 */
	protected ImageTask createTask() {
		if (imagePath == null && bitmap == null) {
			throw new IllegalUseException("you should call image() first, and pass a valid imagePath or bitmap");
		}
		return new ImageTask(this);
	}
}
