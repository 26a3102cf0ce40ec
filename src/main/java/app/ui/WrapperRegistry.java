/*
 * Picks a Glide DataRewinder.Factory for an object and builds a rewinder from it. Factories are
 * keyed by the class that getDataClass reports. wrap tries an exact class match first, then a
 * factory whose class is a supertype of the object's, and finally a default that returns the
 * object unchanged. Both public methods synchronize on the registry.
 */
package app.ui;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.util.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WrapperRegistry {
    /**
     * Used only as the last resort in wrap, which calls build on it and never getDataClass.
     */
    private static final DataRewinder.Factory<?> defaultFactory = new DataRewinder.Factory<Object>() {
        @Override
        public DataRewinder<Object> build(Object delegate) {
            return new DefaultWrapper(delegate);
        }

        @Override
        public Class<Object> getDataClass() {
            throw new UnsupportedOperationException("Not implemented");
        }
    };
    private final Map<Class<?>, DataRewinder.Factory<?>> factories = new HashMap<>();

    /**
     * A second factory for the same data class replaces the first one.
     */
    public synchronized void registerFactory(DataRewinder.Factory<?> factory) {
        // Calls getDataClass, so passing the default factory here throws UnsupportedOperationException.
        factories.put(factory.getDataClass(), factory);
    }

    public synchronized <T> DataRewinder<T> wrap(T delegate) {
        DataRewinder.Factory candidate;
        // A null delegate throws here, before any lookup.
        Preconditions.checkNotNull(delegate);
        // Example: with only an InputStream factory registered, a FileInputStream finds no exact
        // match but passes the isAssignableFrom check below.
        DataRewinder.Factory factory = factories.get(delegate.getClass());
        if (factory == null) {
            // No exact match: take the first factory whose type is a supertype of the delegate's class
            Iterator<DataRewinder.Factory<?>> iterator = factories.values().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    candidate = iterator.next();
                    // When several supertypes match, HashMap iteration order decides which wins,
                    // and that order is not registration order.
                    if (candidate.getDataClass().isAssignableFrom(delegate.getClass())) {
                        break;
                    }
                } else {
                    candidate = null;
                    break;
                }
            }
            if (candidate != null) {
                factory = candidate;
            }
            if (factory == null) {
                // With no exact or supertype match the delegate is wrapped as is, and cleanup does
                // nothing.
                factory = defaultFactory;
            }
        }
        // The chosen factory handles the delegate's class, a supertype of it, or any object, so
        // the unchecked cast matches the delegate's type.
        return (DataRewinder<T>) factory.build(delegate);
    }

    /**
     * Rewinder that holds the object and hands it back unchanged; cleanup releases nothing.
     */
    static class DefaultWrapper implements DataRewinder<Object> {
        private final Object value;

        @Override
        public void cleanup() {
        }

        public DefaultWrapper(Object value) {
            this.value = value;
        }

        @Override
        public Object rewindAndGet() {
            return value;
        }
    }
}
