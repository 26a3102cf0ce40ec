package app.ui

class DismissCallback : CommonDialogs.EmptyDialogListener() {

        /**
         * A no-op, so a negative click only dismisses.
         */
        override fun onNegativeClick() {

        }
    }
