/*
 * Chooses the font whose weight and italic flag are closest to a requested Typeface style, then
 * builds a Typeface from it. Provider results go through fetchTypeface, which opens the chosen
 * file's content URI and copies the stream into a temp file. Family entries go through
 * createFromFamily, which hands the chosen resource id and TTC index to FontBuilder. Both
 * selectors share one scoring routine through the FontCandidate accessor. Each temp file is
 * deleted whether or not creation succeeds.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks the font closest to a requested style and creates typefaces from streams or resources.
 */
class FontFamilyLoader {
    /**
     * Reads weight and italic from any candidate type, so one scoring loop serves both file infos
     * and family entries.
     */
    interface FontCandidate<T> {
        int getWeight(T candidate);
        boolean isItalic(T candidate);
    }

    /**
     * Selects the best fetched font.
     *
     * @param fontFiles all the fetched fonts.
     * @return the best font to use, or null if there is none
     */
    protected FontProviderApi.FontFileInfo selectBestFontFile(
            FontProviderApi.FontFileInfo[] fontFiles, int requestedStyle) {
        return pickBestMatch(fontFiles, requestedStyle, new FontCandidate<FontProviderApi.FontFileInfo>() {
            @Override
            public int getWeight(FontProviderApi.FontFileInfo candidate) { return candidate.getWeight(); }
            @Override
            public boolean isItalic(FontProviderApi.FontFileInfo candidate) { return candidate.isItalic(); }
        });
    }

    private FontFamilyApi.FontEntryInfo selectBestEntry(
            FontFamilyApi.FontFamilyInfo family, int requestedStyle) {
        return pickBestMatch(family.getEntries(), requestedStyle, new FontCandidate<FontFamilyApi.FontEntryInfo>() {
            @Override
            public int getWeight(FontFamilyApi.FontEntryInfo candidate) { return candidate.getWeight(); }
            @Override
            public boolean isItalic(FontFamilyApi.FontEntryInfo candidate) { return candidate.isItalic(); }
        });
    }

    /** Scores candidates by weight and italic match for the requested style. */
    private static <T> T pickBestMatch(T[] candidates, int requestedStyle, FontCandidate<T> accessor) {
        // Example: BOLD|ITALIC targets weight 700, italic. A 700 upright font scores 0*2+1=1, and
        // a 400 italic one scores 300*2+0=600, so the upright bold wins. Doubling the weight gap
        // lets any difference of 1 or more outweigh the italic penalty of 1. The penalty therefore
        // only decides between equal weight distances. On equal scores the earlier candidate
        // stays, and an empty array returns null.
        int targetWeight = (requestedStyle & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (requestedStyle & Typeface.ITALIC) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < candidates.length; ++i) {
            T candidate = candidates[i];
            int score = Math.abs(accessor.getWeight(candidate) - targetWeight) * 2;
            if (accessor.isItalic(candidate) != targetItalic) {
                score += 1;
            }
            if (best == null || bestScore > score) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Copies an InputStream to a temp file and creates a Typeface from it.
     * Returns null if the file cannot be created or the stream is invalid.
     */
    protected Typeface createTypefaceFromStream(Context context, InputStream is) {
        File tempFile = FontFileUtils.createTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (FontFileUtils.writeStreamToFile(tempFile, is)) {
                return Typeface.createFromFile(tempFile.getPath());
            } else {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Runs on every path, including after a successful createFromFile.
            tempFile.delete();
        }
    }

    public Typeface fetchTypeface(Context context, CancellationSignal cancellationSignal,
                                  FontProviderApi.FontFileInfo[] fonts, int style) {
        // Returning null for an empty array here means the selection below never gets null back.
        if (fonts.length < 1) {
            return null;
        }
        FontProviderApi.FontFileInfo bestFont = selectBestFontFile(fonts, style);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(bestFont.getUri());
            Typeface typeface = createTypefaceFromStream(context, is);
            return typeface;
        } catch (IOException e) {
            // A failure opening the content URI yields null instead of propagating.
            return null;
        } finally {
            FontFileUtils.closeQuietly(is);
        }
    }

    public Typeface createFromFamily(Context resolvedContext, FontFamilyApi.FontFamilyInfo family,
                                     Resources resources, int requestedStyle) {
        FontFamilyApi.FontEntryInfo bestEntry = selectBestEntry(family, requestedStyle);
        // Null only when the family has no entries.
        if (bestEntry == null) {
            return null;
        }
        int resId = bestEntry.getResourceId();
        int ttcIndex = bestEntry.getTtcIndex();
        return FontBuilder.buildFromResource(resolvedContext, resources, resId, ttcIndex, requestedStyle);
    }

    public Typeface createFromResource(Context resolvedContext, Resources resources,
                                       int resourceId, String path, int style) {
        // Same temp-file sequence as createTypefaceFromStream, with the resource's bytes as the
        // source.
        File tmpFile = FontFileUtils.createTempFile(resolvedContext);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (FontFileUtils.writeResourceToFile(tmpFile, resources, resourceId)) {
                return Typeface.createFromFile(tmpFile.getPath());
            } else {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }
}
