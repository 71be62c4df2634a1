/*
 * Configures Glide's global caches and decode format when Glide reads this module: a memory cache
 * and bitmap pool sized from the heap, plus a disk cache. applyOptions first installs
 * calculator-based defaults and candidate disk caches, then sets them again, and only the last
 * value passed to each builder setter takes effect.
 */
package com.cylavik.power.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideModelConfig implements GlideModule {

    /**
     * 100 MB, that is 104,857,600 bytes, used by both the internal and the external disk cache
     * factories.
     */
    int diskCacheSize = 100 * 1024 * 1024;
    int memoryCacheSize;

    public GlideModelConfig() {
        memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the maximum heap; for a 256 MB heap this gives 32 MB, used for both the
        // memory cache and the bitmap pool.
        memoryCacheSize = memoryCacheSize / 8;
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        LruResourceCache memoryCache = new LruResourceCache(defaultMemoryCacheSize);
        LruBitmapPool bitmapPool = new LruBitmapPool(defaultBitmapPoolSize);
        builder.setMemoryCache(memoryCache);
        builder.setBitmapPool(bitmapPool);

        String externalCacheDiskCacheFolder = null;
        File externalFile = context.getExternalCacheDir();

        // getExternalCacheDir can return null when external storage is unavailable, so the
        // external folder is used only when it exists.
        if (externalFile != null && externalFile.getPath() != null) {
            externalCacheDiskCacheFolder = externalFile.getPath();
        }

        if (externalCacheDiskCacheFolder != null) {
            DiskLruCacheFactory externlaCacheFactory =
                    new DiskLruCacheFactory(externalCacheDiskCacheFolder, "glide", 30 * 1024 * 1024); // 30MB limit
            builder.setDiskCache(externlaCacheFactory);
        }

        InternalCacheDiskCacheFactory internalCacheFactory =
                new InternalCacheDiskCacheFactory(context, diskCacheSize);
        builder.setDiskCache(internalCacheFactory);
        ExternalCacheDiskCacheFactory externalFactory =
                new ExternalCacheDiskCacheFactory(context, "cache", diskCacheSize);
        // Replaces the internal factory set just above; this external cache-directory factory with
        // a "cache" subfolder is the disk cache Glide ends up with.
        builder.setDiskCache(externalFactory);
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // alpha and some colour depth.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }
}
