/*
 * Subclass of ResultBase that adds only an empty public constructor.
 */
package app.ui;

class StringHelper extends ResultBase {
    public StringHelper() {
	}
}
