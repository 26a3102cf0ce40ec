/*
 * Dialog listener whose negative click does nothing.
 */
package app.ui

class DismissCallback : DialogUtils.EmptyDialogListener() {

        override fun onNegativeClick() {

        }
    }
