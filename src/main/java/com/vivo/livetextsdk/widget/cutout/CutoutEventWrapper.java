/*
 * Handles the actions on a cut-out selection (copy, save, share and drag-to-share) and builds the
 * segmented bitmap from contours. Each click handler records a trace event and, when no bitmap is
 * passed, asks generateBitmapInter for one. Copy, save and share do that work and their file and
 * MediaStore steps on a worker through singleExecute, then post
 * dismissListener.startBgGoneAnimation to the main thread. getSegmentResultBitmap chooses a source
 * image, resolves the contours and passes the selected outlines to
 * ImageProcessJni.getSegmentResult. It also refills mSelectedPoints with view-space outlines,
 * which clickMagicMove later passes on, so it should run before that handler. Both listeners must
 * be set before any handler that uses them runs.
 */
package com.vivo.livetextsdk.widget.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;

import com.vivo.livetextimageprocess.ImageProcessJni;
import com.vivo.livetextsdk.R;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.threadpool.VWorkerManager;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.Constants;
import com.vivo.livetextsdk.utils.ImageTool2;
import com.vivo.livetextsdk.utils.InteractionUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ToastUtils;
import com.vivo.livetextsdk.widget.IOriginPictureCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 抠图界面点击事件处理类
 */
public class CutoutEventWrapper {

    private static final String TAG = "CutoutEventWrapper";

    /**
     * View-space outline of each selected region, rebuilt by every getSegmentResultBitmap call and
     * returned live by getSelectedPoints.
     */
    private List<List<Point>> mSelectedPoints = new ArrayList<>();

    private DismissListener dismissListener;

    private GenerateBitmapInter generateBitmapInter;

    /**
     *  拷贝图片
     * @param context 上下文
     * @param editCount 编辑个数
     * @param processedBitmap 处理的bitmap
     */
    public void clickCopyPic(Context context, int editCount, Bitmap processedBitmap, Set<Integer> set) {
        // The size of the set is reported as the number of selected regions.
        TraceManager.Companion.getInstance().getCutoutPopClickImpl().start("copy_pic", editCount, set.size());
        // Bitmap generation and file I/O run on the worker, so gererateSelectBitmap is called off
        // the main thread here.
        VWorkerManager.INSTANCE.singleExecute(() -> {

            Bitmap bitmap = null;
            if (processedBitmap == null) {// 为空时生成选中区域bitmap
                bitmap = generateBitmapInter.gererateSelectBitmap();
            } else {
                bitmap = processedBitmap;
            }

            File file = InteractionUtils.INSTANCE.getFileInHideFile();
            ImageTool2.INSTANCE.saveBitmap2File(bitmap, file.getAbsolutePath(), 100);

            // The clipboard copy, the toast and the dismiss animation happen only when the
            // MediaStore insert yields a non-null uri; with a null uri nothing else follows.
            InteractionUtils.INSTANCE.insertMediaStore(file.getAbsolutePath(), context, uri -> {
                if (null != uri) {
                    InteractionUtils.INSTANCE.copy(uri, context, "png");
                    VWorkerManager.INSTANCE.executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                             // 提示拷贝成功
                            if (!CommonUtils.INSTANCE.isExport()) {
                                ToastUtils.INSTANCE.showToast(context.getString(R.string.livetext_has_copy));
                            }
                            dismissListener.startBgGoneAnimation();
                        }
                    });
                }
                // Returns null to satisfy the callback's return type.
                return null;
            });
        });
    }

    /**
     * 拖拽分享
     * @param bitmap 选定区域的抠图bitmap
     * @param editCount 编辑个数
     * @param originPictureCallback 获取原始图片的接口
     * @param set 选中个数
     * @param bitmapRectF 抠图bitmap在图片的位置
     * @param bgRectF 抠图背景在图片的位置
     */
    public void clickMagicMove(Bitmap bitmap, int editCount, IOriginPictureCallback originPictureCallback, Set<Integer> set,
                               RectF bitmapRectF, RectF bgRectF) {
        Bitmap targetBitmap = null;
        // Unlike copy, save and share, this handler runs on the caller's thread, so any bitmap
        // generation happens there too.
        if (bitmap == null) {// 如果bitmap为空，则生成
            targetBitmap = generateBitmapInter.gererateSelectBitmap();
        } else {
            targetBitmap = bitmap;
        }
        TraceManager.Companion.getInstance().getCutoutPopClickImpl().start("magic_move", editCount, set.size());
        Log.d(TAG, "clickMagicMove rect=" + bitmapRectF + ",upRect = " + bgRectF);
        // Passes the outlines from the latest getSegmentResultBitmap call; the list is empty if
        // that method has not run.
        originPictureCallback.clickMagicMove(targetBitmap, bitmapRectF, bgRectF, getSelectedPoints());

    }

    /**
     *  保存图片
     * @param context 上下文
     * @param editCount 编辑个数
     * @param processedBitmap 处理的bitmap
     */
    public void clickSavePic(Context context, int editCount, Bitmap processedBitmap, Set<Integer> set) {
        Log.d(TAG, "clickSavePic");
        TraceManager.Companion.getInstance().getCutoutPopClickImpl().start("save", editCount, set.size());
        VWorkerManager.INSTANCE.singleExecute(() -> {

            Bitmap bitmap = null;
            if (processedBitmap == null) {// 为空时生成选中区域bitmap
                bitmap = generateBitmapInter.gererateSelectBitmap();
            } else {
                bitmap = processedBitmap;
            }
            // The name has one-second resolution and uses Locale.US so the digits stay ASCII; two
            // saves in the same second produce the same name.
            String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).
                    format(new Date(System.currentTimeMillis())) + ".png";
            String albumName = getFileName();
            // Saved under DCIM in the album folder named by getFileName().
            String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
                    "/" + albumName;
            // isHide is passed on to savePhotoToSDCard and chooses which of the two toast strings
            // goes with it.
            boolean isHide = InteractionUtils.INSTANCE.isPkgHide(context.getPackageName(), android.os.Process.myUid());

            Log.d(TAG, "clickSavePic isHide = " + isHide);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The whole PNG is compressed into memory at quality 100 and then handed over as a
            // stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            InputStream inputStream = new ByteArrayInputStream(os.toByteArray());
            InteractionUtils.INSTANCE.savePhotoToSDCard(inputStream, imagePath, fileName,
                    context, isHide, (isHide ? context.getString(R.string.livetext_save_hide_cutout_ic_toast)
                            : context.getString(R.string.livetext_save_cutout_pic_toast)));

            // The dismiss animation is posted once savePhotoToSDCard returns; its outcome is not
            // checked here.
            VWorkerManager.INSTANCE.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    dismissListener.startBgGoneAnimation();
                }
            });
        });
    }


    /**
     * 分享图片
     * @param context 上下文
     * @param editCount 编辑个数
     * @param bitmap 处理的bitmap
     */
    public void clickShare(Context context, int editCount, Bitmap bitmap, Set<Integer> set) {
        TraceManager.Companion.getInstance().getCutoutPopClickImpl().start("share", editCount, set.size());
        // The share flag is set before the worker task starts.
        TraceManager.Companion.getInstance().setMIsClickCutoutShare(true);
        VWorkerManager.INSTANCE.singleExecute(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmapCutout = null;
                if (bitmap == null) {
                    bitmapCutout = generateBitmapInter.gererateSelectBitmap();
                } else {
                    bitmapCutout = bitmap;
                }
                // 这个shareFile放在私有空间
                //  1、合成bitmap存入文件。2、获取综合后的位置。3、调用分享
                File shareFile = InteractionUtils.INSTANCE.getFileInHideFile();
                ImageTool2.INSTANCE.saveBitmap2File(bitmapCutout, shareFile.getAbsolutePath(), 100);
                // Unlike the copy path, the share and the dismiss here run for whatever uri the
                // callback receives.
                InteractionUtils.INSTANCE.insertMediaStore(shareFile.getAbsolutePath(), context,uri -> {
                    InteractionUtils.INSTANCE.shareOnePicWithPermissionForSysShare(uri, shareFile.getName(), context);
                    VWorkerManager.INSTANCE.executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissListener.startBgGoneAnimation();
                        }
                    });
                    return null;
                });
            }
        });
    }

    public String getFileName() {
        // The album folder name depends only on isExport().
        return CommonUtils.INSTANCE.isExport() ? "Photo Cutout" : "即刻抠图";
    }


    /**
     * 获取原始图片
     * @param cutoutSelectTextView 自动抠图页面
     * @param originPictureCallback 原始图片加载完成接口
     * @param bitmap 用于轮廓提取的图片
     * @param foregroundContours ImageProcessjni.processContoursPoints获取的全量轮廓
     * @param zeroContours ImageProcessjni.processContoursPoints获取的当前选中图片轮廓
     * @param angle 旋转角度
     * @param bitmapOrigin 原始图片
     * @param bitmapRec 从文件重新解码前需回收的图片
     * @param filePath 原始图片文件路径
     * @param set 当前选中区域集合
     * @return 选中区域的抠图结果
     */
    public Bitmap getSegmentResultBitmap(CutoutSelectTextView cutoutSelectTextView,
                                         IOriginPictureCallback originPictureCallback,
                                         Bitmap bitmap,
                                         List<List<List<Point>>>  foregroundContours,
                                         List<List<List<Point>>>  zeroContours,
                                         Float angle, Bitmap bitmapOrigin, Bitmap bitmapRec, String filePath,
                                         Set<Integer> set) {
        Bitmap sourceBitmap = bitmapOrigin;
        // The source image is picked in this order: the gallery picture if it is present and not
        // recycled, otherwise one decoded from filePath, otherwise bitmapOrigin. With no callback,
        // bitmapOrigin is used as is.
        if (originPictureCallback != null) {
            sourceBitmap = originPictureCallback.getPictureFromGallery();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {// 是否从相册获取到图片
                Log.d(TAG, "getPictureFromGallery true");
            } else {
                // 没有图片则去文件中获取
                if (filePath != null) {
                    Log.d(TAG, "getPictureFromGallery filepath=" + filePath);
                    if (bitmapRec != null) {
                        // bitmapRec is recycled only on the file-decode path, before decoding; the
                        // caller must not use it after that.
                        bitmapRec.recycle();
                    }
                    sourceBitmap = ImageTool2.decodeSampledBitmapFromFile(filePath);
                    if (sourceBitmap == null) {// 解码失败时使用原始图片
                        sourceBitmap = bitmapOrigin;
                    }
                } else {
                    sourceBitmap = bitmapOrigin;
                    Log.e(TAG, "getPictureFromGallery false");
                }
            }
        } else {
            Log.d(TAG, "getPictureFromGallery listen null ");
        }



        // Contours are computed from bitmap only when the caller passes an empty list, and a null
        // result becomes an empty list. Only the local reference changes, so the caller's list
        // stays untouched.
        if (foregroundContours.isEmpty()) {
            foregroundContours = ImageProcessJni.processContoursPoints(bitmap, Constants.ERROR_AREA, 0);
            if (foregroundContours == null) {
                foregroundContours = new ArrayList<>();
            }

            // 容错处理
            if (foregroundContours != null && zeroContours != null
                    && zeroContours.size() != foregroundContours.size()) {
                Log.d(TAG, "getSegmentResultBitmap  zero=" + zeroContours.size());
                foregroundContours = zeroContours;
            }
        }
        // Cleared on every call, so mSelectedPoints holds only the current selection.
        mSelectedPoints.clear();
        List<List<List<Point>>> selectedList = new ArrayList<>();

        // Each entry of set is a contour index; indices at or beyond the list size are skipped
        // silently. Only the first outline of each region is used, and the set's iteration order
        // fixes the order of both lists.
        for (Integer editTime : set) {
            List<List<Point>> item = new ArrayList<>();
            if (foregroundContours.size() > editTime) {
                item.add(foregroundContours.get(editTime).get(0));
                selectedList.add(item);

                if (cutoutSelectTextView != null) {
                    // View points are added only when a view is passed and zeroContours has the
                    // index, so mSelectedPoints can be shorter than selectedList.
                    if (zeroContours.size() > editTime) {
                        List<Point> pointList = zeroContours.get(editTime).get(0);
                        List<Point> points = new ArrayList<>();
                        for (int i = 0; i < pointList.size(); i++) {
                            Point convertPoint = new Point();
                            // Bitmap pixels are normalized by the bitmap size before mapping to
                            // the view; for example x = 200 in an 800-wide bitmap passes 0.25. The
                            // int cast truncates the result.
                            convertPoint.x = (int) cutoutSelectTextView.getRealCutoutX(pointList.get(i).x * 1.0f / bitmap.getWidth());
                            convertPoint.y = (int) cutoutSelectTextView.getRealCutoutY(pointList.get(i).y * 1.0f / bitmap.getHeight());
                            points.add(convertPoint);
                        }
                        mSelectedPoints.add(points);
                    }
                }
            }

        }


        if (angle != 0) {
            // A rotated copy is made so that the source bitmap itself is left untouched; the copy
            // is recycled once the result is built.
            Bitmap rotateBitmap = ImageTool2.INSTANCE.rotateNotRecycleCopy(1.0f*angle, sourceBitmap);
            Bitmap result = ImageProcessJni.getSegmentResult(rotateBitmap, bitmap, selectedList);
            rotateBitmap.recycle();
            return result;
        }
        return ImageProcessJni.getSegmentResult(sourceBitmap, bitmap, selectedList);
    }

    /**
     * Returns the live field, not a copy, and the next getSegmentResultBitmap call overwrites it.
     */
    public List<List<Point>> getSelectedPoints() {
        return mSelectedPoints;
    }


    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setGenerateBitmapInter(GenerateBitmapInter generateBitmapInter) {
        this.generateBitmapInter = generateBitmapInter;
    }

    interface GenerateBitmapInter {
        Bitmap gererateSelectBitmap();
    }

    interface DismissListener {
        void startBgGoneAnimation();
    }

}
