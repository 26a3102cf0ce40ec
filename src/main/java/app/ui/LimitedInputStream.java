package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that limits the amount of data that can be consumed.
 */
public class LimitedInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means no mark is active. Otherwise it holds the bytes still allowed before
     * the limit is reached.
     */
    private int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public void mark(int readLimit) {
        super.mark(readLimit);
        // From here, reads and skips together are capped at readLimit bytes. For example, mark(10)
        // then read 4 leaves 6, and a later read(buf, 0, 100) asks the wrapped stream for 6.
        markLimit = readLimit;
    }

    @Override
    public int read() throws IOException {
        if (limitRequest(1) == -1) {
            return -1;
        }

        int read = super.read();
        consume(1);
        return read;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int requested = (int) limitRequest(byteCount);
        if (requested == -1) {
            return -1;
        }

        int read = super.read(buffer, byteOffset, requested);
        // At end of stream read is -1, which consume ignores.
        consume(read);
        return read;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Reset removes the cap entirely rather than restoring the count.
        markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Once the limit is used up this returns -1, not 0.
        long requested = limitRequest(byteCount);
        if (requested == -1) {
            return -1;
        }

        long skipped = super.skip(requested);
        consume(skipped);
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return markLimit == Integer.MIN_VALUE
                ? super.available()
                : Math.min(markLimit, super.available());
    }

    /**
     * Returns the minimum value between {@code requested} and the current
     * mark limit, or -1 once the limit is used up. If there is no current
     * mark applicable, {@code requested} is always returned.
     */
    private long limitRequest(long requested) {
        // A used-up limit is reported as end of stream.
        if (markLimit == 0) {
            return -1;
        }

        if (markLimit != Integer.MIN_VALUE && requested > markLimit) {
            return markLimit;
        }

        return requested;
    }

    private void consume(long requested) {
        if (markLimit != Integer.MIN_VALUE && requested != -1) {
            markLimit -= requested;
        }
    }
}
