/*
 * Describes one emoji glyph, identified by its index in an EmojiFont. Drawing puts the font's
 * typeface on the paint for one call and then restores the caller's typeface. Every metadata
 * getter refills a per-thread FlatBufferTable from the font source at this index, so a read never
 * sees data left by another instance on the same thread. The variant flag is kept apart from the
 * table and is volatile, so a write from one thread is seen by readers on others.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class EmojiMetadata {

    /** Per-thread table reused for every read of this metadata. */
    private static final ThreadLocal<FlatBufferTable> sFlatBufferTableLocal = new ThreadLocal<>();
    private final EmojiFont mFont;
    private final int mIndex;
    /**
     * 0 means not set, 1 means variation excluded, and 2 means included.
     */
    private volatile int mVariant = 0;

    EmojiMetadata(final EmojiFont font, final int index) {
        mFont = font;
        mIndex = index;
    }

    /** Draw the emoji to the given canvas at (x, y). */
    public void drawGlyph(final Canvas canvas, final float x, final float y,
            final Paint paint) {
        final Typeface tf = mFont.getTypeface();
        final Typeface originalTypeface = paint.getTypeface();
        paint.setTypeface(tf);
        // Each glyph takes two chars of the font's char array starting at mIndex * 2, so index 3
        // draws chars 6 and 7.
        canvas.drawText(mFont.getChars(), mIndex * 2, 2, x, y, paint);
        paint.setTypeface(originalTypeface);
    }

    /**
     * Reloads on every call, because the shared per-thread table may hold the last index another
     * EmojiMetadata loaded.
     */
    private FlatBufferTable getLocalData() {
        FlatBufferTable fb = sFlatBufferTableLocal.get();
        if (fb == null) {
            fb = new FlatBufferTable();
            sFlatBufferTableLocal.set(fb);
        }
        mFont.getSource().load(fb, mIndex);
        return fb;
    }

    public int getId() {
        return getLocalData().getTotal();
    }

    public short getWidth() {
        return getLocalData().getFlags();
    }

    public short getHeight() {
        return getLocalData().getStatus();
    }

    public short getOffset() {
        return getLocalData().getKind();
    }

    /** Returns the variant state: 0 until set, then 2 or 1. */
    public int isVariant() {
        return mVariant;
    }

    public void setVariation(boolean includeEmojiVariation) {
        // true stores 2 and false stores 1, so a value of 0 from isVariant means this was never
        // called.
        mVariant = includeEmojiVariation ? 2 : 1;
    }

    public boolean isLoaded() {
        return getLocalData().isEnabled();
    }

    /** Returns the codepoint at the given index. */
    public int getCodepoint(int index) {
        return getLocalData().getItem(index);
    }

    /** Returns the number of codepoints. */
    public int getCodepointCount() {
        return getLocalData().getItemCount();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append(", id:");
        sb.append(Integer.toHexString(getId()));
        sb.append(", codepoints:");
        // The count and each codepoint read reload the table, so a metadata with n codepoints
        // costs n + 2 loads in this method, counting the one made by getId.
        final int len = getCodepointCount();
        for (int i = 0; i < len; ++i) {
            sb.append(Integer.toHexString((getCodepoint(i))));
            sb.append(" ");
        }
        return sb.toString();
    }
}
