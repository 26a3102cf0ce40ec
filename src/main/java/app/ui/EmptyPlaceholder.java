/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package app.ui;

public class EmptyPlaceholder {

}
