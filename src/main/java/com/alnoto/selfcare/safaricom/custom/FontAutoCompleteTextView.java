/*
 * Auto-complete field that draws with a loaded typeface, can limit input to unsigned decimals with
 * at most one fraction digit, and can replace pasted text with the clipboard's digits passed
 * through AppUtils2.normalizeMsisdn. The constructors read both flags from XML before applyFont,
 * so font and filter are applied with known settings, and setFont reapplies both.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.ui.AppUtils2;
import app.ui.FontLoader;
import app.ui.FontStyle;
import app.ui.ResourceIds2;

public class FontAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    Typeface typeface;
    /**
     * When true, a paste from the context menu is followed by pasteFromClipboard, which overwrites
     * the field.
     */
    boolean pasteHandled = false;
    boolean decimalFilter = false;

    public FontAutoCompleteTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        applyFont();
    }

    public FontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        applyFont();
    }

    public void setMSISDNPasteHandled(boolean isHandled) {
        this.pasteHandled = isHandled;
    }

    void applyFont() {
        // A typeface passed to setFont wins; otherwise FontStyle.OpenSansRegular is loaded from
        // FontLoader.
        if (typeface == null) {
            typeface = FontLoader.getTypeface(FontStyle.OpenSansRegular);
        }
        getPaint().setTypeface(typeface);
        if (decimalFilter) {
            // setFilters replaces every filter on the field with this one, and each applyFont call
            // installs a fresh instance.
            this.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
                int maxDecimals = 1;

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The check builds the text as it would be after the edit, with the incoming
                    // characters placed at the insert position in place of any replaced range.
                    String result = dest.subSequence(0, dstart).toString()
                            + source.subSequence(start, end).toString()
                            + dest.subSequence(dend, dest.length()).toString();
                    // When the whole result would be just a point, "0." is inserted instead.
                    if (result.equals(".")) {
                        return "0.";
                    }
                    if (result.contains(".")) {
                        // Example: with "12.5" in the field, typing 3 at the end builds "12.53";
                        // two digits after the point exceed maxDecimals, so the empty string
                        // rejects the input.
                        if (result.substring(result.indexOf(".") + 1).length() > maxDecimals) {
                            return "";
                        }
                    }
                    // Otherwise the DigitsKeyListener rules (digits and a point, no sign) decide
                    // which characters are kept.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
        }
    }

    void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs,
                ResourceIds2.Styleable.attrsGroup57, 0, 0);
        try {
            // Index 0 sets pasteHandled and index 1 decimalFilter, both false by default; recycle
            // in finally frees the array even if a read throws.
            pasteHandled = styledAttributes.getBoolean(0, false);
            decimalFilter = styledAttributes.getBoolean(1, false);
        } finally {
            styledAttributes.recycle();
        }
    }

    public void setFont(Typeface typeFace) {
        this.typeface = typeFace;
        applyFont();
        invalidate();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The default action runs first, so on paste the clipboard text is already inserted before
        // pasteFromClipboard overwrites the whole field; the default handler's result is returned.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                break;

            case android.R.id.paste:
                if (pasteHandled) {
                    pasteFromClipboard();
                }
                break;
        }
        return consumed;
    }

    /**
     * Replaces the field's text with the clipboard's digits, normalized as an MSISDN
     */
    private void pasteFromClipboard() {
        String clipString = "";
        // Before Honeycomb the legacy text clipboard is read; from Honeycomb on, text is read only
        // when a primary clip exists, otherwise the empty string stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipString = clipboard.getText().toString();
            }
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager)
                            getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null && clipboard.hasPrimaryClip()) {
                clipString = clipboard.getText().toString();
            }
        }
        // Every non-digit is removed before normalizing; a clip such as "(12) 34-5" becomes
        // "12345".
        clipString = clipString.replaceAll("\\D+", "");
        clipString = AppUtils2.normalizeMsisdn(clipString);
        this.setText(clipString);
    }
}
