/*
 * Subclass of StringBase that adds only an empty public constructor.
 */
package app.ui;

class CharHelper extends StringBase {
    public CharHelper() {
	}
}
