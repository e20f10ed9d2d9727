/*
 * Shows a photo with a translation overlay that pans and zooms together with it. One
 * GestureImageView holds the source picture, and OCRResultView lays out the OCR result. That
 * layout is captured into a bitmap after the next UI pass and shown in a second GestureImageView
 * stacked on top. This view intercepts every touch and feeds it to both image views, and a
 * confirmed single tap toggles the overlay once it is enabled. The parsed result and the two
 * rendered bitmaps are cached until removePreResult. A static helper also turns offline OCR JSON
 * plus translations into a JSON object with lines, resRegions, orientation and textAngle keys.
 */
package com.youdao.ydocrvisionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youdao.ydocrvisionview.gestures.views.GestureImageView;
import com.youdao.ydocrvisionview.model.OCRBoundingBox;
import com.youdao.ydocrvisionview.model.OCRLine;
import com.youdao.ydocrvisionview.model.OCRRegion;
import com.youdao.ydocrvisionview.model.OCRResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 含有原背景图、翻译结果图两个View，以及用于绘制翻译结果的OCRResultView
 */

public class OCRTranslationView extends FrameLayout {

    private static final String TAG = "youdao_vision";

    /**
     * Floor for the max zoom of both image views; setPicture raises it when the view is
     * proportionally taller than the bitmap.
     */
    private static final float DEFAULT_MAX_ZOOM = 2f;

    /**
     * Built in initView, and only onSingleTapConfirmed is overridden, so its sole effect is the
     * overlay toggle.
     */
    private GestureDetector gestureDetector = null;

    private GestureImageView bgPhotoView;
    private GestureImageView resultPhotoView;
    private OCRResultView resultView;

    /**
     * Parsed once from the first JSON that either draw method receives, then reused by both draw
     * methods and getBackground until removePreResult; while it is set, later JSON arguments are
     * ignored.
     */
    private OCRResult mCacheOcrResult;
    /**
     * Snapshot made by the four-argument drawCoverResult; when present, that method just shows it
     * again.
     */
    private Bitmap mCacheNormalResultBitmap;
    /**
     * Snapshot made by drawOriginalResult, drawn over the original background.
     */
    private Bitmap mCacheARResultBitmap;
    /**
     * Rebuilt by every getBackground call from the pixel buffer it passed to the native routine,
     * then handed to resultView.drawResult.
     */
    private Bitmap mBackGround;

    /**
     * Mapped to clockwise degrees by getClockwiseRotationDegree: LEFT 90, DOWN 180, RIGHT 270, UP
     * 0.
     */
    public enum Orientation {
        UP,
        LEFT,
        RIGHT,
        DOWN,
    }

    public OCRTranslationView(Context context) {
        this(context,null);
    }

    public OCRTranslationView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OCRTranslationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Attaches the layout to this view; the child fields are looked up in onFinishInflate, not
        // here.
        LayoutInflater.from(context).inflate(R.layout.view_ocrtranslation, this, true);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                //隐藏或显示翻译结果
                if(resultPhotoView.isEnabled()) {
                    if(resultPhotoView.getVisibility() == VISIBLE){
                        resultPhotoView.setVisibility(INVISIBLE);
                    }else{
                        resultPhotoView.setVisibility(VISIBLE);
                    }
                }
                return true;
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bgPhotoView = findViewById(R.id.photo_background);
        resultPhotoView = findViewById(R.id.photo_orc_result);
        resultView = findViewById(R.id.ocr_result_view);

        // Both views share the same fill setting, so equal touch input gives them matching
        // positions.
        resultPhotoView.getController().getSettings().setFillViewport(true);
        bgPhotoView.getController().getSettings().setFillViewport(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Always intercepting means children never get touches directly; every event goes through
        // onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not report as handled go, as the same event object, to both
        // image views, so background and overlay pan and zoom in step.
        if(!gestureDetector.onTouchEvent(event)) {
            bgPhotoView.onTouchEvent(event);
            resultPhotoView.onTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public void setPicture(Bitmap bitmap){
        bgPhotoView.setImageBitmap(bitmap);

        // Example: a view 2000 px tall and a bitmap 500 px tall give a ratio of 4, above 2, so max
        // zoom becomes 4. A 1500 px bitmap gives 1.33, so it stays 2. Before layout getHeight() is
        // 0, so the default applies.
        if (getHeight() / (float) bitmap.getHeight() > DEFAULT_MAX_ZOOM) {
            resultPhotoView.getController().getSettings().setMaxZoom(getHeight() / (float) bitmap.getHeight());
            bgPhotoView.getController().getSettings().setMaxZoom(getHeight() / (float) bitmap.getHeight());
        } else {
            resultPhotoView.getController().getSettings().setMaxZoom(DEFAULT_MAX_ZOOM);
            bgPhotoView.getController().getSettings().setMaxZoom(DEFAULT_MAX_ZOOM);
        }
    }

    /**
     * Clearing all three caches forces the next draw call to parse its JSON and render again.
     */
    public void removePreResult() {
        resetViews();

        mCacheOcrResult = null;
        mCacheNormalResultBitmap = null;
        mCacheARResultBitmap = null;
    }

    /**
     * Returns "" when the translation count differs from the region count, or when a JSONException
     * is thrown before the final toString.
     */
    public static String convertOfflineOcr(String ocrJson, ArrayList<String> transContents) {
        String trainResult = "";
        try {
            JSONObject jsonObject = new JSONObject(ocrJson);
            Vector<String> boundingBoxArray = new Vector<>();
            Vector<OCRRegion> regionsArray = new Vector<>();
            Vector<String> regionsBoxesArray = new Vector<>();

            // Example: an angle of -60 gives Left, 60 gives Right, and anything from -45 to 45
            // gives Up; Down is never produced here.
            double angle = jsonObject.getDouble("angle");
            String orientation = "Up";
            if(angle < -45.0){
                orientation = "Left";
            }else if(angle > 45.0){
                orientation = "Right";
            }

            JSONArray jsonArray = jsonObject.getJSONArray("regions");

            // Translations are matched to regions by index, so the counts must be equal.
            if (transContents.size() != jsonArray.length()) {
                return "";
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                OCRRegion region = new OCRRegion();
                // The raw box string is kept so the output repeats it unchanged instead of
                // re-serialising the parsed box.
                regionsBoxesArray.add(object.getString("boundingBox"));
                region.setBoundingBox(regionsBoxesArray.get(i));
                region.setContext(object.getString("regionContent"));
                region.setTranContent(transContents.get(i));

                JSONArray linesArray = object.getJSONArray("lines");
                int count = linesArray.length();
                region.setLinesCount(count);

                double height = 0.0;
                for (int j = 0; j < count; j++) {
                    JSONObject lineObject = linesArray.getJSONObject(j);
                    boundingBoxArray.add(lineObject.getString("boundingBox"));
                    // Eight comma-separated ints, the four corners as x,y pairs. a to d are the
                    // squared side lengths, and the shortest side is taken as the line's height.
                    // Example: (0,0),(100,0),(100,20),(0,20) gives sides 10000, 400, 10000 and
                    // 400, so min is 400 and the height is 20.
                    String origin_corner = lineObject.getString("origin_based_corner");
                    String[] sp = origin_corner.split(",");
                    int[] location = new int[8];
                    for (int k = 0; k < 8; k++) {
                        location[k] = Integer.parseInt(sp[k]);
                    }
                    int a = pow2(location[0] - location[2]) + pow2(location[1] - location[3]);
                    int b = pow2(location[2] - location[4]) + pow2(location[3] - location[5]);
                    int c = pow2(location[4] - location[6]) + pow2(location[5] - location[7]);
                    int d = pow2(location[6] - location[0]) + pow2(location[7] - location[1]);
                    int min = Math.min(Math.min(Math.min(a, b), c), d);
                    height = height + Math.sqrt(min);
                }

                // The summed line height is capped at the region box height, then averaged.
                // Example: three lines of 20 in a 90-tall box give a height of 60, lineheight 20
                // and linespace round(30/3) = 10.
                height = height < region.getBoundingBox().getHeight() ? height : region.getBoundingBox().getHeight();
                region.setLineheight((int) (Math.round(height / count)));
                region.setLinespace((int) (Math.round((region.getBoundingBox().getHeight() - height) / count)));
                regionsArray.add(region);
            }

            // Lines from all regions are flattened in input order, each with only its box and an
            // empty words array.
            JSONArray linesArray = new JSONArray();
            for (int i = 0; i < boundingBoxArray.size(); i++) {
                JSONObject lineObject = new JSONObject();
                lineObject.put("boundingBox", boundingBoxArray.get(i));
                JSONArray array = new JSONArray();
                lineObject.put("words", array);
                linesArray.put(i, lineObject);
            }

            JSONArray regionsArrayArray = new JSONArray();
            for (int i = 0; i < regionsArray.size(); i++) {
                JSONObject regionObject = new JSONObject();
                OCRRegion region = regionsArray.get(i);

                regionObject.put("boundingBox", regionsBoxesArray.get(i));
                regionObject.put("context", region.getContext());
                regionObject.put("lineheight", region.getLineheight());
                regionObject.put("linesCount", region.getLinesCount());
                regionObject.put("linespace", region.getLinespace());
                regionObject.put("tranContent", region.getTranContent());
                regionsArrayArray.put(i, regionObject);
            }
            JSONObject object = new JSONObject();
            object.put("lines", linesArray);
            object.put("resRegions", regionsArrayArray);
            object.put("orientation", orientation);
            // Fixed at "0" because the rotation is carried only by the orientation field.
            object.put("textAngle", "0");

            trainResult = object.toString();
        } catch (JSONException e) {
            return trainResult;
        }
        return trainResult;
    }

    /***
     * 在原图背景上绘制翻译结果
     *
     * @param ocrJson OCR结果json
     * @param ocrPhotoWidth 图片宽度
     * @param ocrPhotoHeight 图片高度
     * @param ocrPhotoAngle 图片方向
     * @param backGround 原图
     * @param transContents 各区域颜色，为空或数量不符时使用从原图计算的颜色
     */
    public void drawOriginalResult(String ocrJson, int ocrPhotoWidth, int ocrPhotoHeight, Orientation ocrPhotoAngle, Bitmap backGround, List<Integer> transContents) {
        // Clears the previous overlay first. It reuses the cached original-background snapshot if
        // one exists; otherwise it derives colours and mBackGround from the picture, lays out the
        // result and captures it.
        resetViews();

        if (resultView != null) {
            if (mCacheARResultBitmap != null) {
                setResult(mCacheARResultBitmap);
                return;
            }

            mCacheOcrResult = mCacheOcrResult == null ? OCRResult.parseJson(ocrJson) : mCacheOcrResult;

            List<Integer> transColors = getBackground(backGround);

            // Caller colours replace the computed ones only when there is exactly one per region;
            // otherwise the computed list is kept.
            if (transContents != null && transContents.size() == mCacheOcrResult.getResRegions().size()) {
                transColors = transContents;
            }

            resultView.drawResult(mCacheOcrResult, ocrPhotoWidth, ocrPhotoHeight,
                    getClockwiseRotationDegree(ocrPhotoAngle), mBackGround, transColors);

            // Passing true stores the capture in the original-background cache slot.
            drawCoverResult(true);
        }
    }

    /**
     * Same as the six-argument form with no caller colours, so the colours always come from
     * getBackground.
     */
    public void drawOriginalResult(String ocrJson, int ocrPhotoWidth, int ocrPhotoHeight, Orientation ocrPhotoAngle, Bitmap backGround) {
        drawOriginalResult(ocrJson, ocrPhotoWidth, ocrPhotoHeight, ocrPhotoAngle, backGround, null);
    }

    public void drawCoverResult(String ocrJson, int ocrPhotoWidth, int ocrPhotoHeight, Orientation ocrPhotoAngle) {
        resetViews();

        if (resultView != null) {
            if (mCacheNormalResultBitmap != null) {
                setResult(mCacheNormalResultBitmap);
                return;
            }

            // Passing null background and colours to drawResult gives the plain cover rendering;
            // the capture below goes to the normal cache slot.
            mCacheOcrResult = mCacheOcrResult == null ? OCRResult.parseJson(ocrJson): mCacheOcrResult;

            resultView.drawResult(mCacheOcrResult, ocrPhotoWidth, ocrPhotoHeight,
                    getClockwiseRotationDegree(ocrPhotoAngle), null, null);

            drawCoverResult(false);
        }
    }

    /**
     * Removes the laid-out result views and hides and disables the overlay image until setResult
     * runs again.
     */
    private void resetViews(){
        if (resultView != null) {
            resultView.removeAllViews();
        }

        if(resultPhotoView != null) {
            resultPhotoView.setEnabled(false);
            resultPhotoView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows a finished bitmap, makes it visible and enables tap toggling.
     */
    private void setResult(Bitmap result) {
        resultPhotoView.setImageBitmap(result);
        if (resultPhotoView.getVisibility() == INVISIBLE) {
            resultPhotoView.setVisibility(VISIBLE);
        }
        resultPhotoView.setEnabled(true);
    }

    private void drawCoverResult(final boolean isAR) {
        // resultView stays invisible because only its captured bitmap is shown; post defers the
        // capture until after the layout pass queued by drawResult.
        resultView.setVisibility(INVISIBLE);
        //稍后将resultView截取为位图并缓存
        resultView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap result2Draw = loadBitmapFromView(resultView);

                if (isAR) {
                    mCacheARResultBitmap = result2Draw;
                } else {
                    mCacheNormalResultBitmap = result2Draw;
                }

                setResult(result2Draw);
            }
        });
    }

    /**
     * 获取背景主色调，同时生成背景图mBackGround
     * @param oriBitmap 原图
     * @return 各区域颜色
     */
    private List<Integer> getBackground(Bitmap oriBitmap) {
        // Copies every pixel into an int array, w*h entries: a 4000x3000 picture needs 12 million
        // ints, about 48 MB.
        int w = oriBitmap.getWidth();
        int h = oriBitmap.getHeight();
        int pixel[] = new int[w * h];
        oriBitmap.getPixels(pixel, 0, w, 0, 0, w, h);
        List<OCRLine> lines = mCacheOcrResult.getLines();
        Vector<Rect> lineVector = new Vector<>();
        for (OCRLine line : lines) {
            OCRBoundingBox box = line.getBoundingBox();
            // Rects use right = x + width and bottom = y + height, e.g. a box at x 10 with width
            // 50 spans 10 to 60.
            Rect rect = new Rect();
            rect.left = (box.getX());
            rect.right = (box.getX() + box.getWidth());
            rect.top = (box.getY());
            rect.bottom = (box.getY() + box.getHeight());
            lineVector.add(rect);
        }
        List<OCRRegion> regions = mCacheOcrResult.getResRegions();
        Vector<Rect> regionVector = new Vector<>();
        for (OCRRegion tregion : regions) {
            OCRBoundingBox box = tregion.getBoundingBox();
            Rect rect = new Rect();
            rect.left = (box.getX());
            rect.right = (box.getX() + box.getWidth());
            rect.top = (box.getY());
            rect.bottom = (box.getY() + box.getHeight());
            regionVector.add(rect);
        }
        // Orientation maps to direction Left 1, Right -1, Down 2 and otherwise 0. Any exception,
        // such as an unparsable textAngle, leaves angle 0 and direction 0.
        int direction = 0;
        float angle = 0;
        try
        {   angle = Float.parseFloat(mCacheOcrResult.getTextAngle());
            String ori = mCacheOcrResult.getOrientation();
            if (ori.equals("Left")) {
                direction = 1;
            } else if (ori.equals("Right")) {
                direction = -1;
            } else if (ori.equals("Down")) {
                direction = 2;
            }
        }catch (Exception e){

        }
        int[] colors = null;
        colors = YoudaoOCR.nativeGeneBackgroundOrientation(getContext(), regionVector, lineVector, pixel, w, h, angle, direction, false, false);
        List<Integer> finalColor = new ArrayList<>();
        // Native colours are used only when there is one per region; otherwise each region falls
        // back to black, so the list always matches the region count.
        if (colors!=null && colors.length == mCacheOcrResult.getResRegions().size())
        {
            for (int j1 = 0; j1 < colors.length; j1++) {
                finalColor.add(colors[j1]);
            }
        }
        else
        {
            for (int j1 = 0; j1 < mCacheOcrResult.getResRegions().size(); j1++)
                finalColor.add(Color.BLACK);
        }
        //get Bitmap

            mBackGround = Bitmap.createBitmap(w, h, oriBitmap.getConfig());
            // mBackGround takes the pixel buffer as it stands after the native call, at the
            // original size and config.
            mBackGround.setPixels(pixel, 0, w, 0, 0, w, h);

            return finalColor;

    }


    private static float getClockwiseRotationDegree(Orientation orientation) {
        switch (orientation) {
            case LEFT:
                return 90f;
            case RIGHT:
                return 270f;
            case DOWN:
                return 180f;
            case UP:
            default:
                return 0f;
        }
    }

    /***
     * 绘制图片
     *
     * @param view 绘制视图
     * @return 视图内容的位图
     */
    private Bitmap loadBitmapFromView(View view) {
        // A view that was never measured is measured exactly to this view's size and laid out at
        // the origin. Otherwise its current size and bounds are used; either way it draws into an
        // ARGB_8888 bitmap.
        Bitmap b;
        if (view.getMeasuredHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
        } else {
            b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c);
        }
        return b;
    }

    private static int pow2(int a) {
        return a * a;
    }

    /**
     * 设置OCRResultView的ensureUncover（对所有实例生效）
     */
    public void setEnsureUncover(boolean ensureUncover) {
        // The field is static, so the value reaches every OCRResultView instance, not only this
        // view's child.
        OCRResultView.ensureUncover = ensureUncover;
    }
}
