/*
 * Static helpers that name files after the current second and prune a folder to a size cap.
 * Pruning runs on the shared thread pool, and mIsSorting lets only one pruning run at a time; a
 * request made during a run is dropped, not queued.
 */
package com.vivo.speechsdk.core.internal.store;

import com.vivo.aisdk.nmt.speech.base.store.IFileStore;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class FileStoreManager {

     static private String      TAG              = "FileStoreManager";
    /**
     * Starts true, so the 1 GB cap applies until setDebug(false) selects the 50 MB one.
     */
    private static boolean     mIsDebug         = true;
    private static volatile boolean    mIsSorting       = false;
    private static final long MAX_PCM_LENGTH = 50 * 1024 * 1024;   // MB
    private static final long MAX_PCM_LENGTH_VERBOSE = 1024 * 1024 * 1024L;   // GB
    private static String DETAIL_PATTERN = "yyyy_MM_dd_HH_mm_ss";
    public static final String PCM_SUFFIX = ".pcm";
    public static final String OPUS_SUFFIX = ".opus";
    public static final String WAV_SUFFIX = ".wav";

    /**
     * 设置debug模式，debug模式最多保存1个g的pcm文件
     */
    public static void setDebug(boolean isDebug){
        mIsDebug = isDebug;
    }

    /**
     * 整理文件存储所在文件夹下的文件
     */
    public static void sortFile(IFileStore fileStore) {
        // A store whose path has no parent folder is skipped.
        if (fileStore != null && !TextUtils.isEmpty(fileStore.getStoreFolder())) {
            sortFile(fileStore.getStoreFolder());
        }
    }


    public static void sortFile(final String fileDir) {
        if (!TextUtils.isEmpty(fileDir)) {
            if (mIsSorting){
                return;
            }
            mIsSorting = true;
            DefaultThreadCachePool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    deletePcm(fileDir);
                    // Cleared once deletePcm returns, which lets the next request through.
                    mIsSorting = false;
                }
            });
        }
    }

    /**
     * 删除超出总大小上限的最旧文件
     */
    private static void deletePcm(String fileDir){
        File dir = new File(fileDir);
        if(dir.isDirectory()){
            String[] children = dir.list();
            if(children == null || children.length == 0){
                return;
            }
            Arrays.sort(children, Collections.<String>reverseOrder());
            long sum = 0;
            boolean reachMax = false;
            for(String name : children){
                File file = new File(dir.getAbsolutePath() + File.separator + name);
                if(!reachMax){
                    long length = file.length();
                    sum = sum + length;
                    reachMax = sum > (mIsDebug ? MAX_PCM_LENGTH_VERBOSE : MAX_PCM_LENGTH);
                }
                if(reachMax){
                    file.delete();
                    LogUtil.e(TAG, "delete file: " + name);
                }
            }
        }

    }

    /**
     * Not random: the name is the current time to the second plus the suffix, so calls within the
     * same second return the same name.
     */
    public static String getRandomFileName(String suffix){
        return new SimpleDateFormat(DETAIL_PATTERN).format(new Date()) + suffix;
    }

    public static String getRandomPcmFileName(){
        return getRandomFileName(PCM_SUFFIX);
    }

    public static String getRandomOpusFileName(){
        return getRandomFileName(OPUS_SUFFIX);
    }

    public static String getRandomWavFileName(){
        return getRandomFileName(WAV_SUFFIX);
    }
}
