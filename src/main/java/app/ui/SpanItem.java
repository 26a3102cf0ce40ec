package app.ui;

/**
 * One piece of styled text for {@link SpannableUtils}: its colour, its text and its font.
 */
public class SpanItem<C, T, F> {

    /**
     * The references are final, but the objects they point to are stored as given.
     */
    public final C color;
    public final T text;
    public final F font;

    public SpanItem(C color, T text, F font) {
        this.color = color;
        this.text = text;
        this.font = font;
    }
}
