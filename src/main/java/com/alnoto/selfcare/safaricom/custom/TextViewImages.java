/*
 * Text view that turns tags of the form [img src=name/] in its text into images: every setText
 * call wraps the text in a Spannable, and applyImageSpans covers each tag with an ImageSpan for
 * the drawable resource of that name.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewImages extends TextView {

    public TextViewImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewImages(Context context) {
        super(context);
    }

    /**
     * Returns true if at least one span was added; tags whose name matches no drawable stay as
     * plain text.
     */
    private static boolean applyImageSpans(Context context, Spannable body) {

        // \Q and \E quote the literal brackets, and the name allows letters, digits and
        // underscores only. Example: "Pay [img src=ic_logo/] now" captures "ic_logo".
        Pattern pattern = Pattern.compile("\\Q[img src=\\E" + "([a-zA-Z0-9_]+?)\\Q/]\\E");
        Matcher matcher = pattern.matcher(body);
        boolean result = false;

        while (matcher.find()) {
            ImageSpan[] spans = body.getSpans(matcher.start(), matcher.end(), ImageSpan.class);

            boolean shouldAddSpan = true;

            // An ImageSpan lying inside the tag is replaced; one reaching outside it blocks the
            // new span and keeps this tag as it is.
            for (ImageSpan span : spans) {

                if (body.getSpanStart(span) >= matcher.start() &&
                        body.getSpanEnd(span) <= matcher.end()) {
                    body.removeSpan(span);
                } else {
                    shouldAddSpan = false;
                    break;
                }
            }
            String src = body.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // getIdentifier returns 0 for an unknown name, and no ImageSpan is created for
            // that id.
            int drawableId = context.getResources().getIdentifier(src, "drawable",
                    context.getPackageName());

            if (shouldAddSpan && drawableId != 0) {
                body.setSpan(new ImageSpan(context, drawableId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                result = true;
            }
        }

        return result;

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored; text is always stored as SPANNABLE so the spans
        // stay attached.
        super.setText(toSpannable(getContext(), text), BufferType.SPANNABLE);
    }

    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    private static Spannable toSpannable(Context context, CharSequence txt) {
        Spannable spn = factory.newSpannable(txt);
        applyImageSpans(context, spn);
        return spn;
    }

}
