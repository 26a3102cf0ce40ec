package app.ui

class NegativeDismissListener : CommonDialogs.EmptyDialogListener() {

    /**
     * Empty on purpose: a negative click does nothing beyond the dialog's own dismissal.
     */
    override fun onNegativeClick() {
    }

}
