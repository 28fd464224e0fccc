package com.callanix.vault.photo.vault.hiddenvideo.video_player.video_util;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * ExoPlayer data sources that read through a disk cache in the app's private cache folder:
 * the upstream is a DefaultDataSourceFactory (files, content and http), the cache is kept at most
 * maxCacheSize bytes (least recently used evicted) and written in pieces of maxFileSize bytes.
 */
public class CacheDataSourceFact implements DataSource.Factory {

    /**
     * One SimpleCache may own a folder at a time, so every player of the app shares this one.
     */
    public static SimpleCache simpleCache;

    public final Context context;
    public final DefaultDataSourceFactory defaultDatasourceFactory;
    public final long maxFileSize;
    public final long maxCacheSize;

    public CacheDataSourceFact(Context context, long maxCacheSize, long maxFileSize) {
        this.context = context.getApplicationContext();
        this.maxCacheSize = maxCacheSize;
        this.maxFileSize = maxFileSize;
        defaultDatasourceFactory = new DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, this.context.getPackageName()));
    }

    @Override
    public DataSource createDataSource() {
        SimpleCache cache = getCache(context, maxCacheSize);
        return new CacheDataSource(cache, defaultDatasourceFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    public static synchronized SimpleCache getCache(Context context, long maxCacheSize) {
        if (simpleCache == null) {
            simpleCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(maxCacheSize), new ExoDatabaseProvider(context));
        }
        return simpleCache;
    }
}
