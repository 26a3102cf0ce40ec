/*
 * Declares a memberless PaymentDialogs.DialogMarker that only code in this module can construct.
 */
package app.ui

class PopularBillsCallback internal constructor() : PaymentDialogs.DialogMarker
