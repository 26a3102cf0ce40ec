/*
 * Wraps an InputStream in a reusable object taken from a shared static pool. Read and skip
 * failures become end-of-stream results, and the IOException is kept. Callers get an instance from
 * obtain, read through it, and check getException to tell a real end from a failure. They then
 * call recycle, which clears the state and puts the instance back for the next obtain. Only access
 * to the pool queue itself is synchronized.
 */
package app.ui;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {
    private static final Queue<PooledInputStream> POOL = Util.createQueue(0);
    private IOException exception;
    private InputStream stream;

    public static PooledInputStream obtain(InputStream stream) {
        PooledInputStream pooled;
        synchronized (POOL) {
            pooled = POOL.poll();
        }

        if (pooled == null) {
            pooled = new PooledInputStream();
        }

        pooled.setStream(stream);
        return pooled;
    }

    /**
     * Package-private, so code outside the package must go through obtain.
     */
    PooledInputStream() { }

    void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            // Only the latest failure is kept; an earlier one is overwritten.
            exception = e;
            return -1;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        try {
            return stream.skip(n);
        } catch (IOException e) {
            exception = e;
            // skip reports a failure as zero bytes skipped rather than -1.
            return 0;
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return stream.read();
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    public IOException getException() {
        return exception;
    }

    public void recycle() {
        // Both fields are cleared before the instance re-enters the pool, so the next user never
        // sees an old failure or stream. Using this object after recycle fails because stream is
        // null.
        exception = null;
        stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }
}
