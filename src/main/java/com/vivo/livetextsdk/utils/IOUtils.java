/*
 * Static file, media and asset helpers for the SDK. The methods read, copy and write through
 * java.io streams and close them in finally blocks through closeStream, which ignores null and
 * swallows close errors. As a result, callers get a boolean, a File, a path or an empty string
 * rather than an exception for most I/O failures. Files written into shared storage are announced
 * with a media-scanner broadcast, sent either through a passed Context or through the context held
 * by LiveTextManager.
 */
package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.livetextsdk.manager.LiveTextManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IOUtils {
    private static final String TAG = "IOUtils";

    public static String permanentPictureName = "IMG_WeChat.jpg";
    /**
     * Computed once when the class loads; savePicture writes under this directory.
     */
    public static String savePicRootPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Jovi Vision IMG";

    /**
     * Returns true only after the whole copy, flush and scan broadcast succeed. It returns false
     * for a missing, non-regular or unreadable source, or on any exception. An existing file at
     * newPath is overwritten.
     */
    public static boolean copyFile(Context context, String oldPath, String newPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File oldFile = new File(oldPath);
            if (!oldFile.exists()) {
                Log.e(TAG, "copyFile.oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e(TAG, "copyFile.oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e(TAG, "copyFile.oldFile cannot read.");
                return false;
            }

            in = new FileInputStream(oldPath);
            out = new FileOutputStream(newPath);

            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream; only len bytes are written because the
            // last chunk is usually shorter than 1024.
            while (-1 != (len = in.read(buffer))) {
                out.write(buffer, 0, len);
            }
            out.flush();
            tellFileToScan(context, newPath);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile.exception = " + e);
        } finally {
            closeStream(in);
            closeStream(out);
        }
        return false;
    }

    /**
     * Returns the File built from savePath even when writing threw, so the result does not tell
     * success from failure.
     */
    public static File saveFile(byte[] bytes, String savePath) {
        BufferedOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            file = new File(savePath);
            fileOutputStream = new FileOutputStream(file);
            byteArrayOutputStream = new BufferedOutputStream(fileOutputStream);
            byteArrayOutputStream.write(bytes);
            byteArrayOutputStream.flush();
        } catch (Exception e) {
            Log.e(TAG, "saveFile.exception = " + e);
        } finally {
            // Closing the buffered stream also closes the file stream beneath it; per the
            // Closeable contract, the second close has no effect.
            closeStream(byteArrayOutputStream);
            closeStream(fileOutputStream);
        }
        return file;
    }

    /**
     * Takes ownership of inputStream: it is read to the end and closed here, on success or
     * failure.
     */
    public static File saveFile(InputStream inputStream, String savePath) {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(savePath);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, "saveFile.exception = " + e);
        } finally {
            closeStream(inputStream);
            closeStream(fos);
        }
        return file;
    }

    public static void deleteFile(File file) {
        deleteFileImpl(file);
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        deleteFile(file);
    }

    /**
     * Deletes children first, because java.io.File.delete fails on a non-empty directory. If
     * listFiles returns null, the directory delete is still attempted and its result logged.
     */
    private static void deleteFileImpl(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                Log.i("IOUtils", "[deleteFileImpl] delete file(" + file.getAbsolutePath() + ") succeed ? " + file.delete());
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        deleteFile(file1);
                    }
                }
                Log.i("IOUtils", "[deleteFileImpl] delete file(" + file.getAbsolutePath() + ") succeed ? " + file.delete());
            }
        }
    }

    public static void writeFile(String desFilePath, String content) {
        writeFile(desFilePath, content, false);
    }

    public static void appendFile(String desFilePath, String content) {
        writeFile(desFilePath, content, true);
    }

    /**
     * When isAppend is true the content goes at the end of the file; otherwise any existing
     * content is replaced. Errors are logged and not rethrown.
     */
    public static void writeFile(String desFilePath, String content, boolean isAppend) {
        FileWriter fw = null;
        try {
            Log.i(TAG, "writting file(" + desFilePath + ")");

            // 如果没有父路径，创建父路径
            String parentPath = "";
            // The parent is everything before the last '/'. mkdirs returns false when the
            // directory already exists, so a logged false does not by itself mean failure. With no
            // '/' no directories are made.
            int pos = desFilePath.lastIndexOf("/");
            if (pos != -1) {
                parentPath = desFilePath.substring(0, pos);
                File parentFile = new File(parentPath);
                boolean parentDirResult = parentFile.mkdirs();
                Log.i(TAG, "[deleteFileImpl] mk dirs(" + parentFile.getAbsolutePath() + ") succeed: " + parentDirResult);
            }

            // 写入文件
            fw = new FileWriter(desFilePath, isAppend);
            fw.write(content);
        } catch (IOException e) {
            Log.e(TAG, "write file " + desFilePath, e);
        } finally {
            closeStream(fw);
        }
    }

    /**
     * Sizes the buffer with available(), which for a local file is its remaining length, then does
     * a single read decoded as UTF-8. An empty file reads 0 bytes and gives "", as does any error.
     */
    public static String readFile(String absoluteFilePath) {
        FileInputStream fileInputStream = null;
        try {
            String result = "";
            File file = new File(absoluteFilePath);
            fileInputStream = new FileInputStream(file);
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            int readNum = fileInputStream.read(buffer);
            if (readNum > 0) {
                result = new String(buffer, 0, readNum, "UTF-8");
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "[readFile] file name: " + absoluteFilePath, e);
        } finally {
            closeStream(fileInputStream);
        }

        return "";
    }

    /**
     * A close failure is not reported to the caller; it only triggers Log.printStackTrace, which
     * logs the current call stack rather than the caught exception.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.printStackTrace();
            }
        }
    }

    public static String getLocalRootDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean isFileExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * The result of mkdirs is not checked, so true means the path already existed or no exception
     * was thrown.
     */
    public static boolean mkdir(String path) {
        if (isFileExist(path)) {
            return true;
        }
        try {
            File file = new File(path);
            file.mkdirs();
            return true;
        } catch (Exception e) {
            Log.i(TAG, "mkdir.exception = " + e);
        }
        return false;
    }

    /**
     * Compares against the free space of the partition holding file. The test is strict: 100 free
     * and size 100 gives 0, which is not greater than 0, so the result is false.
     */
    public static boolean isEnoughSpace(File file, long size) {
        return file != null && file.exists() && (file.getFreeSpace() - size) > 0;
    }

    /**
     * Deletes only direct children and keeps the folder itself; a child directory is removed only
     * if it is already empty.
     */
    public static void clearFolder(File folder) {
        if (!folder.exists()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                boolean delResult = file.delete();
                Log.d(TAG, "delete out parent dir file${file.absolutePath},result:" + delResult);
            }
        }
    }

    /**
     * 指定路径和图片名字保存图片到本地
     * @param bitmap 输入原图Bitmap
     * @param isPermanent 是否永久保存，FALSE时不保存
     * @param saveName 指定保存图片名，不填就按时间生成
     */
    public static String savePicture(Bitmap bitmap, boolean isPermanent, String saveName) {
        // Returns "" without writing when isPermanent is false or bitmap is null.
        if (!isPermanent || bitmap == null) {
            return "";
        }

        // Saves a mutable ARGB_8888 copy, so the caller's bitmap is untouched and the copy can be
        // recycled right after saving.
        Bitmap bitmapRepair = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A time-based name is always generated, but it is used only when saveName is empty.
        String name = createPictureName();
        if (TextUtils.isEmpty(saveName)) {
            saveName = name;
        }
        //保存图片
        ImageTool2.savePhotoToSDCard(bitmapRepair, savePicRootPath, saveName);
        //release bitmap
        if (!bitmapRepair.isRecycled()) {
            bitmapRepair.recycle();
        }

        File path = new File(savePicRootPath, saveName);
        // The broadcast uses the context held by the LiveTextManager instance, not a passed one.
        tellMediaToScan(path.getAbsolutePath());
        // Same path as the one scanned above, built by joining the root and name with '/'.
        return savePicRootPath + "/" + saveName;
    }

    /**
     * 保存图片到文件
     * @param bitmap 输入原图Bitmap
     * @param file 待保存的图片文件
     * @return 是否存储成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // Any existing file is deleted first, then the bitmap is written as JPEG at quality 100.
        // The result is compress's own result, or false on an exception.
        if (file == null) {
            Log.e(TAG, "saveBitmap: file is null");
            return false;
        }
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return compressed;
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap: ", e);
        } finally {
            // fos was already closed on success; closing it again has no effect.
            closeStream(fos);
        }
        Log.d(TAG, "saveBitmap:" + file.getAbsolutePath());
        return false;
    }

    private static String createPictureName() {
        // Locale.US keeps the digits ASCII. Names resolve only to the second, so two pictures
        // saved in the same second get the same name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return "IMG_" + df.format(new Date(System.currentTimeMillis())) + ".jpg";
    }

    public static void tellMediaToScan(String filePath) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(filePath)));
        LiveTextManager.Companion.getInstance().getContext().sendBroadcast(intent);
    }

    public static void tellFileToScan(Context context, String newFilePath) {
        // Same broadcast as tellMediaToScan, but sent through the caller's context.
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File file = new File(newFilePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Lines are joined without their line breaks. On an IOException, whatever was read so far is
     * returned, which may be "".
     */
    public static String getJsonFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStreamReader = new InputStreamReader(assetManager.open(fileName));
            br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "getJsonFromAssets", e);
        } finally {
            closeStream(inputStreamReader);
            closeStream(br);
        }
        return sb.toString();
    }
}
