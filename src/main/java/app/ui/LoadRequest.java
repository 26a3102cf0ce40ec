package app.ui;

/**
 * Handle to a load that can be cancelled.
 */
interface LoadRequest {
    void cancel();

    boolean isCancelled();

    interface LoadListener {
        void onStarted();
        void onException(CacheKey cacheKey, Exception e, Fetcher<?> fetcher, DataSource2 dataSource);
        /**
         * Receives both the key used for the load and originalKey.
         */
        void onResourceReady(CacheKey cacheKey, Object result, Fetcher<?> fetcher, DataSource2 dataSource, CacheKey originalKey);
    }
}
