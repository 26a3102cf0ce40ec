/*
 * Type-checks and unwraps platform MediaSession objects that are passed around as plain Object,
 * failing fast when the runtime type is wrong.
 */
package app.ui;

import android.media.session.MediaSession;

/**
 * Helpers for {@link android.media.session.MediaSession} tokens and queue items.
 */
public class MediaSessionTokenCompat {

    /**
     * Returns the same reference unchanged; null also fails the instanceof check and throws.
     */
    public static Object validateToken(Object token) {
        if (!(token instanceof MediaSession.Token)) {
            throw new IllegalArgumentException("token is not a valid MediaSession.Token object");
        }
        return token;
    }

    /**
     * Reads values from {@link android.media.session.MediaSession.QueueItem} instances.
     */
    public static class QueueItemCompat {
        /**
         * The cast throws ClassCastException for anything that is not a QueueItem, and the same
         * holds for getQueueItemId.
         */
        public static Object getQueueItemDescription(Object queueItem) {
            return ((MediaSession.QueueItem) queueItem).getDescription();
        }

        public static long getQueueItemId(Object queueItem) {
            return ((MediaSession.QueueItem) queueItem).getQueueId();
        }
    }
}
