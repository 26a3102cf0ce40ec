/*
 * Callbacks named first, second and third for an implementer to handle.
 */
package app.ui;

public interface ThreeStepCallbacks {
    void first();
    void second();
    void third();
}
