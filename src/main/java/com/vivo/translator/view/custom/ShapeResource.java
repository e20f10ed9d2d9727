/*
 * A serializable holder of public fields for one drawn shape: a type, a paint, start and end
 * points, a scale starting at 1, and a curve path.
 */
package com.vivo.translator.view.custom;

import android.graphics.Path;

import com.vivo.translator.utils.ShapePaint;

import java.io.Serializable;

public class ShapeResource implements Serializable {

    public int mType;
    public ShapePaint mPaint;

    public float mStartX;
    public float mStartY;
    public float mEndX;
    public float mEndY;
    public float mScale = 1;

    public Path mCurvePath;
}
