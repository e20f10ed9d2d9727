/*
 * Glide module that swaps the default disk cache for an internal-storage cache capped at a fixed
 * byte size; registerComponents adds nothing.
 */
package com.vivo.translator.common.utils;

import com.bumptech.glide.module.GlideModule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public class GlideDiskMoudle implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 100 = 104,857,600 bytes, i.e. 100 MiB.
        int sMaxCacheSize = 1024 * 1024 * 100;
        // 自定义磁盘缓存大小
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, sMaxCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
