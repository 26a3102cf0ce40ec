/*
 * Plays a GIF by decoding one frame at a time through Glide and handing each frame to subscribers
 * on the handler's thread. The first subscription starts a chain in which loadNextFrame reads the
 * decoder's delay, advances it and loads into a DelayTarget. That target posts itself as message 1
 * at its target time, and onFrameReady makes it current, notifies callbacks, posts message 2 to
 * clear the previous target and starts the next load. isLoadPending keeps one load in flight,
 * isRunning ends the chain after the last unsubscribe, and clear() releases every frame and
 * rejects later subscriptions.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A class for loading the frames of a GIF one after another and handing
 * each decoded frame to the subscribed callbacks.
 */
class GifFrameLoader {
    public interface FrameCallback {
        void onFrameAvailable();
    }
    final RequestManager requestManager;
    private final List<FrameCallback> callbacks = new ArrayList<>();
    private final GifDecoder frameDecoder;
    private final BitmapPool bitmapPool;
    private final Handler mainHandler;
    private RequestBuilder<Bitmap> requestBuilder;
    private boolean isRunning = false;
    /**
     * The target whose bitmap is displayed now; next is the one being loaded.
     */
    private DelayTarget current;
    private boolean isLoadPending = false;
    private boolean isCleared;
    private DelayTarget next;
    /**
     * Shown until the first decoded frame arrives, then released to the bitmap pool.
     */
    private Bitmap firstFrame;
    private Transformation<Bitmap> frameTransformation;
    private boolean needsReset = false;

    GifFrameLoader(
        BitmapPool bitmapPool,
        RequestManager requestManager,
        GifDecoder gifDecoder,
        Handler handler,
        RequestBuilder<Bitmap> requestBuilder,
        Transformation<Bitmap> frameTransformation,
        Bitmap firstFrame) {
            this.requestManager = requestManager;
        // Only this default handler runs FrameHandlerCallback on the main looper; a handler passed
        // in must deliver messages 1 and 2 itself.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        }

        this.bitmapPool = bitmapPool;
        this.mainHandler = handler;
        this.requestBuilder = requestBuilder;
        this.frameDecoder = gifDecoder;

        // Must follow the requestBuilder assignment, because setFrame applies the transformation
        // to that builder.
        setFrame(frameTransformation, firstFrame);
    }

    public GifFrameLoader(
        Glide glide, GifDecoder gifDecoder, int width, int height, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this(
            glide.getBitmapPool(),
            com.bumptech.glide.Glide.with(glide.getContext()),
            gifDecoder,
            null,
            getRequestBuilder(Glide.with(glide.getContext()), width, height), transformation,
            firstFrame);
    }

    private static RequestBuilder<Bitmap> getRequestBuilder(
            RequestManager requestManager, int width, int height) {
        // Disk and memory caching are off, so each frame is decoded fresh at the requested size.
        return requestManager
            .asBitmap()
            .apply(
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true).override(width, height));
    }

    public void setFrame(Transformation<Bitmap> transformation, Bitmap firstFrame) {
        // Rejects a null transformation or first frame.
        frameTransformation = Preconditions.checkNotNull(transformation);
        this.firstFrame = Preconditions.checkNotNull(firstFrame);
        requestBuilder =
            requestBuilder.apply(new RequestOptions().transform(transformation));
    }

    Bitmap getFirstFrame() {
        return firstFrame;
    }

    void subscribe(FrameCallback frameCallback) {
        if (isCleared) {
            throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
        }

        // Read before adding, so only the subscriber that joins an empty list starts loading.
        boolean start = callbacks.isEmpty();
        if (callbacks.contains(frameCallback)) {
            throw new IllegalStateException("Cannot subscribe twice in a row");
        }

        callbacks.add(frameCallback);
        if (start) {
            startLoading();
        }
    }

    void unsubscribe(FrameCallback frameCallback) {
        callbacks.remove(frameCallback);
        if (callbacks.isEmpty()) {
            // Only clears isRunning: a load in flight still completes and becomes current, but
            // loadNextFrame then returns without starting another.
            stopLoading();
        }
    }

    int getWidth() {
        return getCurrentFrame().getWidth();
    }

    int getHeight() {
        return getCurrentFrame().getHeight();
    }

    int getBufferSize() {
        // Decoder data plus the size of the bitmap now displayed, the first frame included.
        return frameDecoder.getByteSize() + getBitmapSize();
    }

    int getCurrentIndex() {
        // -1 while the first frame is still shown.
        return current != null ? current.index : -1;
    }

    private int getBitmapSize() {
        return ObjectPools.bitmapSize(getCurrentFrame().getWidth(), getCurrentFrame().getHeight(), getCurrentFrame().getConfig());
    }

    ByteBuffer getFrameBuffer() {
        // A read-only view, so callers cannot change the decoder's data through it.
        return frameDecoder.getData().asReadOnlyBuffer();
    }

    int getFrameCount() {
        return frameDecoder.getFrameCount();
    }

    private void startLoading() {
        if (isRunning) {
            return;
        }

        isRunning = true;
        isCleared = false;
        loadNextFrame();
    }

    private void stopLoading() {
        isRunning = false;
    }

    void clear() {
        callbacks.clear();
        recycleFirstFrame();
        stopLoading();

        if (current != null) {
            requestManager.clear(current);
            current = null;
        }
        if (next != null) {
            requestManager.clear(next);
            next = null;
        }
        frameDecoder.clear();
        isCleared = true;
    }

    Bitmap getCurrentFrame() {
        return current != null ? current.getResource() : firstFrame;
    }

    private void loadNextFrame() {
        // Together with isLoadPending, this ensures at most one frame request is outstanding.
        if (!isRunning || isLoadPending) {
            return;
        }
        if (needsReset) {
            frameDecoder.resetFrameIndex();
            needsReset = false;
        }

        isLoadPending = true;
        // Get the delay before incrementing the pointer because the delay indicates the amount of time
        // we want to spend on the current frame.
        int delay = frameDecoder.getNextDelay();
        // Uses uptimeMillis to match sendMessageAtTime: with delay 100 at uptime 5000 the frame is
        // shown at 5100, even if decoding finishes at 5030.
        long targetTime = SystemClock.uptimeMillis() + delay;
        frameDecoder.advance();
        next = new DelayTarget(mainHandler, frameDecoder.getCurrentFrameIndex(), targetTime);
        // Cloned so the shared builder is not modified; a fresh random signature keeps Glide from
        // treating the request as a repeat, since the model is the same decoder each time.
        requestBuilder
            .clone()
            .apply(RequestOptions.signatureOf(new UuidKey()))
            .load(frameDecoder)
            .into(next);
    }

    private void recycleFirstFrame() {
        if (firstFrame != null) {
            bitmapPool.release(firstFrame);
            firstFrame = null;
        }
    }

    /**
     * After clear() the target is only released, and no further load starts.
     */
    void onFrameReady(DelayTarget delayTarget) {
        if (isCleared) {
            // message 2: clear the target on the handler
            mainHandler.obtainMessage(2, delayTarget).sendToTarget();
            return;
        }

        // A null bitmap leaves the current frame in place, but the next load still starts.
        if (delayTarget.getResource() != null) {
            recycleFirstFrame();
            DelayTarget previous = current;
            current = delayTarget;
            // Iterates from the end so a callback that unsubscribes itself in onFrameAvailable
            // does not cause an entry to be skipped.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                FrameCallback cb = callbacks.get(i);
                cb.onFrameAvailable();
            }
            if (previous != null) {
                // The previous target is cleared through a posted message only after the callbacks
                // have switched to the new frame.
                mainHandler.obtainMessage(2, previous).sendToTarget();
            }
        }

        // Reset before calling loadNextFrame, whose guard would otherwise return at once.
        isLoadPending = false;
        loadNextFrame();
    }

    class FrameHandlerCallback implements Handler.Callback {
        FrameHandlerCallback() {
        }

        /**
         * Handles frame messages: 1 delivers a ready frame, 2 clears an old target.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                DelayTarget target = (DelayTarget) msg.obj;
                onFrameReady(target);
                return true;
            } else if (msg.what == 2) {
                DelayTarget target = (DelayTarget) msg.obj;
                requestManager.clear(target);
            }
            return false;
        }
    }

    /**
     * Equal only to another key with the same UUID; the no-argument constructor draws a random
     * one, so each new key differs.
     */
    static class UuidKey implements CacheKey {
        private final UUID uuid;

        public UuidKey() {
            this(UUID.randomUUID());
        }

        UuidKey(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof UuidKey) {
                UuidKey other = (UuidKey) o;
                return other.uuid.equals(uuid);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return uuid.hashCode();
        }

        @Override
        public void updateDigest(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    /**
     * Keeps the loaded bitmap and delivers itself to the handler as message 1; if loading ends
     * after targetTime, the message is handled as soon as the queue allows.
     */
    static class DelayTarget extends BitmapLoadTarget {
        private final Handler handler;
        final int index;
        private final long targetTime;
        private Bitmap bitmap;

        @Override
        public void onResourceReady(Object resource, ImageTarget2 transition) {
            setResource((Bitmap) resource, transition);
        }

        DelayTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        Bitmap getResource() {
            return bitmap;
        }

        public void setResource(Bitmap resource, ImageTarget2<? super Bitmap> transition) {
            this.bitmap = resource;
            // message 1: deliver the frame at its target time
            Message msg = handler.obtainMessage(1, this);
            handler.sendMessageAtTime(msg, targetTime);
        }
    }
}
