/*
 * Assembles a Glide instance from a set of collaborators, creating a default for each one still
 * null when build runs. Only the request listener can be set from outside, so build fills the rest
 * on its first call and keeps them in the fields, and a second build reuses the same executors,
 * pools, cache and engine. The memory size calculator is resolved before the pools and cache
 * because their sizes come from it. The memory cache and connection factory are resolved before
 * the engine that takes them.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;

import java.util.Map;

public final class ImageLoaderBuilder
{

    private final Map<Class<?>, RequestBuilder<?, ?>> transcoders = new TranscoderRegistry<>();
    private GlideExecutor sourceExecutor;
    private GlideExecutor diskExecutor;
    private MemorySizeCalculator calculator;
    private NetworkMonitorFactory diskCacheFactory;
    private BitmapPool arrayPool;
    private ArrayPool3 bitmapPool;
    private MemoryCache memoryCache;
    private Engine engine;
    private int logLevel = Log.INFO;
    private FileFilters.ConnectionFactory connectionFactory;
    private ArrayPool options = new ArrayPool();
    private GlideModule.RequestManagerFactoryInterface requestListener;

    public ImageLoaderBuilder setRequestListener(GlideModule.RequestManagerFactoryInterface requestListener)
    {
        this.requestListener = requestListener;

        return this;
    }

    public Glide build(Context context)
    {
        if (sourceExecutor == null)
        {
            sourceExecutor = GlideExecutor.newSourceExecutor();
        }
        if (diskExecutor == null)
        {
            diskExecutor = GlideExecutor.newDiskExecutor();
        }
        if (calculator == null)
        {
            calculator = new MemorySizeCalculator.Builder(context).build();
        }
        if (diskCacheFactory == null)
        {
            diskCacheFactory = new NetworkReceiverFactory();
        }
        if (arrayPool == null)
        {
            // A pool size of zero or less, for example 0 from the calculator, selects
            // BitmapPoolAdapter instead of an LRU pool.
            int size = calculator.getBitmapPoolSize();
            if (size > 0)
            {
                arrayPool = new LruBitmapPool(size);
            }
            else
            {
                arrayPool = new BitmapPoolAdapter();
            }
        }
        if (bitmapPool == null)
        {
            bitmapPool = new LruArrayPool(calculator.getArrayPoolSize());
        }
        if (memoryCache == null)
        {
            memoryCache = new LruMemoryCache(calculator.getMemoryCacheSize());
        }
        if (connectionFactory == null)
        {
            connectionFactory = new DefaultConnectionFactory(context);
        }
        if (engine == null)
        {
            // The animation executor is created only together with the engine and has no field of
            // its own.
            engine =
                    new Engine(
                            memoryCache,
                            connectionFactory,
                            diskExecutor,
                            sourceExecutor,
                            GlideExecutor.newAnimationExecutor());
        }

        // requestListener is null unless setRequestListener was called before build.
        GlideModule module = new GlideModule(requestListener);

        return new Glide(
                context,
                engine,
                memoryCache,
                arrayPool,
                bitmapPool,
                module,
                diskCacheFactory,
                logLevel,
                options.build(),
                transcoders);
    }
}
