/*
 * Dialog listener whose negative click does nothing.
 */
package app.ui

class NegativeDismissListener : DialogUtils.EmptyDialogListener() {

    override fun onNegativeClick() {
    }

}
