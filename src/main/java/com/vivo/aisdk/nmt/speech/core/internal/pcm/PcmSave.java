/*
 * Records raw audio to timestamped files and caps the total size kept on disk. getPcmSaveListener
 * hands out a listener whose onStart opens a new file in fileDir, but only while BbklogReceiver
 * reports bbklog on. onBuffer appends bytes to that file, and onEnd closes it and then prunes the
 * directory on a pooled thread. All listeners from one PcmSave share the single fos stream, so the
 * expected order is onStart, then onBuffer any number of times, then onEnd.
 */
package com.vivo.aisdk.nmt.speech.core.internal.pcm;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.BbklogReceiver;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class PcmSave {

    private static final String TAG = "PcmSave";

    /**
     * Size cap of 1 GiB, used when LogUtil.isPrivateLog() is true; the product is cast to long
     * first.
     */
    private final static long MAX_PCM_LENGTH_VERBOSE = (long) 1 * 1024 * 1024 * 1024;
    /**
     * Default cap of 30 MiB on the total bytes kept in the directory.
     */
    private final static long MAX_PCM_LENGTH = 30 * 1024 * 1024;

    private static String DATE_TO_STRING_DETAIL_PATTERN = "yyyy_MM_dd_HH_mm_ss";
    private FileOutputStream fos = null;
    private String fileDir;
    private String fileFormat;

    public PcmSave(String filedir, String format) {
        this.fileDir = filedir;
        this.fileFormat = format;
    }

    /**
     * Keeps the newest files whose running total stays within the cap and deletes the rest,
     * starting with the file that crosses it. Example with a 30 MiB cap and files of 20, 15 and 5
     * MiB, newest first: the total goes 20, then 35, which is over 30, so the 15 and the 5 MiB
     * files are deleted. A missing directory or an empty one is left alone.
     */
    private void deletePcm() {
        File fileDir = new File(this.fileDir);
        if (fileDir.isDirectory()) {
            String[] fileNames = fileDir.list();
            if (fileNames != null && fileNames.length != 0) {
                // The date pattern puts the larger fields first, so a reverse name sort lists the
                // newest recordings first.
                Arrays.sort(fileNames, Collections.<String>reverseOrder());
                long length = 0;
                boolean isDel = false;
                for (String fileName : fileNames) {
                    File file = new File(fileDir.getAbsolutePath() + File.separator + fileName);
                    // After isDel turns true, sizes are no longer added and every later file is
                    // deleted.
                    if (!isDel) {
                        length += file.length();
                        if (length > (LogUtil.isPrivateLog() ? MAX_PCM_LENGTH_VERBOSE : MAX_PCM_LENGTH)) {
                            isDel = true;
                        }
                    }
                    // 超过MAX_PCM_LENGTH 删除文件
                    if (isDel) {
                        file.delete();
                        LogUtil.e(TAG, "delete file: " + fileName);
                    }

                }
            }
        }
    }

    /**
     * 获取保存pcm数据对象
     * 
     * @return
     */
    public IPcmSaveListener getPcmSaveListener() {
        // Each call returns a new listener, but all of them read and write this object's fos
        // field.
        return new IPcmSaveListener() {
            @Override
            public void onBuffer(byte[] buffer, int length) {
                // fos is null when onStart skipped opening a file or the open failed, so buffers
                // are dropped without error.
                if (fos != null) {
                    LogUtil.v(TAG, "onBuffer length =" + length);
                    try {
                        fos.write(buffer, 0, length);
                    } catch (IOException e) {
                        LogUtil.e(TAG, "write exception", e);
                    }
                }
            }

            @Override
            public void onEnd() {
                if (fos != null) {
                    LogUtil.i(TAG, "onEnd");
                    try {
                        fos.close();
                        // fos is cleared only after a successful close, so a later onBuffer cannot
                        // write to a closed stream.
                        fos = null;
                    } catch (IOException e) {
                        LogUtil.e(TAG, "close exception", e);
                    }
                }
                //在线程池中删除文件
                DefaultThreadCachePool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        deletePcm();
                    }
                });
            }

            @Override
            public void onStart() {
                // No file is created unless bbklog is on, and in that case every later callback
                // has nothing to write.
                if (BbklogReceiver.getInstance().isBbklogOn()) {
                    try {
                        File filedir = new File(fileDir);
                        if (!filedir.exists()) {
                            filedir.mkdirs();
                        }
                        // The name is the current time to the second plus fileFormat as the
                        // extension, for example 2020_01_31_23_59_58.pcm when the format is "pcm".
                        File pcmFile = new File(filedir.getAbsolutePath() + File.separator
                                + new SimpleDateFormat(DATE_TO_STRING_DETAIL_PATTERN).format(new Date()) + "."
                                + fileFormat);
                        fos = new FileOutputStream(pcmFile);
                        LogUtil.d(TAG, "onStart filedir =" + filedir.getAbsolutePath() + " pcmFile="
                                + pcmFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        LogUtil.e(TAG, "onStart exception", e);
                    }
                }
            }
        };
    }
}
