/*
 * Declares an empty package-private subclass of DrawableBase with no members.
 */
package app.ui;

class ArrowDrawableWrapper  extends DrawableBase {
}
