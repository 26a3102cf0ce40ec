/*
 * Handle for a load that can be cancelled and checked for cancellation, plus callbacks that report
 * a start, a failure or a ready result along with its cache key, fetcher and data source.
 */
package app.ui;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

interface LoadRequest {
    void cancel();

    boolean isCancelled();

    interface LoadListener {
        void onStarted();
        void onException(CacheKey cacheKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource);
        void onResourceReady(CacheKey cacheKey, Object result, DataFetcher<?> fetcher, DataSource dataSource, CacheKey originalKey);
    }
}
