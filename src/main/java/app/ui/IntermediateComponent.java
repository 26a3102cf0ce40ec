/*
 * Empty link between BaseComponent and LowerComponent in the class chain.
 */
package app.ui;

class IntermediateComponent extends BaseComponent {
    public IntermediateComponent() {
	}
}
