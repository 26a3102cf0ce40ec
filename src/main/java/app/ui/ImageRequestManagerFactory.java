/*
 * Factory for the request-manager registry that builds each ImageRequestManager as a
 * RequestManagerImpl from the given Glide instance, scope and settings.
 */
package app.ui;

import com.bumptech.glide.Glide;

public final class ImageRequestManagerFactory implements RequestManagerRegistry.Factory {
    @Override
    public ImageRequestManager create(Glide glide, RequestScope scope, RequestSettings settings) {
        return new RequestManagerImpl(glide, scope, settings);
    }
}
