/*
 * Maps classes to Glide Encoder instances and looks them up by type. register appends an entry.
 * find scans the entries in the order they were added and returns the first whose registered class
 * is the requested class or one of its supertypes, or null if none matches. Both methods lock the
 * registry, so calls from different threads do not interleave.
 */
package app.ui;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistry {
    private final List<Entry> entries;

    public ServiceRegistry() { this.entries = new ArrayList<Entry>(); }

    public synchronized <T> Encoder<T> find(final Class<T> serviceInterface) {
        for (Entry entry : entries) {
            if (entry.matches(serviceInterface)) {
                Encoder<T> factory = entry.factory;
                return factory;
            }
        }
        return null;
    }

    public synchronized <T> void register(final Class<T> serviceInterface, final Encoder<T> factory) {
        // Duplicates are not checked. An earlier entry for the same or a wider class keeps winning
        // in find.
        entries.add(new Entry(serviceInterface, factory));
    }

    static final class Entry<T> {
        private final Class<T> serviceInterface;
        final Encoder<T> factory;

        public Entry(final Class<T> serviceInterface, final Encoder<T> factory) {
            this.serviceInterface = serviceInterface;
            this.factory = factory;
        }

        public boolean matches(final Class<?> serviceInterface) {
            return this.serviceInterface.isAssignableFrom(serviceInterface);
        }
    }
}
