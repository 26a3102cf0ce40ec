/*
 * Empty top of the component chain, which SequencesKt extends.
 */
package app.ui;

class UpperComponent extends LowerComponent {
    public UpperComponent() {
	}
}
