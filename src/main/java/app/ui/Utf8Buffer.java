/*
 * Reads values from a ByteBuffer relative to an object start held in position. It follows signed
 * 32-bit relative offsets to reach a table of 16-bit field offsets, referred objects and vectors.
 * Per-thread UTF-8 decoder and charset instances are kept in ThreadLocals, so each thread gets its
 * own.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class Utf8Buffer {
    private static final ThreadLocal<CharsetDecoder> decoderHolder = new ThreadLocal<CharsetDecoder>() {
        @Override protected CharsetDecoder initialValue() {return createDecoder();}

        protected CharsetDecoder createDecoder() {
            return Charset.forName("UTF-8").newDecoder();
        }
    };

    public static final ThreadLocal<Charset> utf8Charset = new ThreadLocal<Charset>() {
        @Override protected Charset initialValue() {return createCharset();}
        protected Charset createCharset() {return Charset.forName("UTF-8");}
    };

    private static final ThreadLocal<CharBuffer> charBufferHolder = new ThreadLocal<CharBuffer>();

    protected ByteBuffer buffer;
    protected int position;

    // Looks up a field offset in the vtable; 0 when the vtable is too short.
    protected int getSlot(int vtableOffset) {
        // Example: position 100 with the int 8 stored at 100 puts the table at 92. If the short at
        // 92 is 10, a vtableOffset of 4 is in range and the result is the short at 96.
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? (int) buffer.getShort(vtable + vtableOffset) : 0;
    }

    protected int getIndirect(int offset) {
        // The stored int is relative to the offset that holds it.
        return offset + buffer.getInt(offset);
    }

    protected int getVectorLength(int offset) {
        offset += position;
        // After following the reference, the int at the vector's start is its element count.
        offset += buffer.getInt(offset);
        return buffer.getInt(offset);
    }

    protected int getVector(int offset) {
        offset += position;
        offset += buffer.getInt(offset);
        // Skips the 4-byte length, so the result points at the first element.
        return offset + 4;
    }
}
