/*
 * Configures Glide through a GlideModule to keep its disk cache in the app's internal cache
 * directory, capped at 1024 * 1024 * 100 = 104,857,600 bytes (100 MB).
 */
package com.vivo.camerascan.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class GlideDiskMoudle implements GlideModule {
    /**
     *   {@link GlideModule#applyOptions(Context, GlideBuilder)} 此方法内做配置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 这里是一个可以配置磁盘内存缓存的地方
        // 这里是缓存的大小

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 1024 * 1024 * 100));
    }


    /**
     * Registers nothing, so Glide's default components stay in place.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
