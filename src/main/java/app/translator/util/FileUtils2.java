/*
 * Static file helpers: closing without errors, emptying a directory, checking external storage,
 * and preparing a cache directory. getAppCacheDir3 relies on isSdCardMounted and ensureDirs3 to
 * pick and create its path.
 */
package app.translator.util;

import android.os.Environment;

import app.common.AppGlobal;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class FileUtils2 {
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Accepts null, and any Exception from close is swallowed, so a failed close is never
     * reported.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Empties the directory depth first but leaves fileDelete itself in place. It throws when
     * listFiles gives null, as for a plain file, and stops at the first entry that will not
     * delete.
     */
    public static void deleteRecursively(File fileDelete) throws IOException {
        File[] allFiles = fileDelete.listFiles();
        if (allFiles == null) {
            throw new IOException("not a readable directory: " + fileDelete);
        }
        File[] statFiles = allFiles;
        int statFileLen = statFiles.length;
        for (int i = 0; i < statFileLen; i++) {
            File allFile = statFiles[i];
            if (allFile.isDirectory()) {
                // Children must go first, since File.delete fails on a non-empty directory.
                deleteRecursively(allFile);
            }
            boolean deleSuc = allFile.delete();
            if (!deleSuc) {
                throw new IOException("failed to delete file: " + allFile);
            }
        }
    }

    public static boolean isSdCardMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Walks up from fileDir to the nearest existing path, and if that path is a regular file it is
     * deleted so mkdirs can pass through it. Example: for /a/b/c with /a/b a plain file, /a/b is
     * deleted and then /a/b/c is created. Returns the result of mkdirs, or false on exception.
     */
    public static boolean ensureDirs3(String fileDir) {
        File file = new File(fileDir);
        if (file.isDirectory()) {
            LogUtils2.info("FileUtils", "ensureDirs(), fileDir=" + fileDir + ",  exists.");
            return true;
        }
        try {
            while (true) {
                if (file.exists()) {
                    if (!file.isDirectory()) {
                        boolean deSur = file.delete();
                        LogUtils2.info("FileUtils", "ensureDirs(), fileDir=" + file.getPath() + ",  not dir, delete=" + deSur);
                    }
                    break;
                } else {
                    LogUtils2.info("FileUtils", "ensureDirs(), fileDir=" + file.getPath() + ",  not exist, get parent file");
                    String parentPath = file.getParent();
                    if (parentPath == null) {
                        LogUtils2.warn("FileUtils", "ensureDirs(), no parent dir");
                        break;
                    } else {
                        file = new File(parentPath);
                        if (file.isDirectory()) {
                            break;
                        }
                    }
                }
            }
            file = new File(fileDir);
            return file.mkdirs();
        } catch (Exception e) {
            LogUtils2.error("FileUtils", "ensureDirs()", e);
            return false;
        }
    }

    /**
     * Returns null only when storage is unmounted and the external cache dir is null. The fallback
     * path is built but not created here.
     */
    public static String getAppCacheDir3(String subDir) {
        long ms = System.currentTimeMillis();
        boolean ensOk = false;
        String dir = null;
        if (isSdCardMounted()) {
            dir = Environment.getExternalStorageDirectory() + "/Android/data/" + AppUtils2.getPackageName() + "/cache/" + subDir;
            ensOk = ensureDirs3(dir);
        }
        if (!ensOk) {
            File flieDir = AppGlobal.application.getExternalCacheDir();
            if (flieDir != null) {
                dir = flieDir.getAbsolutePath() + File.separator + subDir;
            }
        }
        LogUtils2.debug("FileUtils", "getAppCacheDir(), costs:" + (System.currentTimeMillis() - ms));
        return dir;
    }
}
