/*
 * Wraps a WrappedInputStream and, between mark() and reset(), tracks how many bytes may still be
 * read or skipped. remainingBytes uses Integer.MIN_VALUE as a sentinel for no limit; mark sets it
 * to the read limit and reset restores the sentinel. Each read or skip first asks clampToRemaining
 * for an allowed count, then passes the actual count to consumeBytes to lower the allowance, so
 * once it reaches zero reads return -1 and skip returns 0.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Stream that, after mark(), lets no more than the mark limit be read or skipped.
 */
public final class MarkLimitInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means unlimited; any other value is the number of bytes left before the
     * mark limit.
     */
    public int remainingBytes = Integer.MIN_VALUE;

    public MarkLimitInputStream(WrappedInputStream wrapped) {
        super(wrapped);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int available() throws IOException {
        int remaining = this.remainingBytes;
        // With a limit set, available never reports more than may still be read; e.g. remaining 3
        // and underlying 10 gives 3.
        return remaining == Integer.MIN_VALUE ? super.available() : Math.min(remaining, super.available());
    }

    /**
     * Caps byteCount at the remaining allowance, or returns -1 once it is used up. Example: remaining 5
     * and a request for 8 gives 5.
     */
    public final long clampToRemaining(long byteCount) {
        int remaining = this.remainingBytes;
        if (remaining == 0) {
            return -1;
        }
        return (remaining == Integer.MIN_VALUE || byteCount <= remaining) ? byteCount : remaining;
    }

    public final void consumeBytes(long byteCount) {
        int remaining = this.remainingBytes;
        // A -1 count from end of stream leaves the allowance unchanged.
        if (remaining == Integer.MIN_VALUE || byteCount == -1) {
            return;
        }
        // Example: remaining 5 and 3 bytes consumed leaves 2.
        this.remainingBytes = (int) (remaining - byteCount);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void mark(int readLimit) {
        super.mark(readLimit);
        this.remainingBytes = readLimit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized void reset() throws IOException {
        super.reset();
        this.remainingBytes = Integer.MIN_VALUE;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final long skip(long byteCount) throws IOException {
        long clamped = this.clampToRemaining(byteCount);
        // An exhausted allowance reports zero bytes skipped instead of touching the wrapped
        // stream.
        if (clamped == -1) {
            return 0;
        }
        long skipped = super.skip(clamped);
        this.consumeBytes(skipped);
        return skipped;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        if (this.clampToRemaining(1) == -1) {
            return -1;
        }
        int read = super.read();
        this.consumeBytes(1);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        int clamped = (int) this.clampToRemaining(length);
        if (clamped == -1) {
            return -1;
        }
        // The wrapped stream is asked for at most the clamped count, so a single read never goes
        // past the mark limit.
        int read = super.read(buffer, offset, clamped);
        this.consumeBytes(read);
        return read;
    }
}
