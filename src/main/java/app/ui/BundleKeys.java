package app.ui;

/**
 * Interface fields are implicitly public static final.
 */
public interface BundleKeys {
    Integer MODE_SINGLE = 1;
}
