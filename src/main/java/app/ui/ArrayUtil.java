/*
 * Final class that adds nothing to ArrayBase and cannot be subclassed.
 */
package app.ui;

public final class ArrayUtil extends ArrayBase {
}
