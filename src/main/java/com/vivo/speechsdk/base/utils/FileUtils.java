/*
 * Sets POSIX permissions on an existing file or folder, either to a fixed mask or to one parsed
 * from a permission string, and reads a whole asset into a byte array. A null or missing file is
 * only logged. The string-based method and the asset reader catch and log their own failures,
 * while the fixed-mask method lets the IOException escape to the caller.
 */
package com.vivo.speechsdk.base.utils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;

public class FileUtils {
    private static String TAG = "FileUtils";

    /**
     * 更改文件夹权限
     * @param file 目标文件
     * @throws IOException 设置权限失败
     */
    public static void changeFolderPermission(File file) throws IOException {
        if (file != null && file.exists()) {//判断文件夹是否存在
            // Grants read, write and execute to the owner and read and execute to group and
            // others, i.e. rwxr-xr-x (octal 755).
            Set<PosixFilePermission> set = new HashSet<>();
            set.add(PosixFilePermission.OWNER_READ);
            set.add(PosixFilePermission.OWNER_WRITE);
            set.add(PosixFilePermission.OWNER_EXECUTE);
            set.add(PosixFilePermission.GROUP_READ);
            set.add(PosixFilePermission.GROUP_EXECUTE);
            set.add(PosixFilePermission.OTHERS_READ);
            set.add(PosixFilePermission.OTHERS_EXECUTE);
            // setPosixFilePermissions replaces the whole set, so any bit not added above is
            // cleared on the file.
            Files.setPosixFilePermissions(Paths.get(file.getAbsolutePath()), set);
        } else {
            LogUtil.e(TAG, "file is null or not exists");
        }
    }

    /**
     * 通过权限字符串修改文件夹权限
     *
     * @param file   文件
     * @param maskStr 权限字符串
     */
    public static void changeFolderPermissionFromString(File file, String maskStr) {
        if (file != null && file.exists()) {
            try {
                // fromString takes the nine-character form, for example "rwxr-x---"; a malformed
                // string throws, and the catch below logs it and leaves the permissions unchanged.
                Set<PosixFilePermission> set = PosixFilePermissions.fromString(maskStr);
                Files.setPosixFilePermissions(Paths.get(file.getAbsolutePath()), set);
            } catch (Exception e) {
                LogUtil.e(TAG, "Change folder " + file.getAbsolutePath() + " permission failed.");
            }
        } else {
            LogUtil.e(TAG, "file is null or not exists");
        }
    }

    /**
     * 读取assets 下文件
     * @param context 上下文
     * @param path 路径名
     * @return 文件对应 byte[]
     */
    public static byte[] readAssets(Context context, String path) {
        InputStream is = null;
        byte[] buffer = null;
        try {
            is = context.getAssets().open(path);
            // available() gives the byte count readable without blocking, and the buffer is sized
            // from it once, before any read.
            buffer = new byte[is.available()];
            int offset = 0;
            int count;
            // Stops when the buffer is full or read returns 0 or -1; if the stream ends early, the
            // unfilled tail stays zero.
            while (offset < buffer.length
                    && (count = is.read(buffer, offset, buffer.length - offset)) > 0) {
                offset += count;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }finally {
            IoUtil.closeQuietly(is);
        }
        // Null if the asset could not be opened or sized; an exception during reading returns the
        // partly filled buffer.
        return buffer;
    }
}
