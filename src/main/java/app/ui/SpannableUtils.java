package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import com.alnoto.selfcare.safaricom.ui.platinum.custom.typespan.CustomTypefaceSpan;

import java.util.List;

/**
 * Utility class to help build Styled Text.
 *
 */
public final class SpannableUtils {


    /**
     * Generate Styled Text, given the list of [Color, Text, {@link FontStyle}] items.
     *
     * @return {@link SpannableStringBuilder} instance of the generated styled text.
     */
    public static final SpannableStringBuilder buildStyledText(List<? extends SpanItem> textFontPairList) {
        Intrinsics.checkNotNullParameter(textFontPairList, "textFontPairList");
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (SpanItem<Integer, String, FontStyle> spanItem : textFontPairList) {

            if (TextUtils.isEmpty(spanItem.text) || spanItem.font == null) { // Just skip over unwanted items, don't insert.
                continue;
            }

            Typeface typeface = FontLoader.getTypeface((FontStyle) spanItem.font);
            // Every kept item is followed by one space, so a non-empty result ends with a trailing
            // space.
            builder.append(spanItem.text).append((CharSequence) " ");

            // The span covers the text plus its trailing space. For "Hi" appended to an empty
            // builder, the length is 3, so the span runs from 3 - 2 - 1 = 0 to 3.
            builder.setSpan(new CustomTypefaceSpan("", typeface, spanItem.color),
                    builder.length() - spanItem.text.length() - 1, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Generate Styled Text, given the {@link Pair} list of [Text, {@link FontStyle}]
     *
     * @return {@link SpannableStringBuilder} instance of the generated styled text.
     */
    public static final SpannableStringBuilder buildStyledPairs(List<? extends Pair<String, FontStyle>> textFontPairLists) {
        Intrinsics.checkNotNullParameter(textFontPairLists, "textFontPairLists");
        SpannableStringBuilder builder = new SpannableStringBuilder();

        for (Pair<String, FontStyle> textFontPairList : textFontPairLists) {

            if (TextUtils.isEmpty(textFontPairList.first) || textFontPairList.second == null) { // Just skip over unwanted items, don't insert.
                continue;
            }

            Typeface typeface = FontLoader.getTypeface((FontStyle) textFontPairList.second);
            builder.append(textFontPairList.first).append((CharSequence) " ");

            // Same range as in buildStyledText, but no colour is passed to the span.
            builder.setSpan(new CustomTypefaceSpan("", typeface),
                    builder.length() - textFontPairList.first.length() - 1, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
