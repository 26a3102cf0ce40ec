package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WrapperRegistry {
    private static final Wrapper.Factory<?> defaultFactory = new Wrapper.Factory<Object>() {
        @Override
        public Wrapper<Object> create(Object delegate) {
            return new DefaultWrapper(delegate);
        }

        @Override
        public Class<Object> getType() {
            throw new UnsupportedOperationException("Not implemented");
        }
    };
    /**
     * Keyed by exact class; registering a second factory for the same type replaces the first.
     */
    private final Map<Class<?>, Wrapper.Factory<?>> factories = new HashMap<>();

    public synchronized void registerFactory(Wrapper.Factory<?> factory) {
        // Calls getType, so passing the default factory here throws UnsupportedOperationException.
        factories.put(factory.getType(), factory);
    }

    public synchronized <T> Wrapper<T> wrap(T delegate) {
        // HashMap order decides which supertype match wins when several fit, so the choice among
        // them is not fixed.
        Wrapper.Factory candidate;
        // A null delegate is rejected before any lookup.
        Preconditions.checkNotNull(delegate);
        Wrapper.Factory factory = factories.get(delegate.getClass());
        if (factory == null) {
            // No exact match: take the first factory whose type is a supertype of the delegate's class
            Iterator<Wrapper.Factory<?>> iterator = factories.values().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    candidate = iterator.next();
                    if (candidate.getType().isAssignableFrom(delegate.getClass())) {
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
                // With no exact or supertype match the delegate is wrapped as is, and release does
                // nothing.
                factory = defaultFactory;
            }
        }
        return (Wrapper<T>) factory.create(delegate);
    }

    static class DefaultWrapper implements Wrapper<Object> {
        private final Object value;

        @Override
        public void release() {
        }

        public DefaultWrapper(Object value) {
            this.value = value;
        }

        @Override
        public Object unwrap() {
            return value;
        }
    }
}
