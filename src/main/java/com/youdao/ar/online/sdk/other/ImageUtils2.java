/*
 * Static bitmap helpers: rotation into a bitmap sized to fit the result, rotation kept within the
 * source size, and JPEG compression to Base64 at the quality set on ARManager. None of them keeps
 * state between calls.
 */
package com.youdao.ar.online.sdk.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.youdao.ar.online.sdk.ARManager;
import com.youdao.sdk.app.EncryptHelper;
import com.youdao.sdk.common.util.YdLog;

import java.io.ByteArrayOutputStream;

/**
 * 图片操作类
 *
 */
public class ImageUtils2 {
    /**
     * 旋转图片
     *
     * @param angle
     *            旋转角度
     * @param bitmap
     *            位图
     * @return 旋转后的位图，内存不足时返回原图
     */
    public static Bitmap rotateBitmap(float angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap sizes the result to the rotated
        // bounds; for example, a 100x50 bitmap turned 90 degrees becomes 50x100.
        matrix.postRotate(angle);

        //显式捕获out of memory异常，失败时返回原图
        Bitmap resizedBitmap = null;
        try {
             resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e("youdao_ImageUtils", "rotateBitmap out of memory error: " + e.getMessage());
        }

        // If memory runs out, the caller gets the unrotated input back, so the returned bitmap
        // must not be assumed rotated.
        return resizedBitmap != null ? resizedBitmap : bitmap;
    }

    /**
     * 原位置旋转
     * @param degrees 旋转角度
     * @param bitmap 位图
     * @return 同尺寸的旋转后位图
     */
    public static Bitmap rotateBitmapInPlace(float degrees, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The output always has the source size and ARGB_8888; turning about the centre crops
        // parts that fall outside and leaves transparent corners, as with 90 degrees on a 100x50
        // bitmap.
        Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(destBitmap);
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, width/2f, height/2f);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));

        return destBitmap;
    }

    public static String compressBitmapToBase64(Bitmap mCurrentBitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //按配置的质量压缩为JPEG
            int quality = ARManager.getOcrImageQuality();
            mCurrentBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // The log compares the raw pixel byte count with the Base64 character count. Any
            // exception makes the method return an empty string, not null.
            String base64 = EncryptHelper.getBase64(baos.toByteArray());

            YdLog.d("compressPicToBase64 under quality " + quality + ", " +
                    "byte size from " + mCurrentBitmap.getByteCount() + " to " + base64.length());
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("youdao_ImageUtils", "compressPicToBase64 error " + e.getMessage());
            return "";
        }
    }
}
