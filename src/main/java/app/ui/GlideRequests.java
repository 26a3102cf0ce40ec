/*
 * A RequestManager whose public request entry points return GlideRequest objects instead of the
 * base builder type. Its option handling makes sure every option object it applies is an
 * ImageRequestBuilder.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideRequests extends RequestManager {
    @Override
    public RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public RequestBuilder asType(Class c) {
        return createTypedRequest(c);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadRequest(model);
    }

    @Override
    public RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

    public GlideRequests(Glide glide, GlideContext context, RequestOptions options) {
        super(glide, context, options);
    }

    /**
     * Builds a request for the given resource class on this manager's glideContext; asType routes
     * here.
     */
    public <ResourceType> GlideRequest<ResourceType> createTypedRequest(Class<ResourceType> cls) {
        return new GlideRequest<>(this.glideContext, this, cls);
    }

    /**
     * The typed helpers must call the superclass methods, not the overrides above, because each
     * override calls its helper and the two would otherwise recurse without end.
     */
    public GlideRequest<Bitmap> asBitmapRequest() {
        return (GlideRequest) super.asBitmap();
    }

    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest) super.asDrawable();
    }

    public GlideRequest<Drawable> loadRequest(Object model) {
        return (GlideRequest) super.load(model);
    }

    @Override
    protected void applyRequestOptions(ArrayPool requestOptions) {
        // plain options are wrapped so the generated options type is always used
        if (requestOptions instanceof ImageRequestBuilder) {
            super.applyRequestOptions(requestOptions);
        } else {
            super.applyRequestOptions(new ImageRequestBuilder().applyRequest(requestOptions));
        }
    }
}
