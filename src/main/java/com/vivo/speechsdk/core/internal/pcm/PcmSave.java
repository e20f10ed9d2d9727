/*
 * Records an audio byte stream to timestamped files in one folder when enabled, and keeps that
 * folder under a size cap. The listener drives it: onStart opens a new file only when
 * BbklogReceiver reports on, onBuffer appends while a file is open, and onEnd closes the file and
 * schedules pruning on the shared thread pool. The open stream lives in this object, so every
 * listener from one PcmSave shares it.
 */
package com.vivo.speechsdk.core.internal.pcm;

import com.vivo.aisdk.nmt.speech.core.internal.pcm.IPcmSaveListener;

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

/**
 * 录音保存到文件
 */
public class PcmSave {
    private static final String TAG = "PcmSave";
    private FileOutputStream fos = null;
    private String fileDir = null;
    private String fileFormat = null;
    /**
     * Folder cap of 30 MB, raised to 1 GB when LogUtil.isPrivateLog is true.
     */
    private static final long MAX_PCM_LENGTH = 30 * 1024 * 1024;   // MB
    private static final long MAX_PCM_LENGTH_VERBOSE = 1024 * 1024 * 1024L;   // GB
    /**
     * Year-first, zero-padded fields make name order match creation order, which deletePcm relies
     * on.
     */
    private static String DATE_TO_STRING_DETAIL_PATTERN = "yyyy_MM_dd_HH_mm_ss";
    /**
     *
     * @param fileDir 保存目录
     * @param fileFormat 文件后缀
     */
    public PcmSave(String fileDir, String fileFormat) {
        this.fileDir = fileDir;
        this.fileFormat = fileFormat;
    }

    /**
     * Names sort descending, newest first, and sizes add up until the total passes the cap; that
     * file and every older one are then deleted. Example with a 30 MB cap: files of 20, 8 and 5 MB
     * give totals 20, 28 and 33, so the 5 MB file and all older ones go. Every file in the folder
     * counts, whatever its suffix.
     */
    private void deletePcm(){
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
                    reachMax = sum > (LogUtil.isPrivateLog() ? MAX_PCM_LENGTH_VERBOSE : MAX_PCM_LENGTH);
                }
                if(reachMax){
                    file.delete();
                    LogUtil.e(TAG, "delete file: " + name);
                }
            }
        }

    }

    public IPcmSaveListener getPcmSaveListener() {
        return new IPcmSaveListener() {
            @Override
            public void onBuffer(byte[] buffer, int bufferLength) {
                // With no open file, as when onStart skipped recording, buffers are dropped.
                if (fos != null) {
                    LogUtil.v(TAG, "onBuffer length =" + bufferLength);
                    try {
                        fos.write(buffer, 0, bufferLength);
                    } catch (IOException e) {
                        LogUtil.e(TAG, "write exception",e);
                    }
                }
            }
            @Override
            public void onEnd() {
                if (fos != null) {
                    LogUtil.i(TAG, "pcm save onEnd");
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        LogUtil.e(TAG, "close exception",e);
                    }
                }
                // 每次结束，删除超出总大小上限的最旧录音
                DefaultThreadCachePool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        deletePcm();
                    }
                });
            }
            @Override
            public void onStart() {
                if (BbklogReceiver.getInstance().isBbklogOn()) {
                    try {
                        File dir = new File(fileDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Two starts within one second yield the same name, and FileOutputStream
                        // then truncates the earlier file.
                        File pcmFile = new File(dir.getAbsolutePath() + File.separator + new SimpleDateFormat(DATE_TO_STRING_DETAIL_PATTERN).format(new Date()) + "." + fileFormat);
                        fos = new FileOutputStream(pcmFile);
                        LogUtil.i(TAG, "onStart fileDir =" + dir.getAbsolutePath()+" pcmFile="+pcmFile.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        LogUtil.e(TAG, "onStart exception",e);
                    }
                }
            }
        };
    }

}
