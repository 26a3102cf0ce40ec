/*
 * Wraps text in Unicode bidi control characters so it keeps its own direction when placed inside
 * text of a given context direction. unicodeWrap asks a CharRangeMatcher whether the whole text
 * reads right-to-left. When that differs from the context, it embeds the text between an LRE or
 * RLE and a PDF. It also adds an LRM or RLM next to the text when the text's first or last strong
 * direction could run into its neighbours. The nested DirectionalityEstimator finds those first
 * and last directions by scanning characters and tracking explicit embedding levels, and Builder
 * normally returns one of two shared instances chosen by the default locale.
 */
package app.ui;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

public final class BidiFormatter {
    /**
     * Shared formatters for a left-to-right and a right-to-left context, both with flags 2 and the
     * default heuristic; they are assigned in the static block at the end of the class.
     */
    static final BidiFormatter LTR;
    static final BidiFormatter RTL;
    /**
     * Answers true when the first strong character in the range is right-to-left, and false when
     * it is left-to-right or there is none; unicodeWrap takes true to mean the text is RTL.
     * Builder.build compares against this exact object by reference.
     */
    static final CharRangeMatcher DEFAULT_HEURISTIC = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR::isRtl;
    /**
     * Left-to-right and right-to-left marks are invisible characters that only carry a strong
     * direction; they fence the wrapped text off from the characters around it.
     */
    private static final String LRM_STRING = Character.toString('\u200e');
    private static final String RLM_STRING = Character.toString('\u200f');
    /**
     * True when the surrounding text is laid out right-to-left; it is fixed for the life of the
     * instance.
     */
    private final boolean isRtlContext;
    /**
     * Bit 0x2 turns on the mark placed before the text in unicodeWrap; no other bit is read.
     */
    private final int flags;
    private final CharRangeMatcher textDirectionHeuristic;
    
    /**
     * Builds with the default locale's direction; with the builder's default flags and heuristic
     * this returns the shared LTR or RTL instance instead of a new object.
     */
    public static BidiFormatter getInstance() {
        return new Builder().build();
    }
    
    BidiFormatter(final boolean isRtlContext, final int flags, final CharRangeMatcher textDirectionHeuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.textDirectionHeuristic = textDirectionHeuristic;
    }
    
    public boolean isStereoResetEnabled() {
        return (this.flags & 0x2) != 0x0;
    }
    
    /**
     * Chooses the mark that goes after the text from the whole-text result and the direction the
     * text ends in (getEntryDirection: 1 is RTL, -1 is LTR). In an LTR context, RTL text or text
     * ending in an RTL run gets an LRM, so following LTR characters stay separate. In an RTL
     * context the mirror case gets an RLM; otherwise nothing is added. Example: in an LTR context,
     * LTR text that ends in an RTL word gets an LRM.
     */
    private String getMarkAfter(final CharSequence charSequence, final CharRangeMatcher charRangeMatcher) {
        final boolean matchesRange = charRangeMatcher.matchesRange(charSequence, 0, charSequence.length());
        if (!this.isRtlContext && (matchesRange || getEntryDirection(charSequence) == 1)) {
            return BidiFormatter.LRM_STRING;
        }
        if (this.isRtlContext && (!matchesRange || getEntryDirection(charSequence) == -1)) {
            return BidiFormatter.RLM_STRING;
        }
        return "";
    }
    
    /**
     * Makes the same decision as getMarkAfter, but uses the direction the text starts with
     * (getExitDirection), so the mark guards the boundary with whatever comes before the text.
     */
    private String getMarkBefore(final CharSequence charSequence, final CharRangeMatcher charRangeMatcher) {
        final boolean matchesRange = charRangeMatcher.matchesRange(charSequence, 0, charSequence.length());
        if (!this.isRtlContext && (matchesRange || getExitDirection(charSequence) == 1)) {
            return BidiFormatter.LRM_STRING;
        }
        if (this.isRtlContext && (!matchesRange || getExitDirection(charSequence) == -1)) {
            return BidiFormatter.RLM_STRING;
        }
        return "";
    }
    
    /**
     * Builds the result in three parts: an optional leading mark, the text (embedded when its
     * direction opposes the context) and an optional trailing mark. Example: in an LTR context
     * with RTL text and addMarks true, matchesRange is true, so the result is LRM, RLE, text, PDF,
     * LRM. LTR text in an LTR context that neither starts nor ends in an RTL run comes back with
     * the same characters. Null input returns null.
     */
    public CharSequence unicodeWrap(final CharSequence charSequence, final CharRangeMatcher charRangeMatcher, final boolean addMarks) {
        if (charSequence == null) {
            return null;
        }
        // The heuristic runs once over the whole text; the mark helpers reuse this answer instead
        // of running it again.
        final boolean matchesRange = charRangeMatcher.matchesRange(charSequence, 0, charSequence.length());
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The leading mark needs both the stereo-reset flag and addMarks, while the trailing mark
        // below needs only addMarks.
        if (this.isStereoResetEnabled() && addMarks) {
            // Passing the constant RTL or LTR heuristic makes the matchesRange call inside
            // getMarkBefore return the answer already computed above.
            spannableStringBuilder.append(this.getMarkBefore(charSequence, matchesRange ? TextDirectionHeuristicsCompat.RTL::isRtl : TextDirectionHeuristicsCompat.LTR::isRtl));
        }
        // Embedding is needed only when the text's direction disagrees with the context.
        if (matchesRange != this.isRtlContext) {
            // Embed the text with RLE/LRE and close it with PDF
            spannableStringBuilder.append((char)(matchesRange ? 8235 : 8234));
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        }
        else {
            spannableStringBuilder.append(charSequence);
        }
        if (addMarks) {
            spannableStringBuilder.append(this.getMarkAfter(charSequence, matchesRange ? TextDirectionHeuristicsCompat.RTL::isRtl : TextDirectionHeuristicsCompat.LTR::isRtl));
        }
        return spannableStringBuilder;
    }
    
    /**
     * Uses this formatter's own heuristic and always adds marks.
     */
    public CharSequence unicodeWrap(final CharSequence charSequence) {
        return this.unicodeWrap(charSequence, this.textDirectionHeuristic, true);
    }
    
    /**
     * Layout direction 1 is the right-to-left value returned by TextUtilsCompat.
     */
    static boolean isRtlLocale(final Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1;
    }
    
    /**
     * Returns the direction the text ends in, found by a backward scan (findExitDirection) with
     * HTML handling off; getMarkAfter relies on it.
     */
    private static int getEntryDirection(final CharSequence charSequence) {
        return new DirectionalityEstimator(charSequence, false).findExitDirection();
    }
    
    /**
     * Returns the direction the text starts with, found by a forward scan (findEntryDirection);
     * getMarkBefore relies on it.
     */
    private static int getExitDirection(final CharSequence charSequence) {
        return new DirectionalityEstimator(charSequence, false).findEntryDirection();
    }
    
    static {
        // Runs after the field initializers above, so DEFAULT_HEURISTIC is already set here.
        // Moving this block above it would build both instances with a null heuristic and break
        // the identity check in Builder.build.
        LTR = new BidiFormatter(false, 2, BidiFormatter.DEFAULT_HEURISTIC);
        RTL = new BidiFormatter(true, 2, BidiFormatter.DEFAULT_HEURISTIC);
    }
    
    /**
     * Collects the context direction, flags and heuristic, starting from the defaults set in
     * initialize.
     */
    public static final class Builder
    {
        private boolean isRtl;
        private int flags;
        private CharRangeMatcher textDirectionHeuristic;
        
        public Builder() {
            // The context direction comes from the default locale at the moment the builder is
            // created, not when text is wrapped.
            this.initialize(isRtlLocale(Locale.getDefault()));
        }
        
        private void initialize(final boolean isRtl) {
            this.isRtl = isRtl;
            this.textDirectionHeuristic = BidiFormatter.DEFAULT_HEURISTIC;
            this.flags = 2;
        }
        
        /**
         * Returns a shared instance instead of allocating one, so every default configuration with
         * the same direction shares one object.
         */
        private static BidiFormatter getCachedInstance(final boolean rtl) {
            if (rtl) {
                return BidiFormatter.RTL;
            }
            return BidiFormatter.LTR;
        }
        
        public BidiFormatter build() {
            // This is a reference comparison: only the exact DEFAULT_HEURISTIC object qualifies
            // for a shared instance, and an equivalent but separate matcher gets a new formatter.
            if (this.flags == 2 && this.textDirectionHeuristic == BidiFormatter.DEFAULT_HEURISTIC) {
                return getCachedInstance(this.isRtl);
            }
            return new BidiFormatter(this.isRtl, this.flags, this.textDirectionHeuristic);
        }
    }
    
    /**
     * A single-use cursor over one text. Both scans move the shared pos and reset it when they
     * start, so one instance must not be used by two threads at once. The scans return 1 for RTL,
     * -1 for LTR and 0 when the direction is not decided; the numbers in the switches are the
     * java.lang.Character directionality constants.
     */
    static class DirectionalityEstimator
    {
        // Cached directionality of the chars below U+0700
        private static final byte[] DIR_TYPE_CACHE;
        private final CharSequence text;
        private final boolean isHtml;
        private final int length;
        /**
         * Index of the next character for nextType, and one past the previous character for
         * previousType; the skip helpers move it and sometimes restore it.
         */
        private int pos;
        private char currentChar;
        
        DirectionalityEstimator(final CharSequence text, final boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }
        
        /**
         * Forward scan for the direction the text begins with. A strong character at level 0
         * decides at once; one found inside explicit embeddings records its level in firstLevel,
         * and the embedding that opened it decides. Example: RLE, 'a', PDF: RLE raises the level
         * to 1 with embeddingDirection 1, 'a' (type 0) sets firstLevel to 1, and the method
         * returns 1. Empty text returns 0.
         */
        int findEntryDirection() {
            this.pos = 0;
            int firstLevel = 0;
            int embeddingDirection = 0;
            int level = 0;
            // At level 0 only a strong character ends the scan, by returning; inside an embedding,
            // any character that is not skipped sets firstLevel and stops the loop.
            while (this.pos < this.length && firstLevel == 0) {
                switch (this.nextType()) {
                    // Type 0 is strong left-to-right.
                    case 0: {
                        if (level == 0) {
                            return -1;
                        }
                        firstLevel = level;
                        continue;
                    }
                    // Types 1 and 2 are strong right-to-left and right-to-left Arabic.
                    case 1:
                    case 2: {
                        if (level == 0) {
                            return 1;
                        }
                        firstLevel = level;
                        continue;
                    }
                    // Boundary neutrals are skipped without affecting the result.
                    case 9: {
                        continue;
                    }
                    // LRE or LRO opens a left-to-right embedding one level deeper.
                    case 14:
                    case 15: {
                        ++level;
                        embeddingDirection = -1;
                        continue;
                    }
                    // RLE or RLO opens a right-to-left embedding one level deeper.
                    case 16:
                    case 17: {
                        ++level;
                        embeddingDirection = 1;
                        continue;
                    }
                    // PDF closes the current embedding, and embeddingDirection is cleared because
                    // the innermost open embedding is no longer known.
                    case 18: {
                        --level;
                        embeddingDirection = 0;
                        continue;
                    }
                    // Any other weak or neutral type: inside an embedding it ends the scan just as
                    // a strong character would, while at level 0 firstLevel stays 0 and scanning
                    // goes on.
                    default: {
                        firstLevel = level;
                        continue;
                    }
                }
            }
            // The end was reached without finding a character to decide on inside an embedding.
            if (firstLevel == 0) {
                return 0;
            }
            // The last control seen was an opener, so it is the embedding that holds the character
            // found.
            if (embeddingDirection != 0) {
                return embeddingDirection;
            }
            // Walk back to find the embedding that opened the first strong character
            while (this.pos > 0) {
                // Going backwards, each PDF re-enters a deeper level, and the opener met at
                // firstLevel is the one enclosing the first character.
                switch (this.previousType()) {
                    case 14:
                    case 15: {
                        if (firstLevel == level) {
                            return -1;
                        }
                        --level;
                        continue;
                    }
                    case 16:
                    case 17: {
                        if (firstLevel == level) {
                            return 1;
                        }
                        --level;
                        continue;
                    }
                    case 18: {
                        ++level;
                        continue;
                    }
                }
            }
            // No opener matched firstLevel, for example after unbalanced PDFs.
            return 0;
        }
        
        /**
         * Backward scan for the direction the text ends in. A strong character at level 0 decides
         * at once; otherwise the first character from the end that is not skipped records its
         * level, and the opener at that level decides. Example: 'a', RLE, 'b', PDF scanned from
         * the end: PDF raises the level to 1, 'b' records firstLevel 1, RLE matches level 1 and
         * the method returns 1, even though the text starts LTR.
         */
        int findExitDirection() {
            this.pos = this.length;
            int firstLevel = 0;
            int level = 0;
            while (this.pos > 0) {
                switch (this.previousType()) {
                    case 0: {
                        if (level == 0) {
                            return -1;
                        }
                        // Only the character nearest the end records firstLevel; later matches are
                        // passed over.
                        if (firstLevel != 0) {
                            continue;
                        }
                        firstLevel = level;
                        continue;
                    }
                    case 1:
                    case 2: {
                        if (level == 0) {
                            return 1;
                        }
                        if (firstLevel != 0) {
                            continue;
                        }
                        firstLevel = level;
                        continue;
                    }
                    case 9: {
                        continue;
                    }
                    // An opener met going backwards decides the result if its level is the one
                    // recorded for the last character; otherwise the scan steps out one level.
                    case 14:
                    case 15: {
                        if (firstLevel == level) {
                            return -1;
                        }
                        --level;
                        continue;
                    }
                    case 16:
                    case 17: {
                        if (firstLevel == level) {
                            return 1;
                        }
                        --level;
                        continue;
                    }
                    // Going backwards, a PDF means the text before it is one level deeper.
                    case 18: {
                        ++level;
                        continue;
                    }
                    // A weak or neutral character at level 0 leaves firstLevel at 0.
                    default: {
                        if (firstLevel == 0) {
                            firstLevel = level;
                        }
                        continue;
                    }
                }
            }
            // The start was reached with no deciding character; this includes empty text.
            return 0;
        }
        
        /**
         * Characters below U+0700 come from the precomputed table; all others call
         * Character.getDirectionality directly.
         */
        private static byte getDirectionality(final char c) {
            if (c < '\u0700') {
                return DirectionalityEstimator.DIR_TYPE_CACHE[c];
            }
            return Character.getDirectionality(c);
        }
        
        /**
         * Reads the character at pos, moves pos past it and returns its directionality type. With
         * HTML handling on, a '<' or '&' instead consumes the whole tag or entity.
         */
        byte nextType() {
            this.currentChar = this.text.charAt(this.pos);
            // A high surrogate is read as a whole code point, moving pos by two chars for a valid
            // pair and by one for a lone surrogate, so a pair is typed once.
            if (Character.isHighSurrogate(this.currentChar)) {
                final int codePoint = Character.codePointAt(this.text, this.pos);
                this.pos += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            ++this.pos;
            final byte directionality = getDirectionality(this.currentChar);
            if (!this.isHtml) {
                return directionality;
            }
            if (this.currentChar == '<') {
                return this.skipHtmlTagForward();
            }
            if (this.currentChar == '&') {
                return this.skipEntityForward();
            }
            return directionality;
        }
        
        /**
         * Mirrors nextType: steps pos back over one char, or over a whole surrogate pair when the
         * char before pos is a low surrogate.
         */
        byte previousType() {
            this.currentChar = this.text.charAt(this.pos - 1);
            if (Character.isLowSurrogate(this.currentChar)) {
                final int codePoint = Character.codePointBefore(this.text, this.pos);
                this.pos -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            --this.pos;
            final byte directionality = getDirectionality(this.currentChar);
            if (!this.isHtml) {
                return directionality;
            }
            // With HTML handling on, a '>' or ';' read backwards starts a search back for the
            // beginning of the tag or entity.
            if (this.currentChar == '>') {
                return this.skipHtmlTagBackward();
            }
            if (this.currentChar == ';') {
                return this.skipEntityBackward();
            }
            return directionality;
        }
        
        // A complete tag counts as whitespace (12); an unterminated one as a neutral (13)
        private byte skipHtmlTagForward() {
            // The position just after the '<' is kept so an unterminated tag can be rolled back.
            final int pos = this.pos;
            while (this.pos < this.length) {
                final CharSequence text = this.text;
                final int pos2 = this.pos;
                this.pos = pos2 + 1;
                this.currentChar = text.charAt(pos2);
                if (this.currentChar == '>') {
                    return 12;
                }
                // Quoted attribute values are skipped up to their closing quote, so a '>' inside
                // quotes does not end the tag.
                if (this.currentChar == '\"' || this.currentChar == '\'') {
                    final char currentChar = this.currentChar;
                    do {
                        if (this.pos < this.length) {
                            final CharSequence text2 = this.text;
                            final int pos3 = this.pos;
                            this.pos = pos3 + 1;
                            this.currentChar = text2.charAt(pos3);
                            continue;
                        }
                        break;
                    } while (this.currentChar != currentChar);
                }
            }
            // No closing '>' was found, so pos rewinds to just after the '<' and the characters
            // that follow are typed normally.
            this.pos = pos;
            this.currentChar = '<';
            return 13;
        }
        
        /**
         * Works backwards from a '>' looking for '<' and skips quoted runs. Meeting another '>'
         * first means this one did not end a tag, so pos is restored and the '>' counts as a
         * neutral (13).
         */
        private byte skipHtmlTagBackward() {
            final int pos = this.pos;
            while (this.pos > 0) {
                final CharSequence text = this.text;
                final int pos2 = this.pos - 1;
                this.pos = pos2;
                this.currentChar = text.charAt(pos2);
                if (this.currentChar == '<') {
                    return 12;
                }
                if (this.currentChar == '>') {
                    break;
                }
                if (this.currentChar != '\"' && this.currentChar != '\'') {
                    continue;
                }
                final char currentChar = this.currentChar;
                do {
                    if (this.pos > 0) {
                        final CharSequence text2 = this.text;
                        final int pos3 = this.pos - 1;
                        this.pos = pos3;
                        this.currentChar = text2.charAt(pos3);
                        continue;
                    }
                    break;
                } while (this.currentChar != currentChar);
            }
            this.pos = pos;
            this.currentChar = '>';
            return 13;
        }
        
        /**
         * Consumes up to and including the next ';', or to the end if there is none, and always
         * reports whitespace (12).
         */
        private byte skipEntityForward() {
            while (this.pos < this.length) {
                final CharSequence text = this.text;
                final int pos = this.pos;
                this.pos = pos + 1;
                this.currentChar = text.charAt(pos);
                if (this.currentChar == ';') {
                    break;
                }
            }
            return 12;
        }
        
        /**
         * Works backwards from a ';' looking for '&'. Finding another ';' first, or reaching the
         * start, restores pos and reports the ';' as a neutral (13).
         */
        private byte skipEntityBackward() {
            final int pos = this.pos;
            while (this.pos > 0) {
                final CharSequence text = this.text;
                final int pos2 = this.pos - 1;
                this.pos = pos2;
                this.currentChar = text.charAt(pos2);
                if (this.currentChar == '&') {
                    return 12;
                }
                if (this.currentChar == ';') {
                    break;
                }
            }
            this.pos = pos;
            this.currentChar = ';';
            return 13;
        }
        
        static {
            // Holds 1792 entries, one per char from U+0000 to U+06FF, matching the bound checked
            // in getDirectionality.
            DIR_TYPE_CACHE = new byte[1792];
            for (int i = 0; i < DirectionalityEstimator.DIR_TYPE_CACHE.length; ++i) {
                DirectionalityEstimator.DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }
    }
}
