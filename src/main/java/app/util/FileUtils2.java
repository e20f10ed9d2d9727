/*
 * Static file helpers for the app: deleting and measuring files and directory trees, creating
 * directories, choosing app-specific cache and files directories, and checking free space and
 * total storage use. It also reads a file in fixed 10485760-byte (10 MiB) slices. getSliceCount
 * and readSlice share that slice size, so a caller walks a large file by calling readSlice for
 * indexes 0 through getSliceCount minus one. Most methods report failure by returning 0, false or
 * null and logging instead of throwing; clearDirectory is the one that throws a checked
 * IOException.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.AppTranslator;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

public class FileUtils2 {


    public static final Charset asciiCharset = Charset.forName("US-ASCII");
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Closes 'closeable', ignoring any checked exceptions. Does nothing if 'closeable' is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes all files in a directory, recursing into subdirectories.
     */
    public static void clearDirectory(File directory) throws IOException {
        // Only the directory's contents are removed; the directory itself is kept. Subdirectories
        // are emptied first because File.delete cannot remove a non-empty directory. The first
        // failure stops the walk with an IOException and leaves later entries in place.
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + directory);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * Null or empty paths and missing files are ignored. The result of delete is discarded, so
     * callers cannot tell whether the file was removed.
     */
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns true if fileDir was already a directory or mkdirs created it. Before creating it,
     * the method walks up from fileDir to the nearest path that exists, and deletes that path if
     * it is a regular file so mkdirs can build directories in its place. Example: for /a/b/c where
     * /a/b is a file, the walk stops at /a/b, deletes it, then creates /a/b/c. If fileDir itself
     * is a file, it is deleted the same way. Any exception yields false.
     */
    public static boolean ensureDirs2(String fileDir) {
        File f = new File(fileDir);
        if (f.isDirectory()) {
            LogUtil2.logInfo("FileUtils", "ensureDirs(), fileDir=" + fileDir + ",  exists.");
            return true;
        }
        try {
            while (!f.exists()) {
                LogUtil2.logInfo("FileUtils", "ensureDirs(), fileDir=" + f.getPath() + ",  not exist, get parent file");
                String parentFile = f.getParent();
                // Reaching a path with no parent ends the walk; mkdirs still runs on the full path
                // afterwards.
                if (parentFile == null) {
                    LogUtil2.logWarn("FileUtils", "ensureDirs(), no parent dir");
                    break;
                }
                f = new File(parentFile);
                if (!f.isDirectory()) {
                    continue;
                }
                break;
            }

            if (f.exists() && !f.isDirectory()) {
                boolean result = f.delete();
                LogUtil2.logInfo("FileUtils", "ensureDirs(), fileDir=" + f.getPath() + ",  not dir, delete=" + result);
            }

            f = new File(fileDir);
            return f.mkdirs();

        } catch (Exception e) {
            LogUtil2.logException("FileUtils", "ensureDirs()", e);
            return false;
        }
    }

    /**
     * Prefers <external storage>/Android/data/<package>/cache/<cacheDir> and creates it through
     * ensureDirs2. If storage is not mounted or creation fails, it returns the path under
     * Context.getExternalCacheDir() instead, without creating it. If that directory is also null,
     * the result is the uncreated first path when storage was mounted, otherwise null.
     */
    public static String getAppCacheDir2(String cacheDir) {
        long start = System.currentTimeMillis();
        String appCacheDir = null;
        boolean result =false;
        if (isExternalStorageMounted()) {
            appCacheDir = Environment.getExternalStorageDirectory()
                    + "/Android/data/" + AppTranslator.application.getPackageName() + "/cache/" + cacheDir;
            result=ensureDirs2(appCacheDir);
        }

        if (!result){
            File extCacheDir = AppTranslator.application.getExternalCacheDir();
            if (extCacheDir != null) {
                appCacheDir = extCacheDir.getAbsolutePath() + File.separator + cacheDir;
            }
        }

        LogUtil2.logDebug("FileUtils", "getAppCacheDir(), costs:" + (System.currentTimeMillis() - start));
        return appCacheDir;
    }


    /**
     * Same selection as getAppCacheDir2, but under files/ and with getExternalFilesDir(null) as
     * the fallback; only the first candidate is created.
     */
    public static String getAppFilesDir(String dir) {
        long start = System.currentTimeMillis();
        String appCacheDir = null;
        boolean result =false;
        if (isExternalStorageMounted()) {
            appCacheDir = Environment.getExternalStorageDirectory()
                    + "/Android/data/" + AppTranslator.application.getPackageName() + "/files/" + dir;
            result=ensureDirs2(appCacheDir);
        }
        if (!result){
            File externalCacheDir = AppTranslator.application.getExternalFilesDir(null);
            if (externalCacheDir != null) {
                appCacheDir = externalCacheDir.getAbsolutePath() + File.separator + dir;
            }
        }

        LogUtil2.logDebug("FileUtils", "getAppCacheDir(), costs:" + (System.currentTimeMillis() - start));
        return appCacheDir;
    }


    /**
     * Returns the length in bytes, or 0 for a null or empty path or any error opening the file, so
     * a missing file and an empty file give the same answer.
     */
    public static long getFileLength(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0L;
        }

        try {
            // Open the file as a RandomAccessFile
            RandomAccessFile file = new RandomAccessFile(filePath, "r");

            // Get the total length of the file
            try {
                return file.length();
            } finally {
                closeQuietly(file);
            }
        } catch (Exception e) {
            LogUtil2.logError("FileUtils", "sliceFile:" + e.getMessage());
        }
        return 0L;
    }

    public static int getSliceCount(String filePath) {
        // Number of 10485760-byte slices, rounded up. A 25 MiB file (26214400 bytes) gives 2.5, so
        // 3; an empty or unreadable file gives 0. The slice size must match the one in readSlice.
        return (int) Math.ceil((double) getFileLength(filePath) / 10485760L);
    }

    /**
     * Adds up the tree under the parent of the internal files directory and the tree under the
     * parent of the external "realtime" files directory. It reports whether the total exceeds
     * 2147483648 bytes (2 GiB).
     */
    public static boolean isStorageOverLimit() {
        long filesCacheSize = dirSize(AppTranslator.application.getFilesDir().getParentFile());
        long externalFilesSize = dirSize(AppTranslator.application.getExternalFilesDir("realtime")
                .getParentFile());
        LogUtil2.logInfo("FileUtils", "filesDirSize= " + filesCacheSize
                + ";externalFilesDirSize= " + externalFilesSize);
        long totleCacheSize = filesCacheSize + externalFilesSize;

        return (totleCacheSize > 2147483648L);
    }

    /**
     * Recursive byte count; a null path or a directory that cannot be listed counts as 0.
     */
    private static long dirSize(File f) {
        if (f == null) {
            return 0L;
        }
        if (f.isFile()) {
            return f.length();
        }
        long size = 0L;
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                size += dirSize(child);
            }
        }
        return size;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns false when external storage is not mounted. Otherwise free bytes are available
     * blocks times block size; for example, 30000 blocks of 4096 bytes give 122880000, which meets
     * the threshold.
     */
    public static boolean hasEnoughExternalSpace() {
        // 判断外部存储空间是否已挂载
        if (!isExternalStorageMounted()) {
            return false;
        }

        // 获取外部存储目录
        File externalStorageDir = Environment.getExternalStorageDirectory();

        // 获取存储状态对象
        StatFs statFs = new StatFs(externalStorageDir.getPath());

        // 获取可用快数和块大小
        long availableBlocks = statFs.getAvailableBlocksLong();
        long blockSize = statFs.getBlockSizeLong();

        // 计算可用空间（字节）
        long availableSpace = availableBlocks * blockSize;

        // 检查是否有足够空间  100M 的空间
        return availableSpace >= 104857600L;
    }

    /**
     * Depth-first listing of every regular file under sourceDirectory, each path followed by ';',
     * e.g. "d/a.txt;d/sub/b.txt;". Directories that cannot be listed add nothing, and entries that
     * are neither files nor directories are skipped.
     */
    public static StringBuilder listFilePaths(File sourceDirectory) {
        StringBuilder sb = new StringBuilder();
        File[] fileArray = sourceDirectory.listFiles();
        if (fileArray != null) {
            for (File file : fileArray) {
                if (file.isFile()) {
                    sb.append(file.getPath());
                    sb.append(";");
                } else if (file.isDirectory()) {
                    sb.append(listFilePaths(file));
                }
            }
        }
        return sb;
    }

    /**
     * Returns the bytes from sliceIndex * 10485760 up to min((sliceIndex + 1) * 10485760, length),
     * copied in 1 MiB chunks, or null after any exception such as a missing file. Example: for a
     * 25 MiB file, index 2 covers 20 MiB to 25 MiB and returns a 5 MiB array. The last slice is
     * usually shorter than the others.
     */
    public static byte[] readSlice(String filePath, int sliceIndex) {
        try {
            // Open the file as a RandomAccessFile
            RandomAccessFile file = new RandomAccessFile(filePath, "r");

            // Get the total length of the file
            long fileLength = file.length();

            // Calculate the starting position of the slice based on the slice index
            long startPosition = sliceIndex * 10485760L;

            // Calculate the ending position of the slice
            long endPosition = Math.min((sliceIndex + 1) * 10485760L, fileLength);

            // Create a ByteArrayOutputStream to store the slice data
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            // Create a buffer to read the file contents
            byte[] buffer = new byte[1048576];

            // Seek to the starting position of the slice
            file.seek(startPosition);

            // Read the slice data into the buffer and write it to the output stream
            long remaining = endPosition - startPosition; //剩余长度

            long bytesRead=0;
            // Each pass writes at most the bytes still owed to this slice, so output ends at
            // endPosition, and a read returning -1 ends the loop early. An index at or past the
            // end of the file gives an empty array, since remaining is then zero or negative.
            while (bytesRead<remaining) {
                if (file.read(buffer, 0, buffer.length)==-1){
                    break;
                }
                long actualLen = Math.min(buffer.length, remaining-bytesRead);
                outputStream.write(buffer, 0, (int)actualLen);

                bytesRead+=actualLen;
            }

            // Close the file and output stream
            file.close();
            outputStream.close();

            // Get the slice data as a byte array
            return outputStream.toByteArray();
        } catch (Exception e) {
            LogUtil2.logError("FileUtils", "sliceFile:" + e.getMessage());
        }
        return null;
    }
}
