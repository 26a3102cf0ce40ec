/*
 * Declares an abstract screen type that adds nothing to NoOpHolder's inherited members.
 */
package app.ui;

public abstract class AbstractBaseScreen extends NoOpHolder {

}
