/*
 * Public-field, serializable holder for one drawn shape: a type code, its SmearPaint, start and
 * end coordinates, a scale that starts at 1, and a curve Path.
 */
package com.vivo.translator.ui.custom;

import android.graphics.Path;

import java.io.Serializable;

import paint.SmearPaint;

/**
 * @Description: 图形资源文件
 *
 */
public class ShapeResource implements Serializable {
    public int mType;

    public SmearPaint mPaint;

    //开始位置x
    public float mStartX;

    //开始位置Y
    public float mStartY;

    //结束位置x
    public float mEndX;

    //结束位置Y
    public float mEndY;

    //缩放比例
    public float mScale = 1f;

    //曲线path
    public Path mCurvePath;
}
