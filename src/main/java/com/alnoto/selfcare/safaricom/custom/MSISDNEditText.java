/*
 * Edit text that can restrict input to unsigned decimals with one fraction digit and can overwrite
 * a paste with only the clipboard's digits passed through AppUtils2.normalizeMsisdn. The
 * constructors read both flags from XML attributes before applyFilters, so the filter is installed
 * only when its attribute enables it; setMSISDNPasteHandled can switch paste handling at any time.
 */
package com.alnoto.selfcare.safaricom.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.AppUtils2;
import app.ui.ResourceIds2;

/**
 * An {@link android.widget.EditText} pre configured for MSISDNs
 */
public class MSISDNEditText extends AppCompatEditText {
    boolean pasteHandled = false;
    boolean decimalFilter = false;

    public MSISDNEditText(Context context) {
        super(context);
        applyFilters();
    }

    public MSISDNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        applyFilters();
    }

    public MSISDNEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        applyFilters();
    }

    public void setMSISDNPasteHandled(boolean isHandled) {
        this.pasteHandled = isHandled;
    }

    /**
     * With decimalFilter false nothing is installed and the field keeps its existing filters.
     */
    void applyFilters() {
        if (decimalFilter) {
            this.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
                int maxDecimals = 1;

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Builds the text as it would be after the incoming characters replace the
                    // current selection or are inserted at the cursor.
                    String result = dest.subSequence(0, dstart).toString()
                            + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                    // A result that is only a point is turned into "0.".
                    if (result.equals(".")) {
                        return "0.";
                    }
                    if (result.contains(".")) {
                        // Example: "3.2" plus a typed 7 at the end builds "3.27", one digit too
                        // many after the point, so "" drops the input; inserting 7 before the
                        // point gives "37.2" and passes.
                        if (result.substring(result.indexOf(".") + 1).length() > maxDecimals) {
                            return "";
                        }
                    }
                    // Remaining input goes through DigitsKeyListener's own digit and point rules.
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
        }
    }

    void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs,
                ResourceIds2.Styleable.attrsGroup57, 0, 0);
        try {
            // Same attribute group as FontAutoCompleteTextView: index 0 is paste handling and
            // index 1 the decimal filter, both false by default.
            pasteHandled = styledAttributes.getBoolean(0, false);
            decimalFilter = styledAttributes.getBoolean(1, false);
        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The default handler runs first, so the pasted clipboard text lands before
        // pasteFromClipboard replaces the whole field; that handler's result is returned
        // unchanged.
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
        // Before Honeycomb the legacy clipboard is used; later versions read text only if a
        // primary clip exists, else the empty string is normalized.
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
        // Example: a clip "(12) 34-5" becomes "12345" before normalizing.
        clipString = clipString.replaceAll("\\D+", "");
        clipString = AppUtils2.normalizeMsisdn(clipString);
        // setText replaces all field content, not just the selection.
        this.setText(clipString);
    }
}
