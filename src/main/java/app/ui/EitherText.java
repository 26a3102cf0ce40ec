/*
 * Keeps one string in either a primary or an alternate slot, chosen at construction; the other
 * slot stays empty.
 */
package app.ui;

import java.io.Serializable;

public class EitherText implements Serializable {
    private String text = "";
    private String alternateText = "";
    private boolean primary = false;

    private EitherText() {
    }

    public EitherText(String text, boolean primary) {
        this.primary = primary;
        if (primary) this.text = text;
        else this.alternateText = text;
    }

    /**
     * Reading the slot not chosen at construction returns its empty initial value.
     */
    public String getText(boolean isPrimary) {
        return isPrimary ? this.text : this.alternateText;
    }

    public boolean isPrimary() {
        return primary;
    }
}
