/*
 * Overlays translated OCR text on a picture. drawResult sizes and centres this layout, adds a
 * background view, then adds one rotated, auto-resizing TextView for each recognized region with a
 * non-empty box. The boxes can first be passed through a native adjustment. Each one is then
 * mapped into window coordinates: its top-left corner is rotated by the image orientation plus the
 * text angle, then back by the window rotation. The boxes of the current result are kept in a
 * list, so each region's free space up to its right-hand neighbour can be measured.
 */
package com.youdao.ydocrvisionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youdao.ydocrvisionview.model.OCRBoundingBox;
import com.youdao.ydocrvisionview.model.OCRRegion;
import com.youdao.ydocrvisionview.model.OCRResult;

import java.util.ArrayList;
import java.util.List;

public class OCRResultView extends FrameLayout {

     /**
      * Boxes exactly as received in the current result, before any nativeUnderlap change.
      * calculateExpansion scans them for right-hand neighbours.
      */
     private ArrayList<OCRBoundingBox> mBoxList = new ArrayList<>();
     /**
      * Rotation checks below compare floats with == against these exact values. A window rotation
      * of any other value takes the non-Left/Right branch.
      */
     public static float DEGREE_UP = 0.0f;
     private static float DEGREE_DOWN = 180.0f;
     private static float DEGREE_LEFT = 270.0f;
     private static float DEGREE_RIGHT = 90.0f;
     /**
      * Static, so it applies to every instance. When true, drawText passes all boxes through
      * YoudaoOCR.nativeUnderlap before placing them.
      */
     public static boolean ensureUncover;

    public void drawResult(OCRResult result, int picWidth, int picHeight, float windowRotation, Bitmap backgroundBitmap,
                           List<Integer> textColors) {
        // The layout gets width picHeight and height picWidth. The top margin centres it
        // vertically: a view height of 1920 with picWidth 1080 gives top 420, and the margin goes
        // negative when picWidth exceeds the view height.
        int top = (this.getHeight() - picWidth) / 2;
        LayoutParams params = new LayoutParams(picHeight, picWidth);
        params.setMargins(0, top, 0, 0);
        setLayoutParams(params);
        requestLayout();

        // The background is added before the texts, so the texts draw on top of it.
        drawResultBackground(backgroundBitmap);
        drawText(result, picWidth, picHeight, windowRotation, textColors);
    }

    public OCRResultView(Context context) {
        this(context, null);
    }

    public OCRResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawText(final OCRResult result, int width, int height, float windowRotation, List<Integer> textColors) {
        if (result == null) {
            return;
        }

        List<OCRRegion> resRegions = result.getResRegions();
        if (resRegions == null || resRegions.size() == 0) {
            return;
        }

        float textAngle = 0;
        if (!TextUtils.isEmpty(result.getTextAngle())) {
            // Float.valueOf throws NumberFormatException if the angle text is not numeric.
            textAngle = Float.valueOf(result.getTextAngle());
        }

        //如果图像方向为Left或者Right,则宽高是互换的
        String orientation = result.getOrientation();

        int index = 0;
        // Flat array holding four ints per region (x, y, width, height), in region order.
        int[] rects = new int[resRegions.size() * 4];
        // mBoxList holds this result's boxes only, not those of an earlier drawResult.
        mBoxList.clear();
        for (OCRRegion region : resRegions) {
            OCRBoundingBox bounding = region.getBoundingBox();
            mBoxList.add(bounding);
            rects[index * 4] = bounding.getX();
            rects[index * 4 + 1] = bounding.getY();
            rects[index * 4 + 2] = bounding.getWidth();
            rects[index * 4 + 3] = bounding.getHeight();
            index++;
        }

        if (ensureUncover) {
            // The native result replaces the array, and the loop below reads it back at the same
            // four-per-region offsets.
            rects = YoudaoOCR.nativeUnderlap(getContext(), rects);
        }

        ArrayList<OCRBoundingBox> boxes = new ArrayList<>();
        for (int i = 0; i < resRegions.size(); i++) {
            boxes.add(new OCRBoundingBox(rects[i * 4], rects[i * 4 + 1], rects[i * 4 + 2], rects[i * 4 + 3]));
        }

        for (int i = 0; i < resRegions.size(); i++) {
            // The copy receives the adjusted box, so getRotatedTextView positions the text from it
            // and not from the received box.
            OCRRegion region = new OCRRegion(resRegions.get(i));
            OCRBoundingBox bounding = boxes.get(i);
            region.setBoundingBox(bounding.toString());
            // Zero-size boxes are skipped but still use their index i, so textColors stays aligned
            // with region positions.
            if (bounding.getHeight() == 0 || bounding.getWidth() == 0) {
                continue;
            }
            int expansion = calculateExpansion(bounding, width, height, orientation);
            bounding.setExpansion(expansion);
            TextView newTextView = getRotatedTextView(region, orientation, height, width, textAngle, expansion, windowRotation);
            // Regions without a matching colour keep the white set in getRotatedTextView.
            if (textColors != null && i < textColors.size()) {
                newTextView.setTextColor(textColors.get(i));
            }
            // Returning true consumes the long press, so no default long-press handling runs.
            newTextView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            // Makes links inside the text respond to taps.
            newTextView.setMovementMethod(LinkMovementMethod.getInstance());
            addView(newTextView);
        }
    }

     /**
      * Fills the whole layout with either the bitmap or 50%-transparent black.
      */
     private void drawResultBackground(Bitmap backgroundBitmap) {
        View bgView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgView.setLayoutParams(layoutParams);
        if (backgroundBitmap != null) {
            bgView.setBackground(new BitmapDrawable(getResources(), backgroundBitmap));
        } else {
            bgView.setBackgroundColor(Color.BLACK);
            bgView.setAlpha(0.5f);
        }
        addView(bgView);
    }

     /**
      * Computes the text's top-left in window coordinates by rotating the box corner, and rotates
      * the view itself by the same net angle.
      */
     private TextView getRotatedTextView(OCRRegion ocrRegion, String orientation, int height,
                                         int width, float textAngle, int expansion, float windowRotation) {
        OCRBoundingBox bbox = ocrRegion.getBoundingBox();
        int not_rotated_text_tl_x_of_window = bbox.getX();
        int not_rotated_text_tl_y_of_window = bbox.getY();
        float angle_of_image = getAnticlockwiseRotationDegree(orientation);

        int caLength, caWidth;
        //caLength、caWidth表示旋转之前的长宽，取决于窗口角度
        if (windowRotation == DEGREE_LEFT || windowRotation == DEGREE_RIGHT) {
            caLength = height;
            caWidth = width;
        } else {
            caLength = width;
            caWidth = height;
        }

        //如果图像方向为Left或者Right,我们需要人为的将width和height的关系颠倒过来
        if (angle_of_image == DEGREE_LEFT || angle_of_image == DEGREE_RIGHT) {
            // For example, caLength 1920 and caWidth 1080 give 420, so a corner at (100, 200)
            // moves to (-320, 620) before rotation.
            int tempInt = (caLength - caWidth) / 2;
            not_rotated_text_tl_x_of_window -= tempInt;
            not_rotated_text_tl_y_of_window += tempInt;
        }

        //中心点坐标
        int center_x = caWidth / 2;
        int center_y = caLength / 2;
        //逆时针旋转角度
        float angle_general = angle_of_image + textAngle;
        // Degrees are converted to radians through a float, so the result carries float precision.
        double radian = (float) (angle_general / 180.0f * Math.PI);

        //矩阵旋转公式如下：
        // center_x是旋转中心x坐标,center_y是旋转中心y坐标
        //x' = (x-center_x)*cosθ   - (y-center_y)*sinθ + center_x
        //y' = (x-center_x)*sinθ   + (y-center_y)*cosθ + center_y
        //然后，让我们计算旋转后的左上角x,y坐标。
        int newX = (int) ((not_rotated_text_tl_x_of_window - center_x) * Math.cos(radian) - (not_rotated_text_tl_y_of_window - center_y) *
                Math.sin(radian) + center_x);
        int newY = (int) ((not_rotated_text_tl_x_of_window - center_x) * Math.sin(radian) + (not_rotated_text_tl_y_of_window - center_y) *
                Math.cos(radian) + center_y);

        //窗口方向为Left或者Right时，再次将width和height的关系颠倒过来
        if (windowRotation == DEGREE_LEFT || windowRotation == DEGREE_RIGHT) {
            caLength = width;
            caWidth = height;
            center_x = caWidth / 2;
            center_y = caLength / 2;
            // Applies the same shift as above with the swapped sizes, and the new center is used
            // for the back-rotation.
            int tempInt = (caLength - caWidth) / 2;
            newX -= tempInt;
            newY += tempInt;
        }

        //为了获取到最终的位置，你需要将窗口的角度返回去
        angle_general = -windowRotation;
        radian = (float) (angle_general / 180.0f * Math.PI);
        int finalX = (int) ((newX - center_x) * Math.cos(radian) - (newY - center_y) *
                Math.sin(radian) + center_x);
        int finalY = (int) ((newX - center_x) * Math.sin(radian) + (newY - center_y) *
                Math.cos(radian) + center_y);
        // With orientation Up, a textAngle of 0 and a window rotation of 0, every angle is 0: the
        // text lands at the box's own x and y, unrotated.
        angle_general += angle_of_image + textAngle;

        AutoResizeTextView textView = new AutoResizeTextView(getContext());
        //行高无效（不大于0）时，使用文本框的高度作为textSize
        float textSize = ocrRegion.getLineheight() > 0 ? ocrRegion.getLineheight() : bbox.getHeight();
        float lineSpace = ocrRegion.getLinespace();
        // The width is at least one text height: a box width of 10 with textSize 24.3 gives 25.
        LayoutParams params = new LayoutParams(Math.max(bbox.getWidth(), (int) Math.ceil(textSize))
                , bbox.getHeight());
        params.setMargins(finalX, finalY, 0, 0);
        textView.setLayoutParams(params);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLineSpacing(lineSpace, 1);

        textView.setWidth(params.width);
        textView.setHeight(params.height);
        // A pivot of (0, 0) turns the view about its own top-left, which margins place at (finalX,
        // finalY).
        textView.setPivotX(0);
        textView.setPivotY(0);
        textView.setRotation(angle_general);
        textView.setIncludeFontPadding(false);
        textView.setMinTextSize(1.0f);
        textView.setText(ocrRegion.getTranContent());
        // White is the default; drawText overrides it after return when textColors has an entry.
        textView.setTextColor(Color.WHITE);

        return textView;
    }

    /**
     * Returns 90% of the horizontal gap from the box's right edge to the nearest received box on
     * its right that overlaps it vertically, or to the limit.
     */
    private int calculateExpansion(OCRBoundingBox bounding, int width, int height, String orientation) {
        float angle_of_image = getAnticlockwiseRotationDegree(orientation);
        int screenWidth;
        // The limit is width when the image is Left or Right, otherwise height.
        if (angle_of_image == DEGREE_LEFT || angle_of_image == DEGREE_RIGHT) {
            screenWidth = width;
        } else {
            screenWidth = height;
        }

        for (OCRBoundingBox box : mBoxList) {
            if (box.equals(bounding)) {
                continue;
            }
            // Boxes entirely above or entirely below are ignored; touching edges still count as
            // overlap.
            if ((box.getY() + box.getHeight()) < bounding.getY()) {
                continue;
            }
            if (box.getY() > (bounding.getY() + bounding.getHeight())) {
                continue;
            }
            if (box.getX() >= screenWidth) {
                continue;
            }
            // Only boxes starting right of this box's right edge and nearer than the current limit
            // lower the limit.
            if (box.getX() <= (bounding.getX() + bounding.getWidth())) {
                continue;
            }
            screenWidth = box.getX();
        }

        // For example, x=100 and width=200 (right edge 300) with a neighbour at x=500 gives
        // (500-300)*0.9 = 180. With no neighbour and a limit of 1080 it gives 702. The result is
        // negative if the right edge passes the limit.
        return (int) ((screenWidth - (bounding.getX() + bounding.getWidth())) * 0.9f);
    }

    public static int sp2px(Context context, float spValue) {
        // Adding 0.5 rounds instead of truncating: 10sp at a scale of 1.75 is 17.5, which becomes
        // 18.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static float getAnticlockwiseRotationDegree(String orientation) {
        // A switch on a String needs a non-null orientation. Any unlisted name maps to 0, like Up.
        switch (orientation) {
            case "Right":
                return DEGREE_RIGHT;
            case "Left":
                return DEGREE_LEFT;
            case "Down":
                return DEGREE_DOWN;
            case "Up":
            default:
                return DEGREE_UP;
        }
    }

}
