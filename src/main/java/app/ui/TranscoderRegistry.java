/*
 * Looks up Glide ResourceTranscoders by source and target class. Registrations are kept in order
 * in one list. A lookup returns IdentityTransformation.get() when the target type is assignable
 * from the source, and otherwise the first registered entry whose classes match. All methods
 * synchronize on the registry.
 */
package app.ui;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    public synchronized <Z, R> void register(Class<Z> firstClass, Class<R> secondClass,
                                             ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry<>(firstClass, secondClass, transcoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> resourceClass,
                                                              Class<R> transcodeClass) {
        // For example, a request from Bitmap to Object returns the identity result before any
        // entry is checked, since Object is assignable from Bitmap.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTransformation.get();
        }
        // Registration order decides ties: the earliest matching entry wins.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) (ResourceTranscoder<?, ?>) entry.transcoder;
            }
        }
        // With no identity case and no match, the lookup throws instead of returning null.
        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass
                + " to " + transcodeClass);
    }

    public synchronized <Z, R> List<Class<R>> getSupportedTypes(Class<Z> resourceClass,
                                                                Class<R> transcodeClass) {
        List<Class<R>> result = new ArrayList<>();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                // transcodeClass is added once per matching entry, so two matches give two equal
                // elements.
                result.add(transcodeClass);
            }
        }
        return result;
    }

    static final class TranscoderEntry<Z, R> {
        private final Class<Z> fromClass;
        private final Class<R> toClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(Class<Z> fromClass, Class<R> toClass,
                        ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        public boolean matches(Class<?> resourceClass, Class<?> transcodeClass) {
            // The entry's source must be a supertype of the resource, and its target a subtype of
            // the request. For example, an entry from Bitmap to BitmapDrawable matches a request
            // from Bitmap to Drawable.
            return fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(toClass);
        }
    }
}
