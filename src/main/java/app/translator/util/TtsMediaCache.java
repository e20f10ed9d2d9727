/*
 * Holds a single DiskLruCache used to store and look up speech audio files by key. initCache
 * creates the cache. openEditor wraps a DiskLruCache editor in a CacheEditor whose commit finishes
 * the write. getCachedFiles reads the files back through a snapshot. initCache has to succeed
 * before openEditor is used, because openEditor uses the cache without a null check;
 * getCachedFiles returns null while no cache exists.
 */
package app.translator.util;

import java.io.File;
import java.io.IOException;

/**
 * 语音媒体缓存类
 */
public class TtsMediaCache {
    private DiskLruCache cache;
    private TtsMediaCache(){};

    public static TtsMediaCache getInstance(){
        return InstanceHolder.getInstance();
    }
    private static abstract class InstanceHolder{
        private static final TtsMediaCache INSTANCE=new TtsMediaCache();
        static TtsMediaCache getInstance(){
            return INSTANCE;
        }
    }

    public static class CacheEditor{
        private final DiskLruCache.Editor editor;
        public CacheEditor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }
        //写入缓存
        public boolean commit(int length){
            try {
                for(int i=0;i<length;i++){
                    editor.c(i);
                }
                editor.d();
                return true;
            }catch (Exception e){
                LogUtils2.debug("TTSMediaCache","CacheEditor commit error ! "+e.getMessage());
            }
            return false;
        }

    }

    /**
     *
     * @param file 缓存目录
     * @param count key对应的文件数量
     * @param size 缓存最大的容量
     */
    public void initCache(File file,int count,long size){
        try {
            // If opening the cache throws IOException, the error is logged and the field keeps its
            // earlier value, which is null on a first call.
            cache=DiskLruCache.k(file,count, size);
        } catch (IOException e) {
            LogUtils2.errorMessage("TTSMediaCache",e.getMessage());
        }
    }

    /**
     * 打开写入缓存的编辑器
     * @param key 缓存key
     * @param index 子存储区域索引
     * @return 编辑器
     */
    public CacheEditor openEditor(String key,int index){
        CacheEditor cacheEditor = null;
        try {
            // An IOException from the cache gives a null result, so callers have to check for null
            // before calling commit.
            cacheEditor = new CacheEditor(cache.h(key, index));
        } catch (IOException e) {
            LogUtils2.errorMessage("TTSMediaCache",e.getMessage());
        }
        return cacheEditor;
    }

    /**
     * 获取缓存的文件
     * @param key 缓存key
     * @return 文件类型
     */
    public File[] getCachedFiles(String key){
        try{
            // The method returns null when the cache was never created, when no snapshot exists
            // for the key, or when an IOException occurs.
            if(cache!=null){
                DiskLruCache.Snapshot snapshot=cache.j(key);
                if(snapshot!=null){
                    return snapshot.a();
                }
            }
        }catch (IOException e){
        }
        return null;
    }

}
