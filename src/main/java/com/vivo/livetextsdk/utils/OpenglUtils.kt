/*
 * Converts screen pixel points to OpenGL normalized coordinates, compiles GLES 2.0 shaders from
 * assets or strings, and measures angles around a point. The conversion and shader helpers live in
 * the companion object and need no instance. getMinAngleByRectF needs an instance and builds on
 * the private getAngle and getDistance.
 */
package com.vivo.livetextsdk.utils

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLES20
import android.util.Log
import java.nio.charset.StandardCharsets
import kotlin.math.acos
import kotlin.math.sqrt

class OpenglUtils {
    companion object {
        val TAG = "OpenglUtils"
        /**
         * Rewrites the point in place: x maps 0..width to -1..1, and y is flipped. With a
         * 1080x1920 view, (0, 0) becomes (-1, 1) and (540, 960) becomes (0, 0).
         */
        fun realPointToOpenglCoor(  pointfSource: PointF, width: Int, height: Int) {
             pointfSource.x = (pointfSource.x - width / 2.0f) / (width / 2.0f)
            pointfSource.y = (height / 2.0f - pointfSource.y) / (height / 2.0f)
        }
        /**
         * Returns a new PointF with the same mapping and leaves the inputs untouched.
         */
        fun realPointToOpenglCoor(x: Float, y: Float, width: Int, height: Int): PointF {
            val result = PointF()
            result.x = (x - width / 2.0f) / (width / 2.0f)
            result.y = (height / 2.0f - y) / (height / 2.0f)
            return result
        }

        fun loadShader(context : Context, type: Int, fileName: String?): Int {
            var shaderCode = ""
            // A null name or an unreadable asset is only logged, and the empty source is still
            // compiled.
            try {

                val asset = context.assets
                val input = asset.open(fileName!!)
                val buffer = ByteArray(input.available())
                input.read(buffer)
                input.close()
                shaderCode= String(buffer, StandardCharsets.UTF_8)
            }catch (e : Exception){
                Log.e(TAG, "loadShader e=${e}")
            }
            val shader: Int = GLES20.glCreateShader(type).also { shader ->
                GLES20.glShaderSource(shader, shaderCode)
                GLES20.glCompileShader(shader)
                val compileStatus = IntArray(1)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
                // A compile failure is only logged, and the handle is returned either way.
                if ( compileStatus[0] == 0)
                    Log.e(TAG, "loadShader error"+GLES20.glGetShaderInfoLog(shader))
            }
            Log.d(TAG,"loadShader shader = $shader")
            return shader
        }
        fun loadShaderByString(context : Context, type: Int, shaderCode: String): Int {

            val shader: Int = GLES20.glCreateShader(type).also { shader ->
                GLES20.glShaderSource(shader, shaderCode)
                GLES20.glCompileShader(shader)
                val compileStatus = IntArray(1)
                GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0)
                if ( compileStatus[0] == 0)
                    Log.e(TAG, "loadShaderByString error"+GLES20.glGetShaderInfoLog(shader))
            }
            Log.d(TAG,"loadShaderByString shader = $shader")
            return shader
        }
    }
    /**
     * Gives the angle in radians at (cx, cy) between the rays to the two points, as acos of the
     * dot product divided by both lengths. If (cx, cy) equals either point, a length is zero and
     * the result is NaN.
     */
    private fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float, cx: Float, cy: Float): Float {
        val cLen = getDistance(x1, y1, cx, cy)
        val dLen = getDistance(x2, y2, cx, cy)
        val p1 = PointF()
        val p2 = PointF()
        p1.x = x1 - cx
        p1.y = y1 - cy
        p2.x = x2 - cx
        p2.y = y2 - cy
        return acos((p1.x * p2.x + p1.y * p2.y) / (cLen * dLen))
    }

    private fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val x = x1 - x2
        val y = y1 - y2
        return sqrt(x * x + y * y)
    }

    /**
     * Returns the smallest angle any of the four edges subtends at (x, y), in degrees. For
     * RectF(0, 0, 2, 2) and the point (1, 1), each edge gives pi/2, so the result is 90.
     */
    fun getMinAngleByRectF(rectF: RectF, x: Float, y: Float): Float {
        val angleA = getAngle(rectF.left, rectF.top, rectF.right, rectF.top, x, y)
        val angleB = getAngle(rectF.left, rectF.top, rectF.left, rectF.bottom, x, y)
        val angleC = getAngle(rectF.left, rectF.bottom, rectF.right, rectF.bottom, x, y)
        val angleD = getAngle(rectF.right, rectF.bottom, rectF.right, rectF.top, x, y)
        return Math.toDegrees(minOf(angleA, angleB, angleC, angleD).toDouble()).toFloat()
    }
}
