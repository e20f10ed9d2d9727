/*
 * Deletes entries older than one day, judged by file-system creation time, from a fixed folder
 * under the public Downloads directory; nothing happens if the folder is missing.
 */
package com.vivo.livetextsdk.utils;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

public class DeleteFileUtils {
    //删除创建超过一天的缓存文件
    public static void deleteCacheFileOutTime() {
        String filepath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).toString()+"/.TempDragFile/com.vivo.vtouch";
        File file = new File(filepath);
        if (file.exists()) {
            try {
                long time = System.currentTimeMillis();
                File[] files = file.listFiles();
                // A null listing throws inside the try. That throw and any attribute read failure
                // are logged and end the sweep, leaving later entries untouched.
                for (File file1 : Objects.requireNonNull(files)) {
                    BasicFileAttributes attr = Files.readAttributes(file1.toPath(), BasicFileAttributes.class);
                    long createTime = attr.creationTime().toMillis();
                    // The limit is 86,400,000 ms, so a file created 25 hours ago is deleted.
                    if (time - createTime > 24 * 60 * 60 * 1000) {//一天的毫秒数
                        file1.delete();//删除过期文件
                    }
                }
            }catch (Exception e){
                Log.d("DeleteFileUtils",e.toString());
            }
        }
    }
}
