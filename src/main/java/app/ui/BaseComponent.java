/*
 * Root of the empty component class chain, with no state or behaviour.
 */
package app.ui;

class BaseComponent {
    public BaseComponent() {
	}
}
