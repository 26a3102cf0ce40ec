/*
 * Empty subclass of IntermediateComponent that UpperComponent extends.
 */
package app.ui;

class LowerComponent extends IntermediateComponent {
    public LowerComponent() {
	}
}
