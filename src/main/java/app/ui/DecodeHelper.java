/*
 * Holds the settings of one decode request and uses the registry in glideRegistry to look up what
 * that request needs. initialize fills the fields and clear releases the references. The load-data
 * and source-key lists are computed lazily on first use and cached until clear, and getSourceKeys
 * builds on getLoadData, so both depend on the model, size and options given to initialize.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of a single decode request and gives access to the registry's
 * loaders, load paths, encoders and transformations for it.
 *
 * @param <Transcode> The type of resource that will be returned to the caller.
 */
final class DecodeHelper<Transcode> {
    /**
     * Cache filled by getLoadData; valid only while hasLoadDataCache is true.
     */
    private final List<ModelLoader.LoadData<?>> loadData = new ArrayList<>();
    /**
     * Deduplicated keys from every load data, filled by getSourceKeys.
     */
    private final List<CacheKey> sourceKeys = new ArrayList<>();

    private ImageLoaderContext glideRegistry;
    private Object model;
    private int width;
    private int height;
    private Class<?> resourceClass;
    private DecodeTask.RewinderFactory dataRewinderFactory;
    private LoadOptions options;
    private Map<Class<?>, Transformation<?>> transformations;
    private Class<Transcode> transcodeClass;
    private boolean isMemoryCacheable;
    private boolean throwOnMissingTransform;
    private CacheKey sourceKey;
    private CacheStrategy diskCacheStrategy;
    private boolean hasLoadDataCache;
    private boolean hasComputedSourceKeys;
    private Priority priority;

    /**
     * Sets up the helper for one load and returns it typed to the requested transcode class.
     */
    <R> DecodeHelper<R> initialize(
            ImageLoaderContext glideContext,
            Object model,
            CacheKey signature,
            int width,
            int height,
            CacheStrategy diskCacheStrategy,
            Class<?> resourceClass,
            Class<R> transcodeClass,
            Priority priority,
            LoadOptions options,
            Map<Class<?>, Transformation<?>> transformations,
            boolean throwOnMissingTransform,
            boolean isTransformationRequired,
            DecodeTask.RewinderFactory rewinderFactory) {
        // initialize does not reset the load-data or source-key caches, so clear must run between
        // requests or a reused helper returns the previous model's lists.
        this.glideRegistry = glideContext;
        this.model = model;
        this.sourceKey = signature;
        this.width = width;
        this.height = height;
        this.diskCacheStrategy = diskCacheStrategy;
        this.resourceClass = resourceClass;
        this.dataRewinderFactory = rewinderFactory;
        this.transcodeClass = (Class<Transcode>)transcodeClass;
        this.priority = priority;
        this.options = options;
        this.transformations = transformations;
        this.throwOnMissingTransform = throwOnMissingTransform;
        this.isMemoryCacheable = isTransformationRequired;
        // The same object is returned under the new type parameter; the cast is unchecked, so
        // nothing verifies R at run time.
        return (DecodeHelper<R>)this;
    }

    void clear() {
        glideRegistry = null;
        model = null;
        sourceKey = null;
        resourceClass = null;
        transcodeClass = null;
        options = null;
        priority = null;
        transformations = null;
        diskCacheStrategy = null;

        // Resetting both flags makes the next getLoadData and getSourceKeys rebuild their lists.
        // width, height, the rewinder factory and the two boolean settings keep their values until
        // the next initialize.
        loadData.clear();
        hasLoadDataCache = false;
        sourceKeys.clear();
        hasComputedSourceKeys = false;
    }

    Rewinder getDataRewinder() {
        // Each call asks the factory for a new rewinder.
        return dataRewinderFactory.create();
    }

    CacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    Priority getPriority() {
        return priority;
    }

    LoadOptions getOptions() {
        return options;
    }

    CacheKey getSourceKey() {
        return sourceKey;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    List<Class<?>> getRegisteredResourceClasses() {
        // Uses the model's runtime class, so it needs initialize to have set a non-null model.
        return glideRegistry.getRegistry().getRegisteredResourceClasses(model.getClass(), resourceClass, transcodeClass);
    }

    boolean hasLoadPathForDataClass(Class<?> dataClass) {
        return getLoadPath(dataClass) != null;
    }

    <Data> LoadPath<Data, ?, Transcode> getLoadPath(Class<Data> dataClass) {
        return glideRegistry.getRegistry().getLoadPath(dataClass, resourceClass, transcodeClass);
    }

    boolean isMemoryCacheable() {
        return isMemoryCacheable;
    }

    @SuppressWarnings("unchecked")
    <Z> Transformation<Z> getTransformation(Class<Z> resourceType) {
        // Lookup order is the exact class first, then the first map entry whose key is a supertype
        // of resourceType, in the map's iteration order. Example: with one entry keyed by Object,
        // a String resource misses the exact lookup and takes that entry.
        Transformation<Z> result = (Transformation<Z>) transformations.get(resourceType);
        if (result == null) {
            for (Map.Entry<Class<?>, Transformation<?>> entry : transformations.entrySet()) {
                if (entry.getKey().isAssignableFrom(resourceType)) {
                    result = (Transformation<Z>) entry.getValue();
                    break;
                }
            }
        }
        // With no match, an empty map plus throwOnMissingTransform throws; a non-empty map with no
        // match, or throwOnMissingTransform false, falls back to the unit transformation.
        if (result == null) {
            if (transformations.isEmpty() && throwOnMissingTransform) {
                throw new IllegalArgumentException(
                        "Missing transformation for " + resourceType + ". If you wish to"
                                + " ignore unknown resource types, use the optional transformation methods.");
            } else {
                return UnitTransformation.getInstance();
            }
        }
        return result;
    }

    boolean isResourceEncoderAvailable(ValueHolder2<?> resource) {
        return glideRegistry.getRegistry().isResourceEncoderAvailable(resource);
    }

    @SuppressWarnings("unchecked")
    <Z> ResultEncoder<Z> getResultEncoder(ValueHolder2<Z> resource) {
        return glideRegistry.getRegistry().getResultEncoder(resource);
    }

    @SuppressWarnings("unchecked")
    List<ModelLoader<File, ?>> getFileModelLoaders(File file) throws RequestRegistry.NoModelLoaderException {
        return glideRegistry.getRegistry().getModelLoaders(file);
    }

    boolean hasSourceKey(CacheKey currentKey) {
        // Only each load data's primary sourceKey is compared; alternate keys are not checked.
        List<ModelLoader.LoadData<?>> loadData = getLoadData();
        for (int i = 0, size = loadData.size(); i < size; i++) {
            ModelLoader.LoadData<?> data = loadData.get(i);
            if (data.sourceKey.equals(currentKey)) {
                return true;
            }
        }
        return false;
    }

    List<ModelLoader.LoadData<?>> getLoadData() {
        // Built once: every model loader is asked for load data at the stored size and options,
        // and loaders that return null are left out.
        if (!hasLoadDataCache) {
            hasLoadDataCache = true;
            loadData.clear();
            List<ModelLoader<Object, ?>> modelLoaders = glideRegistry.getRegistry().getModelLoaders(model);
            for (int i = 0, size = modelLoaders.size(); i < size; i++) {
                ModelLoader<Object, ?> modelLoader = modelLoaders.get(i);
                ModelLoader.LoadData<?> current =
                        modelLoader.buildLoadData(model, width, height, options);
                if (current != null) {
                    loadData.add(current);
                }
            }
        }
        return loadData;
    }

    List<CacheKey> getSourceKeys() {
        if (!hasComputedSourceKeys) {
            hasComputedSourceKeys = true;
            sourceKeys.clear();
            List<ModelLoader.LoadData<?>> loadData = getLoadData();
            for (int i = 0, size = loadData.size(); i < size; i++) {
                ModelLoader.LoadData<?> data = loadData.get(i);
                // Keeps first-seen order without duplicates, with each primary key before its
                // alternates: load data with keys A (alternates B) and A (alternates C) gives [A,
                // B, C]. contains is linear, so this is quadratic in the number of keys.
                if (!sourceKeys.contains(data.sourceKey)) {
                    sourceKeys.add(data.sourceKey);
                }
                for (int j = 0; j < data.alternateKeys.size(); j++) {
                    if (!sourceKeys.contains(data.alternateKeys.get(j))) {
                        sourceKeys.add(data.alternateKeys.get(j));
                    }
                }
            }
        }
        return sourceKeys;
    }

    @SuppressWarnings("unchecked")
    <X> FileDecoder<X> getRewinder(X data) throws RequestRegistry.NoRewinderException {
        return glideRegistry.getRegistry().getRewinder(data);
    }
}
