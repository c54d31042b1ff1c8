/*
 * Wraps a stream whose total length is known in advance, counts the bytes read, and throws
 * IOException if end of stream arrives before expectedLength bytes have been seen. All three read
 * overloads end up in recordRead, which adds non-negative counts and checks the total only when it
 * receives -1.
 */
package app.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
    public final long expectedLength;
    public int bytesRead = 0;

    public LimitedInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream reports; e.g.
        // expected 100, read 40 and underlying 10 gives 60.
        return (int) Math.max(this.expectedLength - this.bytesRead, this.in.available());
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int read() throws IOException {
        int read;
        read = super.read();
        // Turns a single byte into a count of 1 and end of stream into -1, so recordRead handles
        // both read overloads alike.
        this.recordRead(read >= 0 ? 1 : -1);
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int read;
        read = super.read(buffer, offset, length);
        this.recordRead(read);
        return read;
    }

    // Counts read bytes; at end of stream fails if fewer than expected were read.
    public final void recordRead(int newBytesRead) throws IOException {
        long previousBytesRead = this.bytesRead;
        if (newBytesRead >= 0) {
            this.bytesRead += newBytesRead;
            return;
        }
        // Example: with 100 expected and 80 read, a -1 gives missing 20 and the exception; with
        // 100 or more read, -1 passes through quietly.
        long missing = this.expectedLength - previousBytesRead;
        if (missing > 0) {
            throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
        }
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] buffer) throws IOException {
        // Routes through the three-argument read so bytes read this way are counted too.
        return this.read(buffer, 0, buffer.length);
    }
}
