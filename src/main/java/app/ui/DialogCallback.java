/*
 * Re-exposes MessageDialog.DialogCallback in this package without adding any methods.
 */
package app.ui;

public interface DialogCallback extends MessageDialog.DialogCallback {
}
