/*
 * Rotates points with android.graphics.Matrix around a pivot, and scales a rectangle around
 * another rectangle's center. Methods that take a FloatArray read it as x,y pairs, rotate it in
 * place and return the same array, so the caller's array is changed.
 */
package com.vivo.livetextsdk.utils

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF

object RotateUtils {

    /**
     * The result is truncated toward zero, so rotating (10,0) by 90 degrees around the origin
     * gives (0,10).
     */
    fun rotatePoint(p: Point, degrees: Float, center: Point): Point {
        val pArray = floatArrayOf(p.x.toFloat(), p.y.toFloat())
        val rotateMatrix = Matrix()
        rotateMatrix.setRotate(degrees, center.x.toFloat(), center.y.toFloat())
        rotateMatrix.mapPoints(pArray)
        return Point(pArray[0].toInt(), pArray[1].toInt())
    }

    fun rotatePoint(pArray: FloatArray, degrees: Float, center: Point): FloatArray {
        val rotateMatrix = Matrix()
        rotateMatrix.setRotate(degrees, center.x.toFloat(), center.y.toFloat())
        rotateMatrix.mapPoints(pArray)
        return pArray
    }

    /**
     * angle is in radians and is converted to degrees, so pi/2 rotates by 90 degrees.
     */
    fun rotatePointArray(pArray: FloatArray, angle: Float, pivotX: Float, pivotY: Float): FloatArray {
        val rotateMatrix = Matrix()
        val degrees = Math.toDegrees(angle.toDouble())
        rotateMatrix.setRotate(degrees.toFloat(), pivotX, pivotY)
        rotateMatrix.mapPoints(pArray)
        return pArray
    }

    /**
     * rotationAngle is given in degrees, and the points are changed in place.
     */
    fun rotatePointF(pArray: FloatArray, rotationAngle: Float, center: PointF): FloatArray {
        val matrix = Matrix()
        // 设置旋转角度和旋转点
        matrix.setRotate(rotationAngle, center.x, center.y)
        // 将数组中的点应用到旋转矩阵
        matrix.mapPoints(pArray)
        return pArray
    }

    /**
     * The rotation is about the origin and is followed by the (dx, dy) shift; the array is changed
     * in place and nothing is returned.
     */
    fun rotatePostTranslatePoint(pArray: FloatArray, degrees: Float, center: Point, dx: Float, dy: Float) {
        val rotateMatrix = Matrix()
        rotateMatrix.postRotate(degrees)
        rotateMatrix.postTranslate(dx, dy)
        rotateMatrix.mapPoints(pArray)
    }

    /**
     * Nothing is rotated here: each edge of dst is moved toward or away from the center of source
     * by the factor rotateX or rotateY.
     */
    fun rotatePoint(source: RectF, rotateX: Float, rotateY: Float, dst: RectF): RectF {
        val sx = (source.right - source.left) / 2.0f + source.left
        val sy = (source.bottom - source.top) / 2.0f + source.top

        // With a source center x of 50, dst.left of 0 and rotateX of 0.5, newLeft is 50 - 50 * 0.5
        // = 25.
        val newLeft = sx - (sx - dst.left) * rotateX
        val newRight = sx + (dst.right - sx) * rotateX

        val newTop = sy - (sy - dst.top) * rotateY
        val newBottom = sy + (dst.bottom - sy) * rotateY

        return RectF(newLeft, newTop, newRight, newBottom)
    }
}
