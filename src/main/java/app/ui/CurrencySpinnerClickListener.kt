/*
 * Opens the given spinner's popup on click only when its adapter reports content, so an empty
 * currency list does nothing.
 */
package app.ui

import android.view.View
import com.alnoto.selfcare.safaricom.ui.platinum.custom.FontSpinner

class CurrencySpinnerClickListener(private val spinner: FontSpinner) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (spinner.adapter.contentCount > 0) {
            spinner.showPopup()
        }
    }
}
