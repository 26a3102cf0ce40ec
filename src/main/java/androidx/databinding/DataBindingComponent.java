package androidx.databinding;

/**
 * Passed through to the binder mapper when bindings are created.
 */
public interface DataBindingComponent {
}
