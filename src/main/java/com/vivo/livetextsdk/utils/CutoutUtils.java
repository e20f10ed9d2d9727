/*
 * Sizes and cuts image regions. A rectangle's share of a reference area picks an enlargement
 * factor, which can then grow the rectangle in place about its center. A mask plus polygon groups
 * are turned by the native ImageProcessJni into one segmented bitmap per group.
 */
package com.vivo.livetextsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.vivo.livetextimageprocess.ImageProcessJni;

import java.util.ArrayList;
import java.util.List;

public class CutoutUtils {
    private static final String TAG = "CutoutUtils";

    public static float getScale(RectF rectF, int shotArea2){
        float scale = 1.09f;
        float shotArea = rectF.width()*rectF.height();
        // Percent of shotArea2 covered; e.g. 300x200 in 2,073,600 is about 2.9, giving 1.09.
        // Exactly 5 also gives 1.09. A shotArea2 of 0 yields Infinity (1.02), or NaN (1.09) for an
        // empty rect.
        float areaPercent = shotArea/shotArea2*100;
        if(areaPercent >= 30){
            scale = 1.02f;
        } else if (areaPercent >= 20){
            scale = 1.03f;
        } else if(areaPercent >=  10){
            scale = 1.05f;
        } else if (areaPercent > 5) {
            scale = 1.07f;
        } else{
            scale = 1.09f;
        }
        return scale;
    }
    //rect不能为null
    public static void getScaleRect(RectF rectF, float scale){
        // E.g. (0,0,100,50) with 1.02 has center (50,25) and becomes (-1,-0.5,101,50.5).
        float mCentreX = rectF.width() / 2f + rectF.left;
        float mCentreY = rectF.height() / 2f + rectF.top;
        float mRectHeightHalf = rectF.width() / 2f * scale;
        float mRectWidthHalf = rectF.height() / 2f * scale;
        rectF.set(mCentreX - mRectHeightHalf,mCentreY - mRectWidthHalf, mCentreX + mRectHeightHalf,mCentreY+mRectWidthHalf);
    }

    public static List<Bitmap> getEachBitmapFromBitmap(Bitmap image,Bitmap mask,List<List<List<Point>>> pListL) {
        Bitmap copy = image.copy(Bitmap.Config.ARGB_8888, true);
        List<Bitmap> bitmapList = new ArrayList<>();
        List<List<List<Point>>> listL = new ArrayList<>();
        for (int i = 0; i < pListL.size(); i++) {
            // listL is reused: it is cleared and refilled so each native call receives only group
            // i.
            listL.clear();
            List<List<Point>> list = pListL.get(i);
            listL.add(list);
            Bitmap bitmap = ImageProcessJni.getSegmentResult(copy, mask, listL);
            bitmapList.add(bitmap);
        }

        copy.recycle();
        Log.d(TAG,"getEachBitmapFromBitmap bitmapList size="+bitmapList.size());
        return bitmapList;
    }


}
