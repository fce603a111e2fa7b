/*
 * Builds ExoPlayer data sources that read media through a least-recently-used disk cache under the
 * app's cache directory, named "media". The constructor creates the cache and an upstream factory
 * once. Each createDataSource call wraps a fresh upstream source around that shared cache.
 */
package de.solrovik.pdea.export.impl;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.util.AppLogger;

import java.io.File;

public class CacheDataSourceFactory implements DataSource.Factory {
    private final long maxFileSize;
    private final SimpleCache cache;
    private final DefaultDataSourceFactory dataSourceFactory;

    public CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
        super();
        this.maxFileSize = maxFileSize;
        // The user agent is built from the app's name and sent by the HTTP upstream.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // One bandwidth meter is shared by the default factory and its HTTP factory, so both
        // report into the same estimate.
        dataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
        // SimpleCache allows only one instance per directory at a time, so only one of these
        // factories may be live for "media". The evictor removes the least recently used content
        // once maxCacheSize bytes are exceeded.
        cache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
    }

    @Override
    public DataSource createDataSource() {
        // FileDataSource reads cached data back. The sink splits written data into cache files of
        // at most maxFileSize bytes. FLAG_BLOCK_ON_CACHE makes a reader wait when the span it
        // needs is locked, rather than bypassing the cache.
        return new CacheDataSource(
                cache,
                dataSourceFactory.createDataSource(),
                new FileDataSource(),
                new CacheDataSink(cache, maxFileSize),
                CacheDataSource.FLAG_BLOCK_ON_CACHE,
                new CacheDataSource.EventListener() {
                    @Override
                    public void onCacheIgnored(int reason) {
                        // Logs the reason code ExoPlayer passes when it skips the cache for a
                        // request.
                        AppLogger.logDebug("onCacheIgnored: " + reason);
                    }

                    @Override
                    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {

                    }
                });
    }
}
