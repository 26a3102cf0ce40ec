package app.ui;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.core.util.Preconditions;

/**
 * Abstract {@link ReplacementSpan} class used to define different types of span to be used for emoji rendering.
 */
public abstract class EmojiSpan extends ReplacementSpan {

    /**
     * Used for sizing; may not be null.
     */
    private final EmojiMetadata metadata;
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    /**
     * Both values stay -1 until the first getSize call.
     */
    private short width = (short) -1;
    private short height = (short) -1;
    private float scale = 1.0f;

    /**
     * Builds a new {@code EmojiSpan} with the given {@link EmojiMetadata}.
     *
     * @param metadata minimum set of information needed for build an {@code EmojiSpan}
     */
    EmojiSpan(EmojiMetadata metadata) {
        Preconditions.checkNotNull(metadata, "metadata cannot be null");
        this.metadata = metadata;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);
        // Uses the height between ascent and descent as the emoji's target height.
        final int fontHeight = Math.abs(fontMetrics.descent - fontMetrics.ascent);

        // Scales the emoji so its height matches the font; for example, a 36-pixel font and
        // 72-pixel metadata give a scale of 0.5.
        scale = (fontHeight * 1.f) / metadata.getHeight();
        height = (short) (metadata.getHeight() * scale);
        width = (short) (metadata.getWidth() * scale);

        // Copies the font's metrics so the line height stays the same as for plain text.
        if (fm != null) {
            fm.ascent = fontMetrics.ascent;
            fm.descent = fontMetrics.descent;
            fm.top = fontMetrics.top;
            fm.bottom = fontMetrics.bottom;
        }

        return width;
    }

    /**
     * Returns the {@link EmojiMetadata} linked to this {@code EmojiSpan}.
     *
     * @return the metadata of the emoji
     */
    final EmojiMetadata getMetadata() {
        return metadata;
    }

    /**
     * Returns -1 until getSize has run.
     */
    final int getWidth() {
        return width;
    }
}
