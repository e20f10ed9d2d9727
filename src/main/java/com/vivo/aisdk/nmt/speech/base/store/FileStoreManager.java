/*
 * Names recording files by timestamp and trims recording folders. sortFile hands a folder to a
 * shared thread pool, where deletePcm keeps the newest files up to a total size and deletes the
 * rest. mIsSorting lets only one such pass be queued at a time. sortFolder instead deletes one
 * oldest file once the folder holds mMaxFileCount names or more.
 */
package com.vivo.aisdk.nmt.speech.base.store;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class FileStoreManager {

    private static String TAG = "FileStoreManager";
    public static final String WAV_SUFFIX = ".wav";
    public static final String PCM_SUFFIX = ".pcm";
    public static final String OPUS_SUFFIX = ".opus";

    /**
     * Starts true, so the 1 GiB limit applies until setDebug(false) selects 50 MiB.
     */
    private static boolean mIsDebug = true;
    private static final int MAX_FILE_COUNT = 100;
    private static final long MAX_PCM_LENGTH = 50 * 1024 * 1024;
    private static final long MAX_PCM_LENGTH_VERBOSE = 1024 * 1024 * 1024;
    private static int mMaxFileCount = MAX_FILE_COUNT;
    private static String DETAIL_PATTERN = "yyyy_MM_dd_HH_mm_ss";
    private static volatile boolean mIsSorting = false;

    private static void deletePcm(String pcmDir) {
        File pcmRoot = new File(pcmDir);
        if (!pcmRoot.isDirectory()) {
            return;
        }

        String[] pcmFileNames = pcmRoot.list();
        if (pcmFileNames == null || pcmFileNames.length == 0) {
            return;
        }

        // Timestamp names sort by time, so reverse order walks from newest to oldest.
        Arrays.sort(pcmFileNames, Collections.reverseOrder());
        boolean delete = false;
        long sumLength = 0;
        for (String name : pcmFileNames) {
            File pcmFile = new File(pcmRoot.getAbsolutePath() + File.separator + name);
            if (!delete) {
                sumLength += pcmFile.length();
                // The file that pushes the running total over the limit is deleted along with
                // every older one. For example, with a 600 MiB file then a 500 MiB file, newest
                // first, and the 1 GiB limit, the sum reaches 1100 MiB at the second file, so that
                // file and all after it go.
                if (sumLength > (mIsDebug ? MAX_PCM_LENGTH_VERBOSE : MAX_PCM_LENGTH)) {
                    delete = true;
                }
            }
            if (delete) {
                pcmFile.delete();
                LogUtil.e(TAG, "delete file: " + name);
            }
        }
    }

    public static String getRandomFileName(String suffix) {
        // Names have one-second resolution, so two names made in the same second with the same
        // suffix are identical.
        SimpleDateFormat df = new SimpleDateFormat(DETAIL_PATTERN);
        return df.format(new Date()) + suffix;
    }

    public static String getRandomOpusFileName() {
        return getRandomFileName(OPUS_SUFFIX);
    }

    public static String getRandomPcmFileName() {
        return getRandomFileName(PCM_SUFFIX);
    }

    public static String getRandomWavFileName() {
        return getRandomFileName(WAV_SUFFIX);
    }

    public static void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void setMaxFileCount(int maxFileCount) {
        mMaxFileCount = maxFileCount;
    }

    public static void sortFile(final IFileStore store) {
        if (store != null && !TextUtils.isEmpty(store.getStoreFolder())) {
            sortFile(store.getStoreFolder());
        }
    }

    public static void sortFolder(String dirPath) {
        if(TextUtils.isEmpty(dirPath)) return;

        File folder = new File(dirPath);
        if(!folder.isDirectory()) return;

        final String[] fileNames = folder.list();

        if(fileNames == null) return;

        if (fileNames.length < mMaxFileCount) return;

        // Ascending order puts the oldest timestamp first. Only one regular file is deleted per
        // call.
        Arrays.sort(fileNames);
        for (String name : fileNames) {
            File file = new File(dirPath, name);
            if (file.isFile()) {
                file.delete();
                LogUtil.e(TAG, "delete file: " + file.getName());
                return;
            }
        }
    }

    public static void sortFile(final String fileDir) {
        if (TextUtils.isEmpty(fileDir) || mIsSorting) {
            return;
        }
        mIsSorting = true;
        DefaultThreadCachePool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deletePcm(fileDir);
                // Cleared only after the pass, so calls made while it runs return without
                // scheduling another.
                mIsSorting = false;
            }
        });
    }
}
