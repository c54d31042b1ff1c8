/*
 * Forwards each InputStream call to the stream held in delegate. For read and skip it also stores
 * any IOException in lastError before rethrowing it, so the failure can be inspected after it has
 * propagated. No constructor assigns delegate, so it must be set before any call.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Delegating stream that remembers the last read or skip failure.
 */
public final class WrappedInputStream extends InputStream {
    /**
     * Static deque shared by all instances, created empty with a capacity hint of 0.
     */
    public static final ArrayDeque<WrappedInputStream> pool;
    /**
     * Holds the most recent read or skip failure; a later failure overwrites it and nothing here
     * clears it.
     */
    public IOException lastError;
    public InputStream delegate;

    static {
        pool = new ArrayDeque<>(0);
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return this.delegate.available();
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override // java.io.InputStream
    public final void mark(int readLimit) {
        this.delegate.mark(readLimit);
    }

    @Override // java.io.InputStream
    public final boolean markSupported() {
        return this.delegate.markSupported();
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        try {
            return this.delegate.read();
        } catch (IOException e) {
            // Recorded before rethrowing, so code holding this stream can still see the error
            // after the exception has passed up.
            this.lastError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final synchronized void reset() throws IOException {
        // mark, reset, available, markSupported and close are forwarded without recording errors.
        this.delegate.reset();
    }

    @Override // java.io.InputStream
    public final long skip(long byteCount) throws IOException {
        try {
            return this.delegate.skip(byteCount);
        } catch (IOException e) {
            this.lastError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer) throws IOException {
        try {
            return this.delegate.read(buffer);
        } catch (IOException e) {
            this.lastError = e;
            throw e;
        }
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return this.delegate.read(buffer, offset, length);
        } catch (IOException e) {
            this.lastError = e;
            throw e;
        }
    }
}
